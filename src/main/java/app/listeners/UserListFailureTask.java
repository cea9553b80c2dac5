/*
 * Shows a short toast for a failed markUser request, with the network error message appended.
 */
package app.listeners;

import android.widget.Toast;

/**
 * Holds the MarkUserCallback only to reach its activity's application context.
 */
public final class UserListFailureTask implements Runnable {
    public final MarkUserCallback owner;
    public final String message;

    public UserListFailureTask(MarkUserCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.appContext, "markUser 网络发生错误：" + message, Toast.LENGTH_SHORT).show();
    }
}
