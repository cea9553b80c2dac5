/*
 * Drives the repeat-count slider in settings. While the slider moves, the label shows progress
 * over maximum. When the finger lifts, the new count is broadcast and saved, either for the last
 * played file or as the global setting depending on the checkbox.
 */
package app.listeners;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class RepeatCountSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CheckBox checkBox;
    public final SeekBar seekBar;
    public final SettingActivity activity;

    /**
     * The maximum comes from the bar found by R.id.seekBarRepNum, not from the bar passed in; e.g.
     * progress 37 with maximum 100 reads "37/100".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
        ((TextView) this.activity.findViewById(R.id.tv_repeat_num)).setText(String.format("%d/%d", new Object[]{Integer.valueOf(i), Integer.valueOf(((SeekBar) this.activity.findViewById(R.id.seekBarRepNum)).getMax())}));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar2) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_cnt");
        intent.putExtra("extra_play_segment_cnt", seekBar2.getProgress());
        this.activity.sendBroadcast(intent);
        // When checked, the count read from the stored bar is saved as a per-file extra under the
        // "last_file" play info. Otherwise it becomes the global count and is saved together with
        // the current maximum.
        if (this.checkBox.isChecked()) {
            String lastFile = this.activity.prefs.getPlayInfo("last_file");
            PlayDataStore.PlaybackExtra extra = new PlayDataStore.PlaybackExtra();
            extra.repeatCount = this.seekBar.getProgress();
            this.activity.prefs.saveExtra(lastFile, extra);
        } else {
            PlayDataStore prefs = this.activity.prefs;
            prefs.setConfig("last_repeat_cnt_setting", "" + seekBar2.getProgress());
            PlayDataStore prefs2 = this.activity.prefs;
            prefs2.setConfig("last_repeat_cnt_max", "" + seekBar2.getMax());
        }
        Analytics.logEvent("setting", "repeat_cnt:" + seekBar2.getProgress());
    }

    public RepeatCountSeekListener(SettingActivity settingActivity, CheckBox checkBox2, SeekBar seekBar2) {
        this.activity = settingActivity;
        this.checkBox = checkBox2;
        this.seekBar = seekBar2;
    }
}
