/*
 * Applies a download's size when run: sets the listener's progress bar maximum and records total
 * on the listener.
 */
package com.example.ffmpeg_test;

public final class StartRunnable implements Runnable {
    public final DownloadListener listener;
    public final int total;

    public StartRunnable(DownloadListener listener, int total) {
        this.listener = listener;
        this.total = total;
    }

    @Override
    public void run() {
        listener.progressBar.setMax(total);
        listener.total = total;
    }
}
