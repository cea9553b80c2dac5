/*
 * Reacts to tab selection on the upgrade screen. It records the position in the activity's
 * tabIndex and restyles each tab's custom view, so that only the selected one has the edit
 * background and the Yellow50 title colour while the rest get Grey300. It then moves the circle
 * indicator to the same position. Unselect and reselect do nothing.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

public final class UpdateTabListener implements TabLayout.OnTabSelectedListener {

   public final UpdateProActivity activity;
   public final CircleIndicatorView indicator;

   @Override
   public final void onTabSelected(TabLayout.Tab tab) {
      int position = tab.getPosition();
      UpdateProActivity owner = this.activity;
      owner.tabIndex = position;
      // The loop bound is the number of choices, not the tab count, so tabs past that count are
      // left unstyled.
      int count = owner.choices.size();

      // Highlight the selected tab and reset the others
      for(int index = 0; index < count; ++index) {
         TabLayout.Tab current = this.activity.tabLayout.getTabAt(index);
         if (current == null) {
            // Stops at the first missing tab, so when there are fewer tabs than choices the rest
            // of the loop is skipped.
            break;
         }

         View customView = current.getCustomView();
         // A tab without a custom view is skipped, but the loop goes on to the next one.
         if (customView != null) {
            int titleId;
            int colorId;
            if (position == index) {
               customView.setBackgroundResource(R.drawable.edit_background);
               titleId = R.id.tv_title;
               colorId = R.color.Yellow50;
            } else {
               customView.setBackground(null);
               titleId = R.id.tv_title;
               colorId = R.color.Grey300;
            }

            TextView title = (TextView)customView.findViewById(titleId);
            // A custom view with no tv_title keeps its background change but gets no colour
            // change.
            if (title != null) {
               title.setTextColor(ContextCompat.getColor(this.activity, colorId));
            }
         }
      }

      CircleIndicatorView currentIndicator = this.indicator;
      // The indicator is optional; when it is null, only the tabs are restyled.
      if (currentIndicator != null) {
         currentIndicator.select(position);
      }

   }

   @Override
   public final void onTabUnselected(TabLayout.Tab tab) {
   }

   public UpdateTabListener(UpdateProActivity activity, CircleIndicatorView indicator) {
      this.activity = activity;
      this.indicator = indicator;
   }

   @Override
   public final void onTabReselected(TabLayout.Tab tab) {
   }
}
