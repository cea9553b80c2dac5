/*
 * A ProgressCallback whose size, progress and completion hooks do nothing, for callers that must
 * pass one but show no progress.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * Empty download listener for downloads that need no progress or completion reporting.
 */
public final class NoOpDownloadListener implements Analytics.ProgressCallback {

    @Override
    public final void onTotal(int total) {

    }

    @Override
    public final void onProgress(int progress) {

    }

    @Override
    public final void onComplete() {

    }
}
