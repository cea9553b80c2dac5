/*
 * Checks a sleep span typed in milliseconds, then applies it. Accepted values are 0, or 100 up to
 * 600999 ms. These are broadcast with action "setting_data_change_sleep_span", saved under
 * "last_sleep_span" and logged, and shown on the seek bar when they are a whole second below 30 s.
 * Unparsable text gets its own toast and returns early.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class SleepSpanEditListener implements View.OnClickListener {

   public final SettingActivity activity;
   public final EditText input;
   public final SeekBar seekBar;

   @Override
   public final void onClick(View view) {
      String text = this.input.getText().toString();

      int span;
      try {
         span = Integer.parseInt(text);
      } catch (NumberFormatException e) {
         e.printStackTrace();
         SettingActivity owner = this.activity;
         Toast.makeText(owner.activity, "\u8f93\u5165\u65e0\u6548", 0).show();
         return;
      }

      StringBuilder builder;
      SettingActivity target;
      String message;
      // 0 is accepted along with 100 and above; 1 to 99 and negatives fall to the else branch and
      // are refused.
      if (0 == span || span >= 100) {
         // Integer division truncates, so 600999 ms becomes 600 s and passes, while 601000 ms
         // becomes 601 s and is refused.
         int seconds = span / 1000;
         if (seconds > 600) {
            target = this.activity;
            message = "\u4e0d\u80fd\u5927\u4e8e10\u5206\u949f";
         } else {
            // The seek bar counts whole seconds and moves only for values below 30 s. For example,
            // 5000 ms sets it to 5, while 2500 ms or 45000 ms leave it unchanged, yet all three
            // are still applied.
            if (0 == span % 1000 && span < 30000) {
               this.seekBar.setProgress(seconds);
            }

            Intent intent = new Intent();
            intent.setAction("setting_data_change_sleep_span");
            intent.putExtra("setting_sleep_span", span);
            // The broadcast carries the raw milliseconds, not the seconds shown on the bar.
            this.activity.sendBroadcast(intent);
            String key = "last_sleep_span";
            builder = new StringBuilder();
            builder.append(span);
            String value = builder.toString();
            this.activity.prefs.setConfig(key, value);
            String category = "setting";
            builder = new StringBuilder();
            builder.append("by edit ");
            builder.append("sleep_span");
            builder.append(":");
            builder.append(span);
            message = builder.toString();
            Analytics.logEvent(category, message);
            target = this.activity;
            message = "\u8bbe\u7f6e\u6210\u529f";
         }
      } else {
         target = this.activity;
         message = "\u4e0d\u80fd\u5c0f\u4e8e100\u6beb\u79d2";
      }

      Toast.makeText(target.activity, message, 0).show();
   }

   public SleepSpanEditListener(SettingActivity activity, EditText input, SeekBar seekBar) {
      this.activity = activity;
      this.input = input;
      this.seekBar = seekBar;
   }
}
