/*
 * Handles a click on the pause-mode switch. It reads the switch after the click has toggled it,
 * saves that state as last_sleep_ab_just, and swaps which button and input pair is visible. It
 * then broadcasts the stored value for the mode now in force.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Switches the pause between repeats from a fixed span to a percentage of the sentence length and
 * back: saves the mode, shows the matching input and tells the player the value of the new mode.
 */
public final class SleepAdjustSwitchListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;
    public final Button spanButton;
    public final EditText spanInput;
    public final Button percentButton;
    public final EditText percentInput;

    public SleepAdjustSwitchListener(SettingActivity activity, Switch switchView, Button spanButton, EditText spanInput,
                                     Button percentButton, EditText percentInput) {
        this.activity = activity;
        this.switchView = switchView;
        this.spanButton = spanButton;
        this.spanInput = spanInput;
        this.percentButton = percentButton;
        this.percentInput = percentInput;
    }

    @Override
    public final void onClick(View v) {
        // CompoundButton toggles before calling onClick, so this is already the new state.
        boolean adjust = this.switchView.isChecked();
        this.activity.prefs.putPlayInfo("last_sleep_ab_just", adjust ? "1" : "0");
        this.spanButton.setVisibility(adjust ? View.GONE : View.VISIBLE);
        this.spanInput.setVisibility(adjust ? View.GONE : View.VISIBLE);
        this.percentButton.setVisibility(adjust ? View.VISIBLE : View.GONE);
        this.percentInput.setVisibility(adjust ? View.VISIBLE : View.GONE);
        Intent intent = new Intent();
        // Both actions use the same extra name, setting_sleep_span. Only the action tells a
        // receiver whether the number is a percentage or a span.
        if (adjust) {
            intent.setAction("setting_data_change_sleep_span_percent");
            // With nothing stored, the percent mode sends 100 and the span mode sends 0.
            intent.putExtra("setting_sleep_span", this.activity.prefs.getConfigInt("last_sleep_adjust_perc", 100));
        } else {
            intent.setAction("setting_data_change_sleep_span");
            intent.putExtra("setting_sleep_span", this.activity.prefs.getConfigInt("last_sleep_span", 0));
        }
        this.activity.sendBroadcast(intent);
    }
}
