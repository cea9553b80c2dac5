/*
 * Runs on the UI thread when the download finishes: fills the bar to maxProgress and stores 100,
 * which makes ProgressPollThread stop.
 */
package app.listeners;

import app.datastore.PlayDataStore;

public final class FinishRunnable implements Runnable{
    public final DownloadListener listener;

    public FinishRunnable(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.bar.setProgress(listener.maxProgress);
        PlayDataStore.getInstance().putPlayInfo("last_download_progress", "100");
    }
}
