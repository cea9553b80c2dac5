/*
 * Shows the markUser result as a short toast through the owner's activity context.
 */
package app.listeners;

import android.widget.Toast;

public final class UserListResponseTask implements Runnable {
    public final MarkUserCallback owner;
    public final int code;
    public final String message;

    public UserListResponseTask(MarkUserCallback owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // Only code 0 counts as success; any other code, e.g. 1 or -1, shows the error text with
        // the server message.
        String msg = code == 0 ? "markUser成功,请刷新" : "markUser发生错误：" + message;
        Toast.makeText(owner.activity.appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
