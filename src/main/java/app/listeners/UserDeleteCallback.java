/*
 * Receives the /delUid outcome and moves it to the UI thread as a DelUidErrorTask or a
 * DelUidResultTask posted on UserListActivity.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Failure keeps only the message and drops the status; success passes both the code and the
 * message.
 */
public final class UserDeleteCallback implements Analytics.NetCallback {
    public final UserListActivity activity;

    public UserDeleteCallback(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int status, String message) {
        DelUidErrorTask delUidErrorTask = new DelUidErrorTask(this, message);
        activity.runOnUiThread(delUidErrorTask);
    }

    @Override
    public final void onSuccess(int code, String message) {
        DelUidResultTask resultTask = new DelUidResultTask(this, code, message);
        activity.runOnUiThread(resultTask);
    }
}
