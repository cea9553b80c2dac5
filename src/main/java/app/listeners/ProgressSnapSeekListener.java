/*
 * Settings seek bar listener that snaps progress up to the next multiple of 50 and keeps the
 * attached text in step. It saves the value as a string under "bf_a" only when dragging stops.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

public final class ProgressSnapSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final SettingActivity activity;
    private final SeekBarWithText textSeekBar;

    public ProgressSnapSeekListener(SettingActivity activity, SeekBarWithText seekBarWithText) {
        this.activity = activity;
        this.textSeekBar = seekBarWithText;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int progress2 = seekBar.getProgress();
        // A progress of 120 leaves remainder 20 and becomes 150. The setProgress call re-enters
        // this method, where 150 leaves remainder 0 and nothing more happens.
        int i = progress2 % 50;
        if (i != 0) {
            seekBar.setProgress((progress2 - i) + 50);
        }
        this.textSeekBar.updateText();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.prefs.setConfig("bf_a", new StringBuilder("").append(seekBar.getProgress()).toString());
    }
}
