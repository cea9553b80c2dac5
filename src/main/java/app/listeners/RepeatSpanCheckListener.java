/*
 * Persists the repeat-span checkbox under "check_seg_repeat_span" and broadcasts the new state
 * right away.
 */
package app.listeners;

import android.content.Intent;
import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class RepeatSpanCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The same flag is stored as the string "1" or "0" but sent in the broadcast as the int 1
        // or 0, so readers of each must use the matching type.
        this.activity.prefs.setConfig("check_seg_repeat_span", z ? "1" : "0");
        Intent intent = new Intent();
        intent.setAction("setting_data_change_check_repeat_span");
        intent.putExtra("setting_check_repeat_span", z ? 1 : 0);
        this.activity.sendBroadcast(intent);
    }

    public RepeatSpanCheckListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }
}
