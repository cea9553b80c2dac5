/*
 * Network callback for the Pro upgrade choices that touches no views itself: each outcome becomes
 * a task posted with runOnUiThread on the activity.
 */
package app.listeners;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Answer of /getUpdateProChoice, handed to the UI thread: the choices are parsed there, a failed
 * request shows the load error.
 */
public final class UpdateProHolder implements Analytics.NetCallback {
    public final UpdateProActivity activity;

    public UpdateProHolder(UpdateProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int ret, String msg) {
        // ret and msg go unchanged to UpdateChoiceParseTask.
        activity.runOnUiThread(new UpdateChoiceParseTask(this, ret, msg));
    }

    @Override
    public void onFailure(int code, String msg) {
        // The failure's code and message are not passed on.
        activity.runOnUiThread(new UpdateErrorRunnable(this));
    }
}
