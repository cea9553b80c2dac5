/*
 * Keeps the mark-segment repeat label in step with the bar while dragging, and commits the value
 * only when the drag ends. The stored config value and the broadcast extra both carry the raw
 * progress, not the tenths shown.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/**
 * Repeats of a marked segment in tenths of the repeat count, e.g. 15 shows "1.5". Saved and
 * broadcast when the drag ends.
 */
public final class MarkMuchSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public MarkMuchSeekListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        ((TextView) this.activity.findViewById(R.id.tv_mark_much)).setText(String.format("%.1f", (progress * 1.0 / 10.0)));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        this.activity.prefs.setConfig("mark_seg_repeat_much", "" + bar.getProgress());
        Intent intent = new Intent();
        intent.setAction("setting_data_change_mark_seg_much");
        intent.putExtra("setting_mark_seg_much", bar.getProgress());
        this.activity.sendBroadcast(intent);
    }
}
