/*
 * On a long press, resets the repeat count to 100. The bar is set, the change is broadcast, and
 * both the count and the bar's maximum are saved as the global setting.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.SettingActivity;

public final class RepeatCountLongClick implements View.OnLongClickListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    @Override
    public boolean onLongClick(View view) {
        // The maximum is set first so the saved maximum reads back as 100. The bar's listener
        // relabels it.
        this.seekBar.setMax(100);
        this.seekBar.setProgress(100);
        // Setting progress in code fires no stop-tracking event, so the broadcast and the saves
        // are done here directly.
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_cnt");
        intent.putExtra("extra_play_segment_cnt", 100);
        this.activity.sendBroadcast(intent);
        this.activity.prefs.setConfig("last_repeat_cnt_setting", "100");
        PlayDataStore prefs = this.activity.prefs;
        prefs.setConfig("last_repeat_cnt_max", "" + this.seekBar.getMax());
        return true;
    }

    public RepeatCountLongClick(SettingActivity settingActivity, SeekBar seekBar2) {
        this.activity = settingActivity;
        this.seekBar = seekBar2;
    }
}
