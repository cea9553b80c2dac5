/*
 * Handles the seek-step slider. While it moves, its label shows the step in seconds; on release,
 * the step is converted to milliseconds, broadcast, saved and logged.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class SeekStepListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekBar seekBar;
    public final SettingActivity activity;

    /**
     * The format has a single %d, so only the first argument is used and the label shows the
     * moving progress, e.g. "7 s".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
        ((TextView) this.activity.findViewById(R.id.tv_seek_step)).setText(String.format("%d s", new Object[]{Integer.valueOf(i), Integer.valueOf(this.seekBar.getProgress())}));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar2) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
        Intent intent = new Intent();
        intent.setAction("setting_data_change_seek_step");
        // Progress counts seconds, so 7 is sent and stored as 7000, while the analytics event
        // keeps the seconds value.
        intent.putExtra("setting_seek_step", seekBar2.getProgress() * 1000);
        this.activity.sendBroadcast(intent);
        PlayDataStore prefs = this.activity.prefs;
        prefs.setConfig("last_seek_step", (seekBar2.getProgress() * 1000) + "");
        Analytics.logEvent("setting", "seek_step:" + seekBar2.getProgress());
    }

    public SeekStepListener(SettingActivity settingActivity, SeekBar seekBar2) {
        this.activity = settingActivity;
        this.seekBar = seekBar2;
    }
}
