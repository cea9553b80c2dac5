/*
 * Shows a data-error toast on the login flow's activity, with the server message after a fixed
 * prefix. If the message contains the wrong-password text, it also reveals the find-password view
 * so the user can recover.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.R;

public final class DataErrorToast implements Runnable{
    public final LoginRequestListener.ResponseCallback owner;
    public final String message;

    public DataErrorToast(LoginRequestListener.ResponseCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.outer.activity, "数据错误: " + message, Toast.LENGTH_SHORT).show();
        if (message.indexOf("密码错误") != -1) {
            owner.outer.activity.findViewById(R.id.tv_find_password).setVisibility(View.VISIBLE);
        }
    }

}
