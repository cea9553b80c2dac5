/*
 * Makes a tab's icon view act as its tab: a click asks the activity's TabLayout to select the held
 * tab.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Bound to one tab's icon: a click selects that tab.
 */
public final class TabIconClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final TabLayout.Tab tab;

    public TabIconClickListener(HomeActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        // true also moves the selection indicator to the tab.
        this.activity.tabLayout.selectTab(this.tab, true);
    }
}
