/*
 * Selects a stored tab in ContentFileActivity's TabLayout when a view is clicked.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.ContentFileActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Passes its stored tab with flag true to the activity's TabLayout, whichever view was clicked.
 */
public final class ContentTabClickListener implements View.OnClickListener {
    public final ContentFileActivity activity;
    public final TabLayout.Tab tab;

    @Override
    public void onClick(View view) {
        // The true argument is TabLayout's updateIndicator flag, so the indicator moves to the
        // tab.
        this.activity.tabLayout.selectTab(this.tab, true);
    }

    public ContentTabClickListener(ContentFileActivity contentFileActivity, TabLayout.Tab tab) {
        this.activity = contentFileActivity;
        this.tab = tab;
    }
}
