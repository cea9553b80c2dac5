/*
 * Snaps the seek bar to multiples of 50 while it moves, refreshes its text label, and saves the
 * final progress as the af_b setting when the touch ends.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

public final class SettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity settings;
    public final SeekBarWithText seekText;

    public SettingSeekBarListener(SettingActivity settings, SeekBarWithText seekText) {
        this.settings = settings;
        this.seekText = seekText;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        int p = seek.getProgress();
        // Round the progress up to the next multiple of 50
        int rem = p % 50;
        if (rem != 0) {
            // setProgress triggers onProgressChanged again, and that second pass sees a multiple
            // of 50 and stops; 120 gives a remainder of 20 and becomes 150.
            seek.setProgress(50 - rem + p);
        }

        seekText.updateText();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
        this.settings.prefs.setConfig("af_b",  new StringBuilder("").append(seek.getProgress()).toString());
    }
}
