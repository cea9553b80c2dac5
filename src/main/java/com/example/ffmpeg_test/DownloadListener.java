/*
 * Receives download callbacks and forwards each to the UI thread as a small runnable. onTotal also
 * saves the total and the start time that onCreate's 360-second check reads.
 */
package com.example.ffmpeg_test;

import android.widget.ProgressBar;

import com.example.ffmpeg_test.Util.Analytics;

import app.datastore.PlayDataStore;

public final class DownloadListener implements Analytics.ProgressCallback {

    public final ProgressBar progressBar;

    public final AboutMeActivity activity;

    /**
     * Starts at 0. ProgressRunnable reads it both as the divisor for the percentage and as the
     * value that marks the final report.
     */
    public int total;

    public DownloadListener(AboutMeActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.total = 0;
    }

    @Override
    public void onTotal(int total) {
        PlayDataStore.getInstance().putPlayInfo("last_download_time", "" + System.currentTimeMillis() / 1000);
        PlayDataStore.getInstance().putPlayInfo("last_download_total", "" + total);

        activity.runOnUiThread(new StartRunnable(this , total));
    }

    @Override
    public void onProgress(int progress) {
        activity.runOnUiThread(new ProgressRunnable(this, progress));
    }

    @Override
    public void onComplete(){
        activity.runOnUiThread(new CompleteRunnable(this));
    }
}
