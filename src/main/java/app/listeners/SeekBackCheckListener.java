/*
 * Stores the seek-back checkbox as "1" or "0" under "last_check_seek_back". No broadcast is sent,
 * so the change is seen only where the setting is read again.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class SeekBackCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SeekBackCheckListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.prefs.setConfig("last_check_seek_back", z ? "1" : "0");
    }
}
