/*
 * Applies a repeat count picked in a PickerView. Every pick is logged to analytics. Then, unless
 * the fragment shows a VIP tip instead, the count is broadcast with action
 * "setting_data_change_repeat_cnt" and saved under "last_repeat_cnt_setting".
 */
package app.listeners;

import android.content.Intent;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.PickerView;

public final class RepeatPickerListener implements PickerView.PickerListener {

   public final HomeFragment fragment;

   public RepeatPickerListener(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onSelected(String value) {
      String category = "main_setting";
      StringBuilder builder = new StringBuilder();
      builder.append("change_repeat_num: ");
      builder.append(value);
      String event = builder.toString();
      Analytics.logEvent(category, event);
      HomeFragment owner = this.fragment;
      // When showVipTip returns true, the pick is logged but neither broadcast nor saved.
      if (!owner.showVipTip()) {
         // The picked string must be a decimal integer; a non-numeric value throws
         // NumberFormatException out of this callback.
         int count = Integer.parseInt(value);
         Intent intent = new Intent();
         intent.setAction("setting_data_change_repeat_cnt");
         intent.putExtra("extra_play_segment_cnt", count);
         this.fragment.getContext().sendBroadcast(intent);
         StringBuilder countBuilder = new StringBuilder();
         countBuilder.append(count);
         String countText = countBuilder.toString();
         this.fragment.preferences.setConfig("last_repeat_cnt_setting", countText);
      }
   }
}
