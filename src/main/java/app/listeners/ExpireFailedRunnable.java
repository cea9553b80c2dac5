/*
 * Clears the saved expiry and redraws the About tab's expiry info for the holder's owner.
 */
package app.listeners;

import app.datastore.PlayDataStore;

/**
 * The expiry could not be fetched: no expiry is known, so the tab shows (and broadcasts) the
 * expired state.
 */
public final class ExpireFailedRunnable implements Runnable {
    public final AboutMeFragment.PlayerHandlerHolder task;

    public ExpireFailedRunnable(AboutMeFragment.PlayerHandlerHolder task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Cleared first, so that showExpireInfo reads no expiry.
        PlayDataStore.getInstance().putPlayInfo("expire_time", "");
        AboutMeFragment.showExpireInfo(this.task.owner);
    }
}
