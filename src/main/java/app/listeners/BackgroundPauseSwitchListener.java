/*
 * Saves a settings switch's state on each click, storing "1" when checked and "0" otherwise under
 * the "last_background_pause" key in the activity's preference store.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

public final class BackgroundPauseSwitchListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public BackgroundPauseSwitchListener(SettingActivity settingActivity, Switch switchView) {
        this.activity = settingActivity;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View v) {
        activity.prefs.putPlayInfo("last_background_pause", switchView.isChecked()?"1":"0");
    }
}
