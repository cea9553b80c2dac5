/*
 * Blocks the thread it runs on for the given number of minutes, then finishes the home activity.
 * An interrupt during the wait cancels the finish.
 */
package app.listeners;

import com.example.ffmpeg_test.HomeActivity;

public final class DelayedFinishTask implements Runnable {
    public final HomeActivity activity;
    public final int minutes;

    @Override
    public void run() {
        boolean z;
        try {
            // Minutes become milliseconds here, e.g. 5 gives 5 * 1000 * 60 = 300000.
            Thread.sleep(this.minutes * 1000 * 60);
            z = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            z = false;
        }
        if (z) {
            this.activity.finish();
        }
    }

    public DelayedFinishTask(HomeActivity homeActivity, int i) {
        this.activity = homeActivity;
        this.minutes = i;
    }
}
