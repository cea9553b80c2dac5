/*
 * Switches the login screen to login mode on a tab click. Both login panels become visible, both
 * register panels are set to GONE so only one mode's rows show, and the status bar title becomes
 * the login label.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

public final class LoginTabClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final TextView statusBar;

    public LoginTabClickListener(LoginActivity activity, TextView statusBar) {
        this.activity = activity;
        this.statusBar = statusBar;
    }

    @Override
    public final void onClick(View v) {
        activity.findViewById(R.id.panel_login_input).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.panel_login_click).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.panel_register_click).setVisibility(View.GONE);
        activity.findViewById(R.id.panel_register_input).setVisibility(View.GONE);
        statusBar.setText("登录");
    }
}
