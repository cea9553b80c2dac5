/*
 * Finishes a download on the UI thread by filling the bar and saving 100, the value that
 * ProgressPollThread and onCreate read.
 */
package com.example.ffmpeg_test;

import app.datastore.PlayDataStore;

public final class CompleteRunnable implements Runnable {
    public final DownloadListener listener;

    public CompleteRunnable(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.progressBar.setProgress(100);
        PlayDataStore.getInstance().putPlayInfo("last_download_progress", "100");
    }
}
