/*
 * Turns the end of a drag on the pause slider into a setting: the slider's whole-second value
 * becomes milliseconds, which go out as a broadcast, into the saved config and into the edit box.
 * Only onStopTrackingTouch acts, so a setProgress call from code changes nothing that is stored.
 */
package app.listeners;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Pause between repeats in whole seconds. When the drag ends, the span is saved, broadcast and shown
 * in the edit box in milliseconds.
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
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // Seconds become milliseconds, e.g. progress 3 gives 3000, and that same number is
        // broadcast, saved as text and shown.
        int span = bar.getProgress() * 1000;
        Intent intent = new Intent();
        intent.setAction("setting_data_change_sleep_span");
        intent.putExtra("setting_sleep_span", span);
        this.activity.sendBroadcast(intent);
        this.activity.prefs.setConfig("last_sleep_span", "" + span);
        this.input.setText("" + span);
        Analytics.logEvent("setting", "sleep_span:" + span);
    }
}
