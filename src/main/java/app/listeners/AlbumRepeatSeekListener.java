/*
 * Mirrors a settings seek bar's position into a value label while it moves, and saves it under the
 * "album_repeat_cnt" config key only when the user lets go. Dragging therefore updates the display
 * continuously but writes storage once per gesture.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class AlbumRepeatSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public AlbumRepeatSeekListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        TextView tv_value = activity.findViewById(R.id.tv_album_repeat_much);
        // Reads progress from the bar passed to the constructor, not from the sb argument.
        tv_value.setText(new StringBuilder("").append(seekBar.getProgress()).toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar sb) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar sb) {
        // Stored as a decimal string, so progress 3 is saved as "3".
        this.activity.prefs.setConfig("album_repeat_cnt", new StringBuilder("").append(sb.getProgress()).toString());
    }
}
