/*
 * Shows a short toast with a fixed server error prefix followed by the given message. Each network
 * callback type has its own constructor that takes the context from that callback's host, so
 * either screen can post this to its UI thread.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

public final class NetErrorToastRunnable implements Runnable {
    public final Context context;
    public final String message;

    public NetErrorToastRunnable(HomeNetCallback outer, String message) {
        this.context = outer.host.context;
        this.message = message;
    }

    public NetErrorToastRunnable(AboutMeNetCallback outer, String message) {
        this.context = outer.activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.context, new StringBuilder("网络或服务器错误: ").append(this.message)
                .toString(), Toast.LENGTH_SHORT).show();
    }
}
