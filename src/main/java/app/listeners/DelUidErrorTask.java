/*
 * Shows a short toast made of a fixed Chinese prefix followed by the given error message, using
 * the owning callback's activity context.
 */
package app.listeners;

import android.widget.Toast;

public final class DelUidErrorTask implements Runnable {
    public final UserDeleteCallback owner;
    public final String message;

    public DelUidErrorTask(UserDeleteCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity.appContext, new StringBuilder("delUid 网络发生错误：").append(this.message).toString(), Toast.LENGTH_SHORT).show();
    }
}
