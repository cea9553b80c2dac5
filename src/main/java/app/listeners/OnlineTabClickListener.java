/*
 * Lets a tab's custom picture act like the tab itself by selecting the stored tab in the
 * activity's TabLayout.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Selects its tab when the tab's picture is clicked.
 */
public final class OnlineTabClickListener implements View.OnClickListener {
    public final OnlineFileActivity activity;
    public final TabLayout.Tab tab;

    public OnlineTabClickListener(OnlineFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        // The true argument also moves the selection indicator.
        activity.tabLayout.selectTab(tab, true);
    }
}
