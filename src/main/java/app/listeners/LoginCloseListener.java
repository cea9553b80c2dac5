/*
 * Closes the login screen on click by finishing the activity passed in at construction.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.LoginActivity;

public final class LoginCloseListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginCloseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
