/*
 * Relabels the mode switch whenever its checked state changes, including changes made from code
 * through setChecked; it stores nothing.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Names the scan mode on the switch: on appends new files to the list, off replaces the list.
 * startScan reads the switch itself.
 */
public final class ScanModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Switch modeSwitch;

    public ScanModeCheckedListener(Switch modeSwitch) {
        this.modeSwitch = modeSwitch;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        modeSwitch.setText(isChecked ? "追加到已有列表" : "覆盖已有列表");
    }
}
