package app.listeners;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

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
        this.seekBar.setMax(this.switchView.isChecked() ? 300 : 30);
    }
}
