/*
 * Runnable that shows a short toast with the given text on the activity. It captures both so it
 * can be queued and run later.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.LoginActivity;

/**
 * Shows why the server refused the registration.
 */
public final class RegisterFailureTask implements Runnable {
    public final LoginActivity activity;
    public final String message;

    public RegisterFailureTask(LoginActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
