/*
 * Turns a date picked in a CalendarView into Unix time in seconds for that day's midnight in
 * UTC+8, and passes it to DayTimeStatActivity.showDayStat. A parse failure only prints the stack
 * trace, and no stats are shown.
 */
package app.listeners;

import android.widget.CalendarView;

import com.example.ffmpeg_test.DayTimeStatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DayStatDateListener implements CalendarView.OnDateChangeListener {

   public final DayTimeStatActivity activity;

   @Override
   public final void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
      // Month from CalendarView is zero-based
      String dateText = String.format("%4d-%02d-%02d", year, month + 1, dayOfMonth);
      // Parsed as midnight UTC+8, the start of the day under which the day stats are kept.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

      try {
         Date date = format.parse(dateText);
         DayTimeStatActivity owner = this.activity;
         // getTime gives milliseconds, so dividing by 1000 gives seconds (1500 ms becomes 1 s).
         // The result is then narrowed to the int that showDayStat takes.
         int seconds = (int)(date.getTime() / 1000L);
         owner.showDayStat(seconds);
      } catch (ParseException e) {
         e.printStackTrace();
      }

   }

   public DayStatDateListener(DayTimeStatActivity activity) {
      this.activity = activity;
   }
}
