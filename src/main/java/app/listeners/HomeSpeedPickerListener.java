/*
 * Handles a speed picked on the home screen: it logs the choice, sometimes offers the VIP tip
 * instead, and otherwise sets the playback speed.
 */
package app.listeners;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.PickerView;

/**
 * The event is logged before the VIP check, so picks that get dropped are logged too.
 */
public final class HomeSpeedPickerListener implements PickerView.PickerListener {

   public final HomeFragment fragment;

   @Override
   public final void onSelected(String value) {
      String category = "main_setting";
      StringBuilder builder = new StringBuilder();
      builder.append("change_speed: ");
      builder.append(value);
      String event = builder.toString();
      Analytics.logEvent(category, event);
      // When the check for 40 passes and the VIP tip is shown, the speed change is dropped;
      // otherwise it applies.
      if (AppUtil.randomHit(40)) {
         HomeFragment owner = this.fragment;
         if (owner.showVipTip()) {
            return;
         }
      }

      // value must be an integer string, or parseInt throws NumberFormatException.
      HomeFragment.setPlaybackSpeed(this.fragment, Integer.parseInt(value));
   }

   /**
    * Holds the fragment whose speed is changed.
    */
   public HomeSpeedPickerListener(HomeFragment fragment) {
      this.fragment = fragment;
   }
}
