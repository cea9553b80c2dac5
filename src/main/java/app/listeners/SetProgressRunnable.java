/*
 * Runs on the UI thread for each progress callback and updates the bar and the stored percentage.
 */
package app.listeners;

import app.datastore.PlayDataStore;

public final class SetProgressRunnable implements Runnable {
    public final DownloadListener listener;
    public final int progress;

    public SetProgressRunnable(DownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }
    @Override
    public final void run() {
        // Writes are limited to callbacks that arrive in a second divisible by 3. For example, 500
        // of a maxProgress of 2000 stores 500*100/2000 = 25, computed as long so large totals do
        // not overflow int.
        if ((System.currentTimeMillis() / 1000) % 3 == 0) {
            listener.bar.setProgress(progress);
            PlayDataStore.getInstance().putPlayInfo("last_download_progress", "" + (progress * 100L) / listener.maxProgress);
        }
        // The final callback always stores 100, whatever second it arrives in.
        if (progress == listener.maxProgress) {
            listener.bar.setProgress(progress);
            PlayDataStore.getInstance().putPlayInfo("last_download_progress", "100");
        }
    }
}
