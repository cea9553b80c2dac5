package app.listeners;

import android.widget.Toast;

public final class NetErrorToastRunnable implements Runnable {
    public final HomeNetCallback outer;
    public final String message;

    public NetErrorToastRunnable(HomeNetCallback outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public final void run() {
        // Shows a Toast, so it must run on the UI thread. The message is appended after the fixed
        // prefix.
        Toast.makeText(this.outer.host.context, new StringBuilder("网络或服务器错误: ").append(this.message)
                .toString(), Toast.LENGTH_SHORT).show();
    }
}
