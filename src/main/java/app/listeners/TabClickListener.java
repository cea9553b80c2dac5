/*
 * Selects a fixed tab in the recent file activity's tab layout when its view is clicked. The true
 * argument also moves the indicator, and the selection reaches any registered tab selected
 * listeners.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class TabClickListener implements View.OnClickListener {
    /**
     * Bound to one tab's view. A click passes that tab to tabLayout.selectTab.
     */
    public final TabLayout.Tab tab;
    public final RecentFileActivity activity;

    public TabClickListener(RecentFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        this.activity.tabLayout.selectTab(this.tab, true);
    }
}
