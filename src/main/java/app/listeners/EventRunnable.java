/*
 * Runs a user list request through Analytics on whatever thread executes it, handing the results
 * to the stored callback.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.Analytics;

public final class EventRunnable implements Runnable {
    public final Analytics.NetCallback callback;

    public EventRunnable(Analytics.NetCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Analytics.requestUserList(callback);
    }
}
