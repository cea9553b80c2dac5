/*
 * Doubles the repeat slider's maximum on each tap and saves it, until the maximum exceeds 1000.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.SettingActivity;

public final class RepeatMaxDoubler implements View.OnClickListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    @Override
    public void onClick(View view) {
        // The test happens before doubling, so 100 grows to 200, 400, 800 and 1600, then stops; a
        // maximum of exactly 1000 becomes 2000.
        if (this.seekBar.getMax() <= 1000) {
            this.seekBar.setMax(this.seekBar.getMax() * 2);
            PlayDataStore prefs = this.activity.prefs;
            prefs.setConfig("last_repeat_cnt_max", "" + this.seekBar.getMax());
        }
    }

    public RepeatMaxDoubler(SettingActivity activity2, SeekBar seekBar) {
        this.activity = activity2;
        this.seekBar = seekBar;
    }
}
