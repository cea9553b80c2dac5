/*
 * Checks a sleep-span percentage typed into an EditText, then applies it. Accepted values are 0,
 * or 10 up to 10000. These are broadcast with action "setting_data_change_sleep_span_percent",
 * saved under "last_sleep_adjust_perc" and logged. Text that does not parse as an integer gets its
 * own toast and an early return, and every other path ends in one short toast.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class SleepPercentEditListener implements View.OnClickListener {

   public final SettingActivity activity;
   public final EditText input;

   @Override
   public final void onClick(View view) {
      String text = this.input.getText().toString();

      int percent;
      String message;
      try {
         percent = Integer.parseInt(text);
      } catch (NumberFormatException e) {
         e.printStackTrace();
         SettingActivity owner = this.activity;
         Toast.makeText(owner.activity, "\u8f93\u5165\u65e0\u6548", 0).show();
         return;
      }

      StringBuilder valueBuilder;
      Intent intent;
      String category;
      StringBuilder eventBuilder;
      SettingActivity target;
      // 0 is accepted along with 10 and above; 1 to 9 and any negative number fall to the else
      // branch and are refused.
      if (0 == percent || percent >= 10) {
         // Upper bound check: 10000 passes, 10001 is refused.
         if (percent > 10000) {
            target = this.activity;
            message = "\u4e0d\u80fd\u5927\u4e8e10000%";
         } else {
            intent = new Intent();
            intent.setAction("setting_data_change_sleep_span_percent");
            // The extra key is the same "setting_sleep_span" that the span listener uses, so only
            // the action tells the two broadcasts apart.
            intent.putExtra("setting_sleep_span", percent);
            this.activity.sendBroadcast(intent);
            message = "last_sleep_adjust_perc";
            valueBuilder = new StringBuilder();
            valueBuilder.append(percent);
            category = valueBuilder.toString();
            // The variable message holds the preference key at this point, and the value is
            // decimal text, so 150 is saved as "150".
            this.activity.prefs.setConfig(message, category);
            category = "setting";
            eventBuilder = new StringBuilder();
            eventBuilder.append("by edit ");
            eventBuilder.append("sleepPercent");
            eventBuilder.append(":");
            eventBuilder.append(percent);
            message = eventBuilder.toString();
            Analytics.logEvent(category, message);
            target = this.activity;
            message = "\u8bbe\u7f6e\u6210\u529f";
         }
      } else {
         target = this.activity;
         message = "\u4e0d\u80fd\u5c0f\u4e8e10%";
      }

      // A duration of 0 is Toast.LENGTH_SHORT. The text comes from whichever branch ran, either a
      // refusal or the success message.
      Toast.makeText(target.activity, message, 0).show();
   }

   public SleepPercentEditListener(SettingActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }
}
