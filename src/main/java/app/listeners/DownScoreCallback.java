/*
 * Stores today's download allowance from the /getDownScore reply in OnlineFileActivity.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Answer of /getDownScore: the files the user may still download today.
 */
public final class DownScoreCallback implements Analytics.NetCallback {
    public final OnlineFileActivity activity;

    public DownScoreCallback(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int ret, String msg) {
        if (ret == 0) {
            // Cast from long to int; a failed or non-zero reply leaves the previous limit in
            // place.
            activity.downloadLimit = (int) Analytics.getLong(msg, "downScore");
        }
    }

    @Override
    public void onFailure(int code, String msg) {
    }
}
