/*
 * Switches the login screen into register mode on click: both login panels are hidden, both
 * register panels are shown, and the given tab label is set to the register text.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

public final class LoginRegisterSwitchListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final TextView tabView;

    public LoginRegisterSwitchListener(LoginActivity activity, TextView tabView) {
        this.activity = activity;
        this.tabView = tabView;
    }

    @Override
    public final void onClick(View view) {
        // GONE rather than INVISIBLE, so the hidden login panels take no space while the register
        // panels fill the layout.
        activity.findViewById(R.id.panel_login_input).setVisibility(View.GONE);
        activity.findViewById(R.id.panel_login_click).setVisibility(View.GONE);
        activity.findViewById(R.id.panel_register_input).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.panel_register_click).setVisibility(View.VISIBLE);
        tabView.setText("注册");
    }
}
