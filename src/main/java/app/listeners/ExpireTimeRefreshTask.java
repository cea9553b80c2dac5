/*
 * Runnable that makes the About screen redraw its expiry.
 */
package app.listeners;

/**
 * Shows the expiry that the About screen just stored.
 */
public final class ExpireTimeRefreshTask implements Runnable {
    public final AboutMeCallback callback;

    public ExpireTimeRefreshTask(AboutMeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.activity.refreshExpireTime();
    }
}
