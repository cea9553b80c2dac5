/*
 * Drives HomeActivity under Robolectric against a BackendServer that serves from a temporary
 * folder, and checks how the player fragment records the account's expiry. The result is stored in
 * PlayDataStore under expire_state as "0" or "1" and mirrored in HomeFragment.expired. Every test
 * goes through start(), so the startup check has run or been queued before assertions begin. Later
 * checks are forced in three ways: by calling checkExpire directly, by the About tab's refresh, or
 * by a pause and resume.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.example.ffmpeg_test.Util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.datastore.PlayDataStore;
import app.listeners.AboutMeFragment;
import server.BackendServer;

// The player's side of the expiry: the check at start, the About tab's broadcast, the resume tick,
// the gate; and the heartbeat started with the check.
@RunWith(RobolectricTestRunner.class)
public class HomeExpiryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer server;
    private String uid;
    /**
     * Seconds since the epoch, taken once per test instance, so server expiry times are offsets
     * from it: now + 3600 is an hour ahead and now - 3600 an hour past.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setUpHost();
        uid = AppUtil.getUid();
        // The server serves from the rule's folder, which JUnit deletes after each test, so no
        // server data carries over between tests.
        server = TestSupport.serve(temp.getRoot());
    }

    @After
    public void tearDown() {
        TestSupport.end();
        server.stop();
    }

    // A start past the privacy screen, a moment after the last resume tick: only the expiry check
    // and the heartbeat talk to the stand-in.
    private static ActivityController<HomeActivity> start() {
        PlayDataStore.getInstance().putPlayInfo("last_init_privacy", "1");
        // The tick time is in milliseconds and stored as a decimal string;
        // resumeTickBringsTheExpiry backdates it by 6000 ms to make a resume recheck.
        PlayDataStore.getInstance().putPlayInfo("last_resume_tick_time", "" + System.currentTimeMillis());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Drains the main looper so work posted during create and resume runs before the
        // controller is returned.
        TestSupport.idle();
        return controller;
    }

    private static String expireState() {
        return PlayDataStore.getInstance().getPlayInfo("expire_state");
    }

    // Runs the player's check and returns the state it stored.
    private static String check(HomeFragment player) throws Exception {
        // Clearing the state first lets waitFor tell when the new answer has arrived; a stale "0"
        // or "1" would otherwise end the wait at once.
        PlayDataStore.getInstance().putPlayInfo("expire_state", "");
        player.checkExpire();
        // The check answers asynchronously, so the state is polled until it is non-empty.
        TestSupport.waitFor(() -> expireState().length() > 0);
        // expired must be true exactly when the stored state is "1", whatever the answer was.
        assertEquals(expireState().equals("1"), player.expired);
        return expireState();
    }

    @Test
    public void checkCountsOnlyAFutureExpiry() throws Exception {
        server.setExpireTime(uid, now + 3600, 30);
        // The start's own check is awaited: only the checks below answer.
        HomeFragment player = TestSupport.fragment(start().get(), HomeFragment.class);
        // Waiting out the start's own check keeps its late answer from landing after check() has
        // cleared the state.
        TestSupport.waitFor(() -> expireState().length() > 0);
        assertEquals("0", check(player));
        server.setExpireTime(uid, now - 3600, 30);
        assertEquals("1", check(player));
        // An expiry time of 0 also yields "1", the same as a past time.
        server.setExpireTime(uid, 0, 0);
        assertEquals("1", check(player));
        server.setExpireTime(uid, now + 3600, 30);
        // With the server stopped the request fails, yet the check still stores "1" even though
        // the server last held a future time, and expire_time is left empty.
        server.stop();
        assertEquals("1", check(player));
        assertEquals("", PlayDataStore.getInstance().getPlayInfo("expire_time"));
    }

    @Test
    public void aboutTabTellsThePlayerWhichThenGatesItsProFeatures() throws Exception {
        server.setExpireTime(uid, now + 3600, 30);
        HomeActivity home = start().get();
        HomeFragment player = TestSupport.fragment(home, HomeFragment.class);
        // The start's check must report "0" before the About tab is read, so the label starts from
        // an unexpired answer.
        TestSupport.waitFor(() -> "0".equals(expireState()));
        AboutMeFragment about = TestSupport.aboutTab(home);
        TextView left = about.rootView.findViewById(R.id.tv_show_left_time);
        // The About tab queries on its own; the wait lasts until its label shows the finish-time
        // text.
        TestSupport.waitFor(() -> left.getText().toString().startsWith("体验完成时间"));

        server.setExpireTime(uid, now - 3600, 30);
        // The refresh re-queries the now-past time, and player.expired turns true without
        // checkExpire being called here, through the About tab's broadcast.
        about.rootView.findViewById(R.id.tv_show_left_time_fresh).performClick();
        TestSupport.waitFor(() -> player.expired);
        assertEquals("体验时间已完成 ", left.getText().toString());

        // The player is page 0 of the pager; the About tab was showing.
        home.viewPager.setCurrentItem(0);
        TestSupport.idle();
        int pointA = player.pointA;
        // While expired, a long press on A-left starts UpdateProActivity and leaves pointA where
        // it was.
        player.getView().findViewById(R.id.btn_ALeft).performLongClick();
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdateProActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pointA, player.pointA);
    }

    @Test
    public void resumeTickBringsTheExpiry() throws Exception {
        ActivityController<HomeActivity> controller = start();
        // No expiry is set on the server for this uid, so the start's check stores "1".
        TestSupport.waitFor(() -> "1".equals(expireState()));
        server.setExpireTime(uid, now + 3600, 30);
        // The last resume tick is over 5 s old.
        PlayDataStore.getInstance().putPlayInfo("last_resume_tick_time", "" + (System.currentTimeMillis() - 6000));
        // Pausing then resuming runs onResume again; with a tick older than 5 s it reruns the
        // check, which now finds the future time.
        controller.pause().resume();
        HomeFragment player = TestSupport.fragment(controller.get(), HomeFragment.class);
        TestSupport.waitFor(() -> !player.expired);
        assertEquals("0", expireState());
    }

    @Test
    public void heartbeatTicksAndUploadsThePlayLogWhenAsked() throws Exception {
        // The line is logged before start so it is already in the play log when the heartbeat
        // uploads it.
        PlayDataStore.getInstance().logPlay("played NCE_Lesson_1");
        // Marks the uid so the heartbeat's answer asks the app for its play log.
        server.requestLog(uid);
        start();
        TestSupport.waitFor(() -> server.uploadedLog(uid) != null);
        assertTrue(server.uploadedLog(uid).contains("played NCE_Lesson_1"));
        // At least one tick, since more may arrive while waiting for the upload.
        assertTrue(server.tickCount(uid) >= 1);
    }
}
