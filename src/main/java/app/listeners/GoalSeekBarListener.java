/*
 * Keeps a daily goal, in minutes, in step with a SeekBar. While the bar moves it updates the label
 * and rescales the activity's progress bar. On release it rounds the goal up to a multiple of five
 * and saves it under "last_day_goal_time". Both paths build the same label, set the progress bar's
 * max in seconds, then apply studyTime again so the fill is drawn against the new goal.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.DayTimeStatActivity;

public final class GoalSeekBarListener implements SeekBar.OnSeekBarChangeListener {

   public final DayTimeStatActivity activity;
   public final TextView label;

   public GoalSeekBarListener(DayTimeStatActivity activity, TextView label) {
      this.activity = activity;
      this.label = label;
   }

   @Override
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      int minutes = bar.getProgress();
      TextView goalLabel = this.label;
      StringBuilder builder = new StringBuilder();
      builder.append("\u8bbe\u7f6e\u6bcf\u65e5\u5b66\u4e60\u76ee\u6807\u65f6\u957f: ");
      builder.append(minutes);
      builder.append(" (\u5206\u949f)");
      goalLabel.setText(builder.toString());
      // The goal is in minutes but the progress bar counts seconds, so 25 minutes gives a max of
      // 1500.
      this.activity.progressBar.setMax(minutes * 60);
      DayTimeStatActivity owner = this.activity;
      owner.progressBar.setProgress(owner.studyTime);
   }

   @Override
   public final void onStartTrackingTouch(SeekBar bar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar bar) {
      int progress = bar.getProgress();
      // Round the goal up to a multiple of 5 minutes
      int remainder = progress % 5;
      int minutes;
      // Worked case: progress 12 has remainder 2, giving 12 + 3 = 15; progress 20 stays at 20.
      if (0 == remainder) {
         minutes = progress;
      } else {
         minutes = progress + (5 - remainder);
         // Moving the bar here also fires onProgressChanged, which redraws the label for the
         // rounded value.
         bar.setProgress(minutes);
      }

      TextView goalLabel = this.label;
      StringBuilder builder = new StringBuilder();
      builder.append("\u8bbe\u7f6e\u6bcf\u65e5\u5b66\u4e60\u76ee\u6807\u65f6\u957f: ");
      builder.append(minutes);
      builder.append(" (\u5206\u949f)");
      goalLabel.setText(builder.toString());
      this.activity.progressBar.setMax(minutes * 60);
      DayTimeStatActivity owner = this.activity;
      owner.progressBar.setProgress(owner.studyTime);
      StringBuilder valueBuilder = new StringBuilder();
      valueBuilder.append(minutes);
      String value = valueBuilder.toString();
      // Saved as decimal text, and only on release, so dragging alone never changes the stored
      // goal.
      this.activity.settings.putPlayInfo("last_day_goal_time", value);
   }
}
