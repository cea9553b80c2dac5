/*
 * When tapped, reveals the temporary-password text on the login screen and logs a "find_password"
 * analytics event with an empty detail.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;

public final class FindPasswordClick implements View.OnClickListener {
    public final LoginActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.findViewById(R.id.tv_temp_password).setVisibility(View.VISIBLE);
        Analytics.logEvent("find_password", "");
    }

    public FindPasswordClick(LoginActivity activity) {
        this.activity = activity;
    }
}
