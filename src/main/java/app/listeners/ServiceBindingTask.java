/*
 * Optionally waits, then starts playback of the HomeFragment's current file if it is not already
 * playing. It binds PlayerService and RepeatService, keeping each connection on the fragment; the
 * binders are stored only later, inside the connection callbacks. It finishes by summing stored
 * play statistics and sending them to analytics. If the fragment has no file path, run returns
 * before playing, binding or reporting.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import app.datastore.MediaNotifier;
import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatTask;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceBindingTask implements Runnable {
    public final HomeFragment activity;
    /**
     * Milliseconds to sleep before doing anything; zero or a negative value skips the wait.
     */
    public final int delayMillis;

    public ServiceBindingTask(HomeFragment activity, int delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        int delay = this.delayMillis;
        if (delay > 0) {
            try {
                // Blocks whichever thread runs this task. An interruption only prints the trace,
                // and the task carries on without the rest of the delay.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!this.activity.hasFilePath()) {
            return;
        }
        // Only when nothing is playing: start the player, hide the fullscreen button, show the
        // lock button, then mark the notification as playing.
        if (!this.activity.player.isPlaying()) {
            this.activity.player.start();
            this.activity.binding.fullscreenButton.setVisibility(View.INVISIBLE);
            this.activity.binding.lockButton.setVisibility(View.VISIBLE);
            // A null token removes every pending callback and message on this handler.
            this.activity.handler.removeCallbacksAndMessages(null);
            MediaNotifier.getInstance(this.activity.getContext()).update(true, this.activity.filePath);
        }
        HomeFragment mainActivity = this.activity;
        // Runs after the bind completes and the service hands back its binder. It stores the
        // binder on the fragment and starts playback of filePath as read at connect time, not at
        // bind time.
        mainActivity.playerConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                HomeFragment mainActivity = ServiceBindingTask.this.activity;
                mainActivity.playerBinder = (PlayerService.PlayerBinder) service;
                mainActivity.playerBinder.startPlayback(mainActivity.filePath);
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent playerIntent = new Intent(this.activity.getContext(), PlayerService.class);
        playerIntent.putExtra("file_path", this.activity.filePath);
        HomeFragment mainActivity2 = this.activity;
        ServiceConnection serviceConnection = mainActivity2.playerConnection;
        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not already
        // running.
        mainActivity2.getContext().bindService(playerIntent, serviceConnection, 1);
        HomeFragment mainActivity3 = this.activity;
        // On connect, stores the repeat binder on the fragment and starts a new thread running
        // RepeatTask over it. The thread is kept in the binder's thread field, so every connection
        // creates and starts a fresh thread.
        mainActivity3.repeatConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                HomeFragment mainActivity = ServiceBindingTask.this.activity;
                RepeatService.RepeatBinder repeatBinder = (RepeatService.RepeatBinder) service;
                mainActivity.repeatBinder = repeatBinder;
                RepeatTask repeatTask = new RepeatTask(repeatBinder);
                repeatBinder.thread = new Thread(repeatTask);
                repeatBinder.thread.start();
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent repeatIntent = new Intent(this.activity.getContext(), RepeatService.class);
        repeatIntent.putExtra("file_path", this.activity.filePath);
        HomeFragment mainActivity4 = this.activity;
        ServiceConnection serviceConnection2 = mainActivity4.repeatConnection;
        // Also BIND_AUTO_CREATE; this binding is independent of the player binding above.
        mainActivity4.getContext().bindService(repeatIntent, serviceConnection2, 1);
        // Its keys are later passed to getPlayStat, the same lookup used with filePath in the
        // fallback branch.
        HashMap<String, PlayDataStore.DayStat> pl = this.activity.preferences.loadPlayInfo();
        if (pl == null) {
            // No stored play info: report only the current file's stats
            try {
                JSONObject result = new JSONObject();
                result.put("uid", AppUtil.getUid());
                result.put("playType", 1);
                HomeFragment mainActivity5 = this.activity;
                PlayDataStore.DayStat pd = mainActivity5.preferences.getPlayStat(mainActivity5.filePath);
                int today = 0 + pd.today;
                int total = 0 + pd.total;
                // Sends the current file's counts unchanged: today 5 and total 40 give preTime 5
                // and totalTime 40.
                result.put("preTime", today);
                result.put("totalTime", total);
                result.put("thisFile", this.activity.filePath);
                Analytics.reportPlayTime(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Sums every stored entry; for example, two files with today 3 and 7 and totals 10 and 20
        // give preTime 10 and totalTime 30.
        int preTime = 0;
        int totalTime = 0;
        for (String key : pl.keySet()) {
            // Null keys are skipped before they reach getPlayStat.
            if (key == null) {
                continue;
            }
            PlayDataStore.DayStat pd = this.activity.preferences.getPlayStat(key);
            preTime += pd.today;
            totalTime += pd.total;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("uid", AppUtil.getUid());
            result.put("playType", 1);
            result.put("preTime", preTime);
            result.put("totalTime", totalTime);
            // thisFile still names only the current file, even though the times cover every stored
            // entry.
            result.put("thisFile", this.activity.filePath);
            Analytics.reportPlayTime(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
