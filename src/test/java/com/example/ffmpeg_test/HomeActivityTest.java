/*
 * Exercises HomeActivity and its HomeFragment player. It covers the first start and the privacy
 * choice, and which file opens on later starts. It also covers every way playback is controlled:
 * FileListAction and seek broadcasts, the seek bar and its buttons, the speed picker, keys and
 * media buttons, headset unplug, going to the background, the sleep timer and the notification.
 * Tests that need the expiry check answered start a local server through unexpired(). Each
 * broadcast or tap is followed by idling the main looper, so handlers have run before the asserts.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.datastore.MediaNotifier;
import app.datastore.PlayDataStore;
import app.listeners.DelayedFinishTask;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.PickerView;
import strings.StringTable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Application app;
    /**
     * Set only by unexpired(). It stays null in the other tests, hence the null check in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.setUpHost();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.end();
        if (server != null) {
            server.stop();
        }
    }

    private ActivityController<HomeActivity> start() {
        return TestSupport.startHome();
    }

    private void unexpired() throws Exception {
        server = TestSupport.unexpired();
    }

    private static HomeFragment player(HomeActivity home) {
        return TestSupport.fragment(home, HomeFragment.class);
    }

    /**
     * Copies the bundled sample under a new name into the app's media folder, replacing any
     * earlier copy, and returns the absolute path to give the player.
     */
    private static String copyOfSample(String name) throws Exception {
        File file = new File(AppUtil.getDirPath("media"), name);
        Files.copy(new File(TestSupport.SAMPLE_ASSET).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    /**
     * sendBroadcast only queues delivery. Idling the main looper runs the receivers, so their
     * effect can be asserted straight after.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A down and an up 50 ms apart at x = 10 count as a tap at height y.
     */
    private static void tap(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsThePrivacyScreenThenThePlayerWithTheSample() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // On a first start the next started activity is the privacy screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InitPrivacyActivity.class.getName(), next.getComponent().getClassName());
        InitPrivacyActivity privacy = Robolectric.buildActivity(InitPrivacyActivity.class, next).setup().get();
        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Agreeing stores 1 under last_init_privacy and finishes the privacy screen. Home stays
        // open with three tabs and the sample loaded but paused.
        assertEquals(1, PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1));
        assertTrue(privacy.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(3, home.tabLayout.getTabCount());
        assertEquals("文件", home.tabLayout.getTabAt(1).getText());
        HomeFragment f = player(home);
        assertEquals("NCE_Lesson_1.mp3", f.fileNameView.getText().toString());
        assertFalse(f.player.isPlaying());
    }

    @Test
    public void decliningThePrivacyScreenClosesTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        InitPrivacyActivity privacy = Robolectric.buildActivity(InitPrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        privacy.findViewById(R.id.btn_privacy_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining finishes home and leaves the privacy key unset, so the default of -1 passed in
        // comes back.
        assertTrue(home.isFinishing());
        assertEquals(-1, PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1));
    }

    @Test
    public void aLaterStartOpensTheLastFile() throws Exception {
        // When last_file points to an existing copy, no other activity is started and that file is
        // loaded.
        PlayDataStore.getInstance().putPlayInfo("last_file", copyOfSample("lesson.mp3"));
        HomeActivity home = start().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("lesson.mp3", player(home).fileNameView.getText().toString());
    }

    @Test
    public void aStartWhoseLastFileWasDeletedOpensTheSample() throws Exception {
        // A last_file that no longer exists falls back to the sample.
        PlayDataStore.getInstance().putPlayInfo("last_file", new File(AppUtil.getDirPath("media"), "gone.mp3").getPath());
        assertEquals("NCE_Lesson_1.mp3", player(start().get()).fileNameView.getText().toString());
    }

    @Test
    public void aFileSentByFileListActionPlaysPausesAndCountsPlayTime() throws Exception {
        HomeFragment f = player(start().get());
        String path = copyOfSample("lesson.mp3");
        send(new Intent("FileListAction").putExtra("file_path", path).putExtra("file_from", 1));
        // the start waits its second on the main thread's queue, not in a sleep that holds the screen
        assertFalse(f.player.isPlaying());
        // Advancing the looper clock by one second runs the delayed start. While playing,
        // lockButton is shown and fullscreenButton is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(f.player.isPlaying());
        assertEquals(View.VISIBLE, f.binding.lockButton.getVisibility());
        assertEquals(View.INVISIBLE, f.binding.fullscreenButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The seek bar passing 1000 and today's play stat are updated away from the test's own
        // steps, so both are polled.
        TestSupport.waitFor(() -> f.binding.seekBar.getProgress() > 1000);
        assertFalse("00:00.0".equals(f.binding.lyricTimeText.getText().toString()));
        TestSupport.waitFor(() -> PlayDataStore.getInstance().getPlayStat(path).today > 0);

        // lockButton pauses and shows fullscreenButton, which starts playback again.
        f.binding.lockButton.performClick();
        assertFalse(f.player.isPlaying());
        assertEquals(View.VISIBLE, f.binding.fullscreenButton.getVisibility());
        // A play after the pause that is handed the repeat binder again (still bound) ticks again.
        f.binding.fullscreenButton.performClick();
        TestSupport.idle();
        assertTrue(f.player.isPlaying() && !f.repeatBinder.stopRequested);
    }

    @Test
    public void playingAnotherFileBindsTheServicesOnce() throws Exception {
        HomeFragment f = player(start().get());
        send(new Intent("FileListAction").putExtra("file_path", copyOfSample("one.mp3")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first file's connections and playback thread are kept. After a second file plays,
        // the test checks that they were unbound and that the thread ended.
        ServiceConnection firstPlayer = f.playerConnection;
        ServiceConnection firstRepeat = f.repeatConnection;
        Thread firstCount = f.playerBinder.playbackThread;
        send(new Intent("FileListAction").putExtra("file_path", copyOfSample("two.mp3")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(f.player.isPlaying());
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertTrue(bound.contains(f.playerConnection) && bound.contains(f.repeatConnection));
        assertFalse(bound.contains(firstPlayer) || bound.contains(firstRepeat));
        // join is bounded at two seconds, so a thread that never ends fails the assert instead of
        // hanging the test.
        firstCount.join(2000);
        assertFalse(firstCount.isAlive());
    }

    @Test
    public void seekBarButtonsAndBroadcastsMoveThePlayer() throws Exception {
        unexpired();
        // The repeat mode and a seek step of 3000 ms are stored before the start, so the player
        // reads them when it loads.
        PlayDataStore.getInstance().putPlayInfo("last_repeat_mode", "2");
        PlayDataStore.getInstance().setConfig("last_seek_step", "3000");
        HomeFragment f = player(start().get());
        // The server started in unexpired() answers the expiry check. The controls are used only
        // once expire_state is 0.
        TestSupport.waitFor(() -> "0".equals(PlayDataStore.getInstance().getPlayInfo("expire_state")));

        View bar = f.binding.seekBar;
        long t = SystemClock.uptimeMillis();
        // A press at x = 10 dragged to half the bar's width puts playback between one third and
        // two thirds of the duration.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int middle = f.player.getPosition();
        assertTrue(middle > f.duration / 3 && middle < f.duration * 2 / 3);

        // With the 3000 ms step, lyricsButton moves forward one step, closeButton moves back one
        // step, and a PlayCtrolSeek with orientation -1 moves back one step. The positions go
        // middle, middle + 3000, middle, then middle - 3000.
        f.binding.lyricsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(middle + 3000, f.player.getPosition());
        f.binding.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(middle, f.player.getPosition());
        send(new Intent("PlayCtrolSeek").putExtra("intent_extra_seek_orientation", -1));
        assertEquals(middle - 3000, f.player.getPosition());
        // ActionSeekToTime carries an absolute time in milliseconds as a long.
        send(new Intent("ActionSeekToTime").putExtra("intent_extra_seek_time", 5000L));
        assertEquals(5000, f.player.getPosition());
    }

    @Test
    public void speedPickerAndSettingBroadcastsChangeSpeedAndPitch() throws Exception {
        unexpired();
        HomeActivity home = start().get();
        HomeFragment f = player(home);
        TestSupport.waitFor(() -> "0".equals(PlayDataStore.getInstance().getPlayInfo("expire_state")));
        PickerView picker = home.findViewById(R.id.tv_speed_picker);
        // A tap two pixels above the picker's bottom edge moves the speed from 100 to 110, and the
        // new value is stored as last_speed.
        tap(picker, picker.getHeight() - 2);
        assertEquals(110, f.player.speedPercent);
        assertEquals(110, PlayDataStore.getInstance().getConfigInt("last_speed", 100));

        // setting_speed 1 takes the speed from 110 to 120, and setting_pitch -2 gives a pitch of
        // 80. The pitch change is then sent back out as a setting_data_has_changed_pitch broadcast
        // carrying the new value.
        send(new Intent("setting_data_change_speed").putExtra("setting_speed", 1));
        assertEquals(120, f.player.speedPercent);
        assertEquals(120, PlayDataStore.getInstance().getConfigInt("last_speed", 100));
        send(new Intent("setting_data_change_pitch").putExtra("setting_pitch", -2));
        assertEquals(80, f.player.pitchPercent);
        // The echo is the last broadcast the application recorded.
        Intent echo = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("setting_data_has_changed_pitch", echo.getAction());
        assertEquals(80, echo.getIntExtra("setting_pitch", 0));
    }

    @Test
    public void keysControlThePlayerAndBackTwiceExits() throws Exception {
        unexpired();
        PlayDataStore.getInstance().putPlayInfo("last_repeat_mode", "2");
        PlayDataStore.getInstance().setConfig("vol_as_cmd", "1");
        HomeActivity home = start().get();
        HomeFragment f = player(home);
        TestSupport.waitFor(() -> "0".equals(PlayDataStore.getInstance().getPlayInfo("expire_state")));

        home.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.player.isPlaying());
        int at = f.player.getPosition();
        // With vol_as_cmd set to 1, volume down moves the position forward by at least 5000 ms.
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.player.getPosition() >= at + 5000);

        // A media-button broadcast with a pause key event pauses playback.
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.player.isPlaying());

        // The first back press only shows a toast, and a second press finishes home. The process
        // kill follows afterwards, so it is polled.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(StringTable.values[2], ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        TestSupport.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void headsetUnplugAndBackgroundPause() throws Exception {
        // With last_background_pause set to 1, stopping the screen pauses playback, and starting
        // and resuming it plays again.
        PlayDataStore.getInstance().putPlayInfo("last_background_pause", "1");
        ActivityController<HomeActivity> controller = start();
        HomeFragment f = player(controller.get());
        f.binding.fullscreenButton.performClick();
        assertTrue(f.player.isPlaying());
        // ACTION_HEADSET_PLUG with state 0 is an unplug, and it pauses playback.
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(f.player.isPlaying());

        f.binding.fullscreenButton.performClick();
        controller.pause().stop();
        assertFalse(f.player.isPlaying());
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.player.isPlaying());
    }

    @Test
    public void sleepTimerRunsUntilSwitchedOffAndThenFinishesTheScreen() throws Exception {
        HomeActivity home = start().get();
        // Switching the sleep timer on with a span of 1 starts home.sleepThread. Switching it off
        // must end that thread within two seconds without finishing the screen.
        send(new Intent("ActionSleepQuitChange").putExtra("intent_extra_sleep_quit_on_off", 1).putExtra("intent_extra_sleep_quit_on_span", 1));
        Thread timer = home.sleepThread;
        assertTrue(timer.isAlive());
        send(new Intent("ActionSleepQuitChange").putExtra("intent_extra_sleep_quit_on_off", 0));
        timer.join(2000);
        assertFalse(timer.isAlive());
        assertFalse(home.isFinishing());

        // Run directly with a delay of 0, the task finishes home at once.
        new DelayedFinishTask(home, 0).run();
        assertTrue(home.isFinishing());
    }

    @Test
    public void notificationShowsTheFileAndPlayStateUnlessSwitchedOff() throws Exception {
        HomeFragment f = player(start().get());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        f.binding.fullscreenButton.performClick();
        // The notification under MediaNotifier.NOTIFY_ID shows the file name as its title and the
        // play state as its text, and it is updated when playback pauses.
        Notification shown = shadowOf(manager).getNotification(MediaNotifier.NOTIFY_ID);
        assertEquals("NCE_Lesson_1.mp3", shadowOf(shown).getContentTitle().toString());
        assertEquals("播放中", shadowOf(shown).getContentText().toString());
        f.binding.lockButton.performClick();
        assertEquals("已暂停", shadowOf(shadowOf(manager).getNotification(MediaNotifier.NOTIFY_ID)).getContentText().toString());

        // With the switch stored as 0 and the notifier disabled, the notification is removed and a
        // later play posts none.
        PlayDataStore.getInstance().putPlayInfo("last_notify_switch", "0");
        MediaNotifier.getInstance(app).disable();
        assertNull(shadowOf(manager).getNotification(MediaNotifier.NOTIFY_ID));
        f.binding.fullscreenButton.performClick();
        assertNull(shadowOf(manager).getNotification(MediaNotifier.NOTIFY_ID));
    }

    @Test
    public void afterTheWaveLoadsPlaybackGoesToTheStartOfTheSavedPositionsSegment() throws Exception {
        // A saved last position of 10500 ms must, once the wave has segments, move playback to the
        // start of the segment that holds 10500, not to 10500 itself.
        PlayDataStore.PlaybackExtra extra = new PlayDataStore.PlaybackExtra();
        extra.lastPos = 10500;
        PlayDataStore.getInstance().saveExtra(TestSupport.samplePath(), extra);
        HomeFragment f = player(start().get());
        // The test waits for segmentIndex > 0, so the check runs only after the wave's segments
        // exist and the resume has chosen one.
        TestSupport.waitFor(() -> f.autoResume && f.binding.waveView.getABSize() > 1 && f.segmentIndex > 0);
        int index = f.binding.waveView.segmentIndexAt(10500);
        assertEquals(index, f.segmentIndex);
        assertEquals(f.binding.waveView.getRange(index).start, f.pointA);
        assertEquals(f.pointA, f.player.getPosition());
        assertNotNull(f.binding.waveView.getRange(index));
    }
}
