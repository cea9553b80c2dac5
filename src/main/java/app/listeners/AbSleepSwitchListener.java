/*
 * Saves the A-B sleep switch to the play info each time it is tapped.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Pause between repeats also during A-B repeat: "1" or "0", read by the player at each repeat.
 */
public final class AbSleepSwitchListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public AbSleepSwitchListener(SettingActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View v) {
        // Called after the switch has toggled, so isChecked already holds the new state.
        this.activity.prefs.putPlayInfo("last_sleep_when_ab", this.switchView.isChecked() ? "1" : "0");
    }
}
