/*
 * Shows a short toast with the result of a chargeVip request, using the application context from
 * the user list callback's activity.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

public final class ChargeVipResultRunnable implements Runnable {
    public final UserListCallback outer;
    public final int code;
    public final String message;

    public ChargeVipResultRunnable(UserListCallback outer, int code, String message) {
        this.outer = outer;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        Context c;
        String msg;
        // Code 0 is reported as success with a prompt to refresh; any other code shows the error
        // prefix followed by the message.
        if (this.code != 0) {
            c = outer.activity.appContext;
            msg = new StringBuilder("chargeVip发生错误：").append(this.message).toString();
        } else {
            c = outer.activity.appContext;
            msg = "chargeVip成功,请刷新";
        }

        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }
}
