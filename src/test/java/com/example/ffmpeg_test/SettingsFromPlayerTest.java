/*
 * Checks, through the app's own screens, that each playback setting changed in SettingActivity
 * reaches the running HomeFragment and its player, and that the changes survive a full restart.
 * Every test clears the singletons and sets up the host through TestSupport, and tearDown ends the
 * app's threads before stopping any backend server the test started. The helpers run in a fixed
 * order. unexpired starts a local backend that answers this device's uid as VIP, and start
 * launches HomeActivity and waits for the expiry check to be stored. player finds the player tab,
 * and openSettings taps the menu's first row and builds the SettingActivity that the tap asked
 * for.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.ffmpeg_test.Util.AppUtil;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.datastore.PlayDataStore;
import server.BackendServer;

/**
 * The settings as the app joins them: HomeActivity, the player's menu, 播放设置, and the player
 * acting on each change, then again after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFromPlayerTest {
    /**
     * Only unexpired sets this, so it stays null in the expired-user test, which is why tearDown
     * checks for null.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.setUpHost();
    }

    @After
    public void tearDown() {
        TestSupport.end();
        if (server != null) server.stop();
    }

    // The backend stand-in answering this device as a VIP until tomorrow.
    private void unexpired() throws Exception {
        server = TestSupport.serve(Files.createTempDirectory("backend").toFile());
        // The expiry is in epoch seconds: milliseconds divided by 1000, plus 86400, puts it one
        // day ahead; the last argument is passed as given.
        server.setExpireTime(AppUtil.getUid(), System.currentTimeMillis() / 1000 + 86400, 30);
    }

    private static ActivityController<HomeActivity> start() throws Exception {
        // The privacy answer is stored before the activity is built, as in TestSupport.startHome.
        PlayDataStore.getInstance().putPlayInfo("last_init_privacy", "1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // setup runs create, start and resume; idling the main looper then delivers what those
        // steps posted.
        shadowOf(Looper.getMainLooper()).idle();
        // expire_state is empty until the app has stored its expiry check, so every later step
        // runs after that check, with or without a backend.
        TestSupport.waitFor(() -> !PlayDataStore.getInstance().getPlayInfo("expire_state").isEmpty());
        return controller;
    }

    /**
     * Searches only the fragments already added to the activity, and throws if none is a
     * HomeFragment.
     */
    private static HomeFragment player(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no player tab");
    }

    // The player's menu, first row (播放设置): the settings screen it starts.
    private static SettingActivity openSettings(HomeFragment f) {
        f.getView().findViewById(R.id.btn_menu_more).performClick();
        TestSupport.clickPopupItem(0);
        // getNextStartedActivity removes the intent from the queue, so it is read once and
        // replayed into the new SettingActivity with the extras the app put in it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, started).setup().get();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(SettingActivity s, int id, int progress) {
        // After the drag, idling lets the work the listener posted reach HomeFragment before the
        // test asserts.
        SettingActivityTest.drag((SeekBar) s.findViewById(id), progress);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSettingChangesThePlayerAndIsKeptAcrossARestart() throws Exception {
        // The VIP answer is needed here, because anExpiredUserFindsTheGatedSettingsLocked shows
        // that the same controls refuse changes without it.
        unexpired();
        PlayDataStore.getInstance().putPlayInfo("last_repeat_mode", "2");
        ActivityController<HomeActivity> controller = start();
        HomeFragment f = player(controller.get());
        SettingActivity s = openSettings(f);
        // An INVISIBLE tip is the sign that the gated controls are open to this user.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.tv_setting_tip).getVisibility());

        // One speed step takes 100 percent to 110, which the screen shows as x1.1.
        click(s.findViewById(R.id.btn_speedUp));
        assertEquals(110, f.player.speedPercent);
        assertEquals("x1.1", ((TextView) s.findViewById(R.id.tv_speedinfo)).getText().toString());
        // The seek step of 9 becomes 9000 ms in seekStepMs, and the sleep span of 4 becomes 4000
        // ms in the player's timeoutMillis; the repeat, AB step and mark values are kept as
        // dragged.
        drag(s, R.id.seekBarRepNum, 6);
        drag(s, R.id.seekBarRepeatSequent, 2);
        drag(s, R.id.seekBarSeekStep, 9);
        drag(s, R.id.seekBarMarkMuch, 20);
        drag(s, R.id.seekBarSleepSpan, 4);
        click(s.findViewById(R.id.check_seg_span));
        assertEquals(6, f.repeatCount2);
        assertEquals(2, f.abStep);
        assertEquals(9000, f.seekStepMs);
        assertEquals(20, f.markSegMuch);
        assertEquals(4000, f.player.timeoutMillis);
        assertEquals(0, f.checkRepeatSpan);
        ((EditText) s.findViewById(R.id.edit_sleep_abjust)).setText("150");
        click(s.findViewById(R.id.switch_sleep_abjust));
        click(s.findViewById(R.id.btn_sleep_abjust));
        assertTrue(f.sleepSpanByPercent);
        assertEquals(150, f.sleepSpanPercent);
        click(s.findViewById(R.id.check_vol_as_cmd));
        click(s.findViewById(R.id.check_keep_screen_on));
        s.finish();

        // With check_vol_as_cmd on, in fullscreen volume down must move the player forward by at
        // least the new 9000 ms step.
        f.binding.fullscreenButton.performClick();
        int at = f.player.getPosition();
        controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.player.getPosition() >= at + 9000);

        f.binding.lockButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A full restart: the activity is destroyed, the app's threads are ended, the singletons
        // are cleared and the host is rebuilt; reset leaves the default address, so the same
        // server's port is set again.
        controller.pause().stop().destroy();
        TestSupport.end();
        TestSupport.reset();
        TestSupport.setUpHost();
        TestSupport.useServer("http://127.0.0.1:" + server.getPort());
        HomeActivity home = start().get();
        HomeFragment again = player(home);
        // FLAG_KEEP_SCREEN_ON on the new window shows that check_keep_screen_on was stored; the
        // remaining asserts compare with the values set before the restart.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(110, again.player.speedPercent);
        assertEquals(6, again.repeatLimit);
        assertEquals(2, again.abStep);
        assertEquals(9000, again.seekStepMs);
        assertEquals(20, again.markSegMuch);
        assertEquals(0, again.checkRepeatSpan);
        assertTrue(again.sleepSpanByPercent);
        assertEquals(150, again.sleepSpanPercent);
    }

    @Test
    public void withPauseInAbModeOnThePlayerPausesAtB() throws Exception {
        unexpired();
        PlayDataStore.getInstance().putPlayInfo("last_repeat_mode", "2");
        HomeFragment f = player(start().get());
        SettingActivity s = openSettings(f);
        // A sleep span of 4 gives the 4000 ms hold used at B.
        drag(s, R.id.seekBarSleepSpan, 4);
        click(s.findViewById(R.id.switch_ab_sleep));
        s.finish();
        // FileListAction loads the bundled sample; ActionSetAB then puts A at 3900 ms and B at
        // 6300 ms.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("FileListAction").putExtra("file_path", TestSupport.samplePath()));
        TestSupport.idle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ActionSetAB").putExtra("intent_extra_set_aba", 3900).putExtra("intent_extra_set_abb", 6300));
        TestSupport.idle();
        // 2600 ms of looper time carries playback from A at 3900 to 6500, past B at 6300.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2600));
        // At B the player holds for the pause instead of going straight back to A.
        TestSupport.waitFor(() -> f.player.state == 8);
        assertFalse(f.player.player.isPlaying());
        // A stopped player past 6000 ms held at B instead of jumping back to A at 3900.
        assertTrue(f.player.getPosition() > 6000);
    }

    @Test
    public void anExpiredUserFindsTheGatedSettingsLocked() throws Exception {
        // Without unexpired the app keeps the default address set by reset, so no VIP answer
        // arrives.
        HomeFragment f = player(start().get());
        SettingActivity s = openSettings(f);
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_setting_tip).getVisibility());
        click(s.findViewById(R.id.btn_speedUp));
        click(s.findViewById(R.id.btn_abStepUp));
        // The speed stays at 100, and reading ab_step returns the -1 default, so both clicks were
        // refused and nothing was stored.
        assertEquals(100, f.player.speedPercent);
        assertEquals(-1, PlayDataStore.getInstance().getConfigInt("ab_step", -1));
        assertFalse(s.findViewById(R.id.seekBarRepNum).isEnabled());
        assertFalse(s.findViewById(R.id.seekBarSleepSpan).isEnabled());
    }
}
