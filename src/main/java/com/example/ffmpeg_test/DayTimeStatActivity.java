/*
 * Shows how long was studied on a chosen calendar day, both as text and as a progress bar that
 * spans a full day, and lets the user set a daily goal on a seek bar. onCreate restores the saved
 * goal, loads the per-day totals once and shows today's total. showDayStat looks up a day in that
 * map by the epoch second at which the day starts.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;

import app.datastore.BaseActivity;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.PlayDataStore;

import app.listeners.FinishClickListener;
import app.listeners.DayStatDateListener;
import app.listeners.GoalSeekBarListener;

import per.goweii.actionbarex.ActionBarEx;

public class DayTimeStatActivity extends BaseActivity {
    public PlayDataStore settings;
    public HashMap<Integer, PlayDataStore.DayStat> dayStats;
    public ProgressBar progressBar;
    public TextView infoText;
    /**
     * Set from the last day that showDayStat found. Showing a day with no record leaves it
     * unchanged.
     */
    public int studyTime = 0;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_time_stat);

        settings = PlayDataStore.getInstance();
        ActionBarEx dayContentAbc = this.findViewById(R.id.day_time_content_abc);
        ((TextView) dayContentAbc.getView(R.id.abc_common_title)).setText("时长统计");
        dayContentAbc.getView(R.id.btn_menu_quit).setOnClickListener(new FinishClickListener(this));

        View dayContentMore = this.findViewById(R.id.btn_menu_more);
        if (dayContentMore != null) {
            dayContentMore.setVisibility(View.INVISIBLE);
        }

        progressBar = this.findViewById(R.id.day_time_process);
        // One unit per second of a day, 86400 in all, so a day's seconds show as a share of the
        // whole day.
        progressBar.setMax(24 * 60 * 60);
        infoText = findViewById(R.id.dayTimeInfo);
        CalendarView calendarView = (CalendarView) this.findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new DayStatDateListener(this));

        TextView tvBarGoalTime = this.findViewById(R.id.tvBarGoalTime);
        SeekBar seekBarGoalTime = this.findViewById(R.id.seekBarGoalTime);
        seekBarGoalTime.setOnSeekBarChangeListener(new GoalSeekBarListener(this, tvBarGoalTime));
        // The goal falls back to 60 when none has been saved.
        int last_day_goal_time = settings.getPrefInt("last_day_goal_time", 60);
        seekBarGoalTime.setProgress(last_day_goal_time);
        // A goal of 0 is the bar's start value and calls no listener, so it is applied here.
        if (last_day_goal_time == 0) {
            new GoalSeekBarListener(this, tvBarGoalTime).onProgressChanged(seekBarGoalTime, 0, false);
        }

        dayStats = settings.loadDayStats();
        long curMillis = System.currentTimeMillis();
        int curSeconds = (int) (curMillis / 1000);
        // day boundary taken with an 8 hour offset
        int day_last = curSeconds + 28800;
        // Worked example: at 01:00 UTC on day 10, curSeconds is 867600. Adding 28800 gives 896400,
        // and its remainder by 86400 is 32400 seconds into the local day. So dayTime is 835200,
        // which is 16:00 UTC of the day before and local midnight.
        int today_secs = day_last % 86400;
        int dayTime = curSeconds - today_secs;
        showDayStat(dayTime);
    }

    public final void showDayStat(int dayTime) {
        // Keys are day-start seconds in the form computed in onCreate. A key built any other way
        // finds nothing and falls to the "no study time" branch.
        if ((dayStats != null) && (dayStats.containsKey(dayTime))) {
            PlayDataStore.DayStat dayStat = dayStats.get(dayTime);
            int day_time = 0;
            if (dayStat != null) {
                day_time = dayStat.today;
            }
            studyTime = day_time;
            // The stored count is in seconds and is multiplied by 1000 before formatting.
            String info = "该日总共学习时长: " + AppUtil.formatTime(day_time * 1000, DEFAULT_VALUE);
            infoText.setText(info);
            progressBar.setProgress(day_time);
        } else {
            infoText.setText("该日无学习时长");
            progressBar.setProgress(0);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        settings = null;
    }
}
