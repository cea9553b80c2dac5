/*
 * Shows the outcome of a delUid request as a short toast.
 */
package app.listeners;

import android.widget.Toast;

/**
 * Code 0 gives the success text; any other code shows the error text followed by the message.
 */
public final class DelUidResultTask implements Runnable {
    public final UserDeleteCallback owner;
    public final int code;
    public final String message;

    public DelUidResultTask(UserDeleteCallback owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        String msg = code == 0 ? "delUid成功,请刷新" : "delUid发生错误：" + message;
        // Uses the activity's appContext, so the toast does not depend on a window.
        Toast.makeText(owner.activity.appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
