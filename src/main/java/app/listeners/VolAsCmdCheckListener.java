/*
 * Stores the volume-key switch as "vol_as_cmd" through the settings activity's prefs.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Volume keys as previous/next: "1" or "0", read by the player at each key press.
 */
public final class VolAsCmdCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public VolAsCmdCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Runs on every state change, including a setChecked from code that changes the state, so
        // restoring the switch also rewrites the value.
        this.activity.prefs.setConfig("vol_as_cmd", isChecked ? "1" : "0");
    }
}
