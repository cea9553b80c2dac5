/*
 * Shows a login network or server error as a short toast.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.LoginActivity;

/**
 * Toast for login network or server errors; it is posted through runOnUiThread because toasts need
 * the UI thread.
 */
public final class LoginNetworkErrorToast implements Runnable {
    public final String message;
    public final LoginActivity owner;

    @Override
    public void run() {
        // The fixed prefix comes first and the caller's message is appended after it.
        Toast.makeText(this.owner, "网络或服务器错误: " + this.message, Toast.LENGTH_SHORT).show();
    }

    public LoginNetworkErrorToast(LoginActivity loginActivity, String message) {
        this.owner = loginActivity;
        this.message = message;
    }
}
