/*
 * Keeps OnlineFileActivity's current group index, the optional circle indicator and the shown
 * entries in step with the TabLayout's selection.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

/**
 * Shows the entries of the chosen group and moves the indicator to it.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final OnlineFileActivity activity;
    public final CircleIndicatorView indicator;

    public TabSelectedListener(OnlineFileActivity activity, CircleIndicatorView indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // tabIndex is stored before showGroup runs, so the activity's index already matches when
        // the group is shown.
        activity.tabIndex = tab.getPosition();
        // A null indicator is allowed and skipped.
        if (indicator != null) {
            indicator.select(tab.getPosition());
        }
        activity.showGroup(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Tapping the already selected tab does nothing, so the group is not shown again.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
