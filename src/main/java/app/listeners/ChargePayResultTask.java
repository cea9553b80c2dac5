/*
 * Runs on the UI thread to report a charge result, then closes the charge screen whatever the
 * outcome.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import app.datastore.BaseActivity;
import com.example.ffmpeg_test.ChargeVipActivity;

public final class ChargePayResultTask implements Runnable {
    public final ChargeCallback callback;
    public final String message;
    public final int resultCode;

    @Override
    public void run() {
        // Code 0 means paid: a success toast is shown and an "ActionPayResult" broadcast announces
        // it. Any other code shows the server message instead, e.g. code 3 with "expired" gives
        // "query error : expired".
        if (this.resultCode == 0) {
            BaseActivity baseActivity = this.callback.activity;
            int mode = ChargeVipActivity.DEFAULT_MODE;
            Toast.makeText(baseActivity.context, "支付成功", Toast.LENGTH_LONG).show();
            Intent intent = new Intent("ActionPayResult");
            this.callback.activity.sendBroadcast(intent);
        } else {
            BaseActivity baseActivity2 = this.callback.activity;
            int mode2 = ChargeVipActivity.DEFAULT_MODE;
            Toast.makeText(baseActivity2.context, "query error : " + this.message, Toast.LENGTH_LONG).show();
        }
        this.callback.activity.finish();
    }

    public ChargePayResultTask(ChargeCallback chargeCallback, int i, String str) {
        this.callback = chargeCallback;
        this.resultCode = i;
        this.message = str;
    }
}
