package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Closes the settings activity when the bound view is clicked.
 */
public final class FinishClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public FinishClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
