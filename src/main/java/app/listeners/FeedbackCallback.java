/*
 * Passes the feedback reply, success or failure, to toasts run on the activity's UI thread.
 */
package app.listeners;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Answer of the feedback request, shown on the UI thread.
 */
public final class FeedbackCallback implements Analytics.NetCallback {
    public final FeedbackActivity activity;

    public FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int ret, String msg) {
        // A reply that arrived counts as success here even if ret is non-zero; FeedbackResultToast
        // gets ret so it can tell the two apart.
        activity.runOnUiThread(new FeedbackResultToast(this, ret, msg));
    }

    @Override
    public void onFailure(int code, String msg) {
        activity.runOnUiThread(new NetworkErrorToast(this, msg));
    }
}
