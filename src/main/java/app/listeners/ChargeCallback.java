/*
 * Receives the result of a charge network request and moves the handling onto the activity's UI
 * thread. Failures go to ChargeQueryErrorTask, and successes go to ChargePayResultTask with the
 * returned code and message.
 */
package app.listeners;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class ChargeCallback implements Analytics.NetCallback {
    public final ChargeVipActivity activity;

    @Override
    public void onFailure(int i, String str) {
        this.activity.runOnUiThread(new ChargeQueryErrorTask(this, str));
    }

    @Override
    public void onSuccess(int i, String str) {
        this.activity.runOnUiThread(new ChargePayResultTask(this, i, str));
    }

    public ChargeCallback(ChargeVipActivity chargeVipActivity) {
        this.activity = chargeVipActivity;
    }
}
