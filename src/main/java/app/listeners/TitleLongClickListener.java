/*
 * Toggles three server-address views on the settings screen together from one long press on the
 * title.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/**
 * A long press on the settings title shows or hides the server choice (inner or outer network).
 */
public final class TitleLongClickListener implements View.OnLongClickListener {
    public final SettingActivity activity;

    public TitleLongClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Only tv_net_url_show is read; its state decides for all three views, so they end up the
        // same even if they differed before.
        int visibility = activity.findViewById(R.id.tv_net_url_show).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        activity.findViewById(R.id.tv_net_url_1).setVisibility(visibility);
        activity.findViewById(R.id.tv_net_url_2).setVisibility(visibility);
        activity.findViewById(R.id.tv_net_url_show).setVisibility(visibility);
        // true marks the long press as handled.
        return true;
    }
}
