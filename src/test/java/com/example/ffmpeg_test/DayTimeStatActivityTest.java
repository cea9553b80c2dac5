/*
 * Checks the daily listening screen in three ways. First, today's total against the goal bar.
 * Second, the day picked in the calendar while the default zone is not UTC+8. Third, the goal seek
 * bar, which rounds its value and keeps it. Listening time is fed in through PlayDataStore's own
 * stat calls, and the default time zone is put back after each test because one test changes it.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CalendarView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.AppUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.datastore.PlayDataStore;

@RunWith(RobolectricTestRunner.class)
public class DayTimeStatActivityTest {
    /**
     * TimeZone.setDefault is process-wide, so the zone in force when the test object is made is
     * kept here and restored in restoreZone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void restoreZone() {
        TestSupport.end();
        TimeZone.setDefault(zone);
    }

    // Ten minutes of listening today, counted by the player's own stat calls.
    private static void listenTenMinutes() {
        PlayDataStore store = PlayDataStore.getInstance();
        store.updatePlayStat("/m/a.mp3", 1, false);
        int now = (int) (System.currentTimeMillis() / 1000);
        // Adding 28800 seconds (eight hours) before taking the remainder gives the start of the
        // day in UTC+8. For example, at 16:00 UTC, now + 28800 is a whole number of days, so the
        // key is now itself, which is midnight in UTC+8. Moving that entry's begin back 600
        // seconds before the closing call makes it count ten minutes.
        store.dayStatsByDay.get(now - (now + 28800) % 86400).begin -= 600;
        store.updatePlayStat("/m/a.mp3", 0, true);
    }

    private static DayTimeStatActivity open() {
        return Robolectric.buildActivity(DayTimeStatActivity.class).setup().get();
    }

    @Test
    public void aboutTabTimeDataShowsTodaysTimeAgainstTheGoal() {
        listenTenMinutes();
        TestSupport.setUpHost();
        HomeActivity home = TestSupport.startHome().get();
        TestSupport.aboutTab(home).rootView.findViewById(R.id.about_me_time_data).performClick();
        DayTimeStatActivity activity = TestSupport.opened(DayTimeStatActivity.class);
        assertEquals("该日总共学习时长: " + AppUtil.formatTime(600 * 1000, 0),
                ((TextView) activity.findViewById(R.id.dayTimeInfo)).getText().toString());
        ProgressBar bar = activity.findViewById(R.id.day_time_process);
        // The bar counts seconds: 600 out of a 3600 maximum, which is a sixty-minute goal when
        // none has been set.
        assertEquals(600, bar.getProgress());
        assertEquals(60 * 60, bar.getMax());
    }

    @Test
    public void pickedDayShowsThatDayOutsideUtcPlus8() {
        listenTenMinutes();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        DayTimeStatActivity activity = open();
        CalendarView calendar = activity.findViewById(R.id.calendarView);
        // The calendar's listener is read by reflection from its internal delegate, so a date
        // change can be sent without touching the widget.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        TextView info = activity.findViewById(R.id.dayTimeInfo);

        // Dates are picked in UTC+8, the zone the day keys use, while the default zone is New
        // York. Yesterday there shows no time, and today shows the ten minutes.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        day.add(Calendar.DAY_OF_MONTH, -1);
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals("该日无学习时长", info.getText().toString());
        day.add(Calendar.DAY_OF_MONTH, 1);
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals("该日总共学习时长: " + AppUtil.formatTime(600 * 1000, 0), info.getText().toString());
    }

    @Test
    public void goalIsRoundedUpToFiveMinutesAndKept() {
        ActivityController<DayTimeStatActivity> controller = Robolectric.buildActivity(DayTimeStatActivity.class).setup();
        SeekBar goal = controller.get().findViewById(R.id.seekBarGoalTime);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(goal).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(goal);
        goal.setProgress(42);
        drag.onStopTrackingTouch(goal);
        // The value 42 is rounded up to the next multiple of five, 45, and the bar maximum follows
        // as 45 * 60 = 2700 seconds.
        assertEquals(45, goal.getProgress());
        assertEquals(45 * 60, ((ProgressBar) controller.get().findViewById(R.id.day_time_process)).getMax());
        controller.pause().stop().destroy();

        // Clearing the singleton makes the next screen load the goal from storage, which shows it
        // was saved and not only held in memory.
        PlayDataStore.instance = null;
        DayTimeStatActivity again = open();
        assertEquals(45, ((SeekBar) again.findViewById(R.id.seekBarGoalTime)).getProgress());
        assertEquals("设置每日学习目标时长: 45 (分钟)",
                ((TextView) again.findViewById(R.id.tvBarGoalTime)).getText().toString());
        // A goal of 0 shows as such after a restart too.
        SettingActivityTest.drag(again.findViewById(R.id.seekBarGoalTime), 0);
        PlayDataStore.instance = null;
        DayTimeStatActivity zero = open();
        assertEquals("设置每日学习目标时长: 0 (分钟)", ((TextView) zero.findViewById(R.id.tvBarGoalTime)).getText().toString());
        // With a goal of 0 the bar maximum is also 0, so no default goal takes its place.
        assertEquals(0, ((ProgressBar) zero.findViewById(R.id.day_time_process)).getMax());
    }
}
