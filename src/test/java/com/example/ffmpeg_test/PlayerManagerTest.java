/*
 * Unit checks of the PlayerManager singleton on Robolectric's ShadowMediaPlayer: percentage steps
 * for speed and pitch, recovery after a failed prepare, and the timer's tick states. setUp resets
 * shared state first, so percentages and the timer start from their defaults.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    private PlayerManager player;

    @Before
    public void setUp() {
        TestSupport.reset();
        player = PlayerManager.getInstance();
    }

    @Test
    public void speedAndPitchMoveTenPercentAStepWithinTenToThreeHundred() {
        // The values fit 100 plus 10 per step, clamped to 10-300, with kind 1 for speed and 2 for
        // pitch: step 3 gives 130, step 0 gives 100, -3 gives 70, and -20 would be -100 and stops
        // at 10.
        assertEquals(130, player.setPlaybackValue(3, 1));
        assertEquals(100, player.setPlaybackValue(0, 1));
        assertEquals(70, player.setPlaybackValue(-3, 1));
        assertEquals(10, player.setPlaybackValue(-20, 1));
        // A direct speed of 500 is clamped to 300.
        assertEquals(300, player.setSpeed(500));
        assertEquals(90, player.setPlaybackValue(-1, 2));
        assertEquals(90, player.pitchPercent);
        assertEquals(300, player.speedPercent);
        // A kind other than speed or pitch returns 0.
        assertEquals(0, player.setPlaybackValue(1, 3));
    }

    // A file that the device's player cannot prepare leaves the player ready for the next file.
    @Test
    public void aFileThatFailsToPrepareLeavesThePlayerReadyForTheNext() {
        // Every source reports 1000 ms of media and no preparation delay, so prepare completes at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer device = shadowOf(player.player);
        // EMULATE makes calls made in a wrong state act as a real MediaPlayer would, rather than
        // being ignored silently.
        device.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.reset();
        player.setDataSource("/sdcard/damaged.mp3");
        // Forcing ERROR after the source is set makes prepare return false.
        device.setState(ShadowMediaPlayer.State.ERROR);
        assertFalse(player.prepare());
        // The reset must clear the ERROR state, or the second prepare would fail too.
        player.reset();
        player.setDataSource("/sdcard/lesson.mp3");
        assertTrue(player.prepare());
    }

    @Test
    public void timerIsOffStartsCountsAndExpires() {
        // 0 means no timer: timeoutMillis is still unset.
        assertEquals(0, player.tickTimer());
        player.timeoutMillis = 60000;
        long before = System.currentTimeMillis();
        // The first tick with a span arms deadlineMillis at now plus the span and returns 1.
        assertEquals(1, player.tickTimer());
        assertTrue(player.deadlineMillis >= before + 60000 && player.deadlineMillis <= System.currentTimeMillis() + 60000);
        // 2 means counting toward a deadline already set.
        assertEquals(2, player.tickTimer());
        // the span has passed
        player.deadlineMillis = System.currentTimeMillis() - 1;
        // -1 reports that the deadline has passed; since timeoutMillis is still 60000, the next
        // tick arms a new deadline and returns 1.
        assertEquals(-1, player.tickTimer());
        assertEquals(1, player.tickTimer());
    }
}
