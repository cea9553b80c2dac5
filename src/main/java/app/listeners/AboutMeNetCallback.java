package app.listeners;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class AboutMeNetCallback implements Analytics.NetCallback {
    public final AboutMeActivity activity;

    public AboutMeNetCallback(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int code, String result) {
        // Results arrive off the UI thread, so the toast is posted to the activity.
        activity.runOnUiThread(new NetErrorToastRunnable(this, result));
    }

    @Override
    public final void onSuccess(int code, String msg) {
        // A ret of 0 is the server's success and shows nothing. Only nonzero codes reach the UI.
        if (code != 0) {
            activity.runOnUiThread(new DataErrorToastRunnable(this, msg));
        }
    }
}
