/*
 * Applies one progress report on the UI thread, writing both the bar and the saved percentage.
 */
package com.example.ffmpeg_test;

import app.datastore.PlayDataStore;

public final class ProgressRunnable implements Runnable {
    public final DownloadListener listener;
    public final int progress;

    public ProgressRunnable(DownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Writes only when the wall-clock second is a multiple of 3, which thins out frequent
        // reports; reports at 9 s and 10 s give one write. 100L keeps the product in long, so
        // 30,000,000 × 100 does not overflow int; 7,500,000 out of 30,000,000 saves 25.
        if (System.currentTimeMillis() / 1000 % 3 == 0) {
            listener.progressBar.setProgress(progress);
            PlayDataStore.getInstance().putPlayInfo(
                    "last_download_progress",
                    "" + progress * 100L / listener.total
            );
        }
        // The final report is written whatever the second, so the throttle above never drops the
        // 100.
        if (progress == listener.total) {
            listener.progressBar.setProgress(progress);
            PlayDataStore.getInstance().putPlayInfo("last_download_progress", "100");
        }
    }
}
