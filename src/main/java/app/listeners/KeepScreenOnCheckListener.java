/*
 * Writes the keep-screen-on choice to the config whenever the checkbox changes.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Keep the screen on while the player is shown: "1" or "0", read when the player window is made.
 */
public final class KeepScreenOnCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public KeepScreenOnCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Written as a config value rather than play info, unlike the A-B sleep switch.
        this.activity.prefs.setConfig("screen_on", isChecked ? "1" : "0");
    }
}
