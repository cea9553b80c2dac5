package app.listeners;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Pause between repeats in whole seconds. The edit box follows in milliseconds; the span is
 * saved and broadcast in milliseconds when the drag ends.
 */
public final class SleepSpanSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;
    public final EditText input;

    public SleepSpanSeekListener(SettingActivity activity, SeekBar seekBar, EditText input) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.input = input;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        this.input.setText("" + progress * 1000);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        int span = bar.getProgress() * 1000;
        Intent intent = new Intent();
        intent.setAction("setting_data_change_sleep_span");
        intent.putExtra("setting_sleep_span", span);
        this.activity.sendBroadcast(intent);
        this.activity.prefs.setConfig("last_sleep_span", "" + span);
        Analytics.logEvent("setting", "sleep_span:" + span);
    }
}
