/*
 * Turns a picker choice into a speed-change broadcast unless the activity is marked expired. The
 * selected string is parsed as an integer, so picker values must be whole numbers, and is sent as
 * the "setting_speed" extra.
 */
package app.listeners;

import android.content.Intent;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.Util.PickerView;

public final class SpeedPickerListener implements PickerView.PickerListener {
    public final MainLandActivity activity;

    public SpeedPickerListener(MainLandActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(String speed) {
        if (activity.isExpire) return;
        Intent intent = (new Intent("change_speed_action"));
        intent.putExtra("setting_speed", Integer.parseInt(speed));
        activity.sendBroadcast(intent);
    }
}
