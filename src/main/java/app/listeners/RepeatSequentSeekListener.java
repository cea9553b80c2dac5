/*
 * Commits the repeat-sequent count only when the drag ends; moves during the drag change nothing.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Number of segments repeated in a row. Saved and broadcast to the player when the drag ends.
 */
public final class RepeatSequentSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public RepeatSequentSeekListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // The value is stored as text under seg_repeat_sequent but broadcast as an int under
        // setting_mark_repeat_sequent, so receivers must use that extra name, not the config key.
        this.activity.prefs.setConfig("seg_repeat_sequent", "" + bar.getProgress());
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_sequent");
        intent.putExtra("setting_mark_repeat_sequent", bar.getProgress());
        this.activity.sendBroadcast(intent);
    }
}
