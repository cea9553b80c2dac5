/*
 * Shows the failure message from a charge request as a "query error : " toast on the UI thread,
 * then finishes the charge screen, so a failed query always ends that screen.
 */
package app.listeners;

import android.widget.Toast;

import app.datastore.BaseActivity;
import com.example.ffmpeg_test.ChargeVipActivity;

public final class ChargeQueryErrorTask implements Runnable {
    public final ChargeCallback callback;
    public final String message;

    @Override
    public void run() {
        BaseActivity baseActivity = this.callback.activity;
        int mode = ChargeVipActivity.DEFAULT_MODE;
        Toast.makeText(baseActivity.context, "query error : " + this.message, Toast.LENGTH_LONG).show();
        this.callback.activity.finish();
    }

    public ChargeQueryErrorTask(ChargeCallback chargeCallback, String str) {
        this.callback = chargeCallback;
        this.message = str;
    }
}
