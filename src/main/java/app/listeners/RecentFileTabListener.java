/*
 * When a tab is selected, restyles the custom view of every tab in the layout. The selected tab
 * gets Yellow50 text and a fully opaque picture; every other tab gets Grey400 text and a picture
 * at half alpha. Unselect and reselect events do nothing.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Highlights the selected tab and dims the others.
 */
public final class RecentFileTabListener implements TabLayout.OnTabSelectedListener {
    /**
     * Used only as the context for resolving color resources.
     */
    public final Context activity;
    public final TabLayout tabLayout;

    public RecentFileTabListener(Context activity, TabLayout tabLayout) {
        this.activity = activity;
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int selectedPosition = tab.getPosition();

        // Every tab is restyled. The loop stops at the first missing tab.
        for (int idx = 0; idx < this.tabLayout.getTabCount(); ++idx) {
            TabLayout.Tab t = this.tabLayout.getTabAt(idx);
            if (t == null) {
                break;
            }

            View customView = t.getCustomView();
            // Tabs without a custom view are skipped and keep their look; inside a custom view, a
            // missing text_desc or pic_desc is skipped on its own.
            if (customView != null) {
                TextView descText = (TextView) customView.findViewById(R.id.text_desc);

                if (selectedPosition == idx) {
                    if (descText != null) {
                        descText.setTextColor(ContextCompat.getColor(this.activity, R.color.Yellow50));
                    }

                    ImageView selectedPic = (ImageView) customView.findViewById(R.id.pic_desc);
                    if (selectedPic != null) {
                        selectedPic.setAlpha(1.0F);
                    }

                    // continue skips the dimming code below, which would otherwise overwrite the
                    // highlight just applied.
                    continue;
                }

                if (descText != null) {
                    descText.setTextColor(ContextCompat.getColor(this.activity, R.color.Grey400));
                }

                ImageView descPic = (ImageView) customView.findViewById(R.id.pic_desc);
                if (descPic != null) {
                    descPic.setAlpha(0.5F);
                }
            }
        }

    }

    /**
     * Nothing to undo here, because each selection restyles all tabs, including the one losing
     * selection.
     */
    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselection leaves the colors as they are, since they already match the selected position.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
