/*
 * Saves a notification switch as "1" or "0" under last_notify_switch, then enables or disables the
 * shared MediaNotifier to match. The flag is written before the notifier changes state.
 */
package app.listeners;

import android.widget.CompoundButton;

import app.datastore.MediaNotifier;
import com.example.ffmpeg_test.SettingActivity;

public final class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public NotifySwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        this.activity.prefs.putPlayInfo("last_notify_switch", isChecked ? "1" : "0");
        // Passes the application context, which outlives this activity, to the singleton accessor.
        MediaNotifier notifier = MediaNotifier.getInstance(this.activity.getApplicationContext());
        if (isChecked) {
            notifier.enable();
        } else {
            notifier.disable();
        }
    }
}
