/*
 * When the checkbox is toggled, records for the last played file whether a per-file repeat count
 * applies.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.SettingActivity;

public final class SeekSegmentCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public SeekSegmentCheckListener(SettingActivity settingActivity, SeekBar seekBar) {
        this.activity = settingActivity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SettingActivity settingActivity = this.activity;
        String lastFile = settingActivity.prefs.getPlayInfo("last_file");
        PlayDataStore.PlaybackExtra playbackExtra = new PlayDataStore.PlaybackExtra();
        // Checking stores the slider's progress as that file's repeat count, e.g. 12, and
        // unchecking stores 0. Only repeatCount is set on the fresh PlaybackExtra; its other
        // fields are saved as the new object leaves them.
        playbackExtra.repeatCount = z ? this.seekBar.getProgress() : 0;
        settingActivity.prefs.saveExtra(lastFile, playbackExtra);
    }
}
