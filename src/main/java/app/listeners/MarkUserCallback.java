/*
 * Network callback for the user list that wraps each outcome in a task for the activity's UI
 * thread.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Network callback that posts both outcomes to the UI thread, so the tasks can touch views
 * whatever thread calls back.
 */
public final class MarkUserCallback implements Analytics.NetCallback {
    public final UserListActivity activity;

    public MarkUserCallback(UserListActivity userListActivity) {
        this.activity = userListActivity;
    }

    @Override
    public void onFailure(int i, String str) {
        // The failure task gets only the message and the code is dropped, while onSuccess passes
        // both code and body on.
        this.activity.runOnUiThread(new UserListFailureTask(this, str));
    }

    @Override
    public void onSuccess(int i, String str) {
        this.activity.runOnUiThread(new UserListResponseTask(this, i, str));
    }
}
