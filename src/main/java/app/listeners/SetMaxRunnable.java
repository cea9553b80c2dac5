/*
 * Runs on the UI thread once the total is known: sets the bar maximum and keeps it in maxProgress
 * for the percentage arithmetic.
 */
package app.listeners;

public final class SetMaxRunnable implements Runnable {
    public final DownloadListener listener;
    public final int max;

    public SetMaxRunnable(DownloadListener listener, int max) {
        this.listener = listener;
        this.max = max;
    }
    @Override
    public final void run() {
        listener.bar.setMax(max);
        listener.maxProgress = max;
    }
}
