/*
 * Receives network results for the user list screen and moves them onto the UI thread. A failure's
 * error text, or a success's code and content, is wrapped in a runnable that gets this callback as
 * its owner; the failure code is not passed on.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class UserListCallback implements Analytics.NetCallback {
    public final UserListActivity activity;

    public UserListCallback(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int code, String error) {
        activity.runOnUiThread(new ChargeVipErrorRunnable(this, error));
    }

    @Override
    public final void onSuccess(int code, String content) {
        activity.runOnUiThread(new ChargeVipResultRunnable(this, code, content));
    }
}
