/*
 * Shows a short toast reporting a chargeVip network error, with the given message appended to a
 * fixed prefix and the context taken from the user list callback's activity.
 */
package app.listeners;

import android.widget.Toast;

public final class ChargeVipErrorRunnable implements Runnable {
    public final UserListCallback outer;
    public final String message;

    public ChargeVipErrorRunnable(UserListCallback outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.outer.activity.appContext, new StringBuilder("chargeVip 网络发生错误：")
                .append(this.message).toString(), Toast.LENGTH_SHORT).show();
    }
}
