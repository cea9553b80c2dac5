package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.compat.ColorHelper;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Highlights the selected tab among the first three tabs and dims the others.
 */
public final class RecentFileTabListener implements TabLayout.d {
    public final RecentFileActivity activity;

    public RecentFileTabListener(RecentFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void c(TabLayout.g_2 tab) {
        int selectedPosition = tab.d;

        // Only tabs 0 to 2 are restyled. The loop stops at the first missing tab.
        for (int idx = 0; idx < 3; ++idx) {
            TabLayout.g_2 t = this.activity.tabLayout.i(idx);
            if (t == null) {
                break;
            }

            // Tabs without a custom view keep their styling.
            View customView = t.e;
            if (customView != null) {
                TextView descText = (TextView) customView.findViewById(R.id.text_desc);

                // The selected tab gets Yellow50 and full alpha. The others get Grey400 and alpha
                // 0.5.
                if (selectedPosition == idx) {
                    if (descText != null) {
                        descText.setTextColor(ColorHelper.ColorResolver.getColor(this.activity, R.color.Yellow50));
                    }

                    ImageView selectedPic = (ImageView) customView.findViewById(R.id.pic_desc);
                    if (selectedPic != null) {
                        selectedPic.setAlpha(1.0F);
                    }

                    // Skips the dimming below.
                    continue;
                }

                if (descText != null) {
                    descText.setTextColor(ColorHelper.ColorResolver.getColor(this.activity, R.color.Grey400));
                }

                ImageView descPic = (ImageView) customView.findViewById(R.id.pic_desc);
                if (descPic != null) {
                    descPic.setAlpha(0.5F);
                }
            }
        }

    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }
}
