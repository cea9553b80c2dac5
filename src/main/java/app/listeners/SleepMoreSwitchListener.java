/*
 * Resizes the pause bar when the more switch is clicked, reading the switch after it has toggled.
 * Only a progress change caused by the new maximum is committed, by running
 * SleepSpanSeekListener's drag-end step on the same bar.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.EditText;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/**
 * The "more" switch widens the pause bar from 30 to 300 seconds, and narrows it back.
 */
public final class SleepMoreSwitchListener implements View.OnClickListener {
    public final Switch switchView;
    public final SeekBar seekBar;

    public SleepMoreSwitchListener(Switch switchView, SeekBar seekBar) {
        this.switchView = switchView;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View v) {
        // Example: at 120 with the switch turned off, the max becomes 30 and the progress drops to
        // 30, so the change is committed. Widening never moves the progress.
        int before = this.seekBar.getProgress();
        this.seekBar.setMax(this.switchView.isChecked() ? 300 : 30);
        // Narrowing clamps a longer span to 30 s: that span is saved and sent as a drag would.
        if (this.seekBar.getProgress() != before) {
            // The view's context is cast to SettingActivity, so the switch must sit directly in
            // that activity.
            SettingActivity activity = (SettingActivity) v.getContext();
            EditText input = activity.findViewById(R.id.edit_sleep_more);
            new SleepSpanSeekListener(activity, this.seekBar, input).onStopTrackingTouch(this.seekBar);
        }
    }
}
