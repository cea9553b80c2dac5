/*
 * Drives the subtitle features end to end from HomeActivity's start: the strip and list tabs
 * following playback, the lyric settings dialog, the full-screen lyric screen, tapping a word to
 * look it up and mark it, the landscape screen, and the display options. setUp starts a backend
 * that answers this device as VIP for every test. start(name) copies the bundled sample under the
 * given name, writes a five-cue GBK .srt and a one-line .lrc beside it, and records the copy as
 * the last file. It then waits until the wave is split and the expiry check has stored 0. The
 * tests act through broadcasts, menu tags, tab labels and clicks, idling the main looper after
 * each one so the app's handlers have run before any assertion.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.datastore.PlayDataStore;
import app.dialog.BaseDialog;
import app.dialog.DictionaryDialog;
import app.dialog.MenuPopup;
import com.example.ffmpeg_test.Util.AppUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The subtitle, lyric screen, word lookup, landscape and display jobs, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleJobsTest {
    /**
     * Five cues. Cue 2 runs from 3900 to 6500 ms and has two lines, Two there and 第二, which the
     * line-one switch test uses. Cue 4 starts at 10000 ms, so tapping list row 3 must put the
     * player between 9000 and 11000.
     */
    static final String SRT = "1\n00:00:00,500 --> 00:00:03,000\nOne here\n\n2\n00:00:03,900 --> 00:00:06,500\nTwo there\n第二\n\n"
            + "3\n00:00:07,600 --> 00:00:09,000\nThree\n\n4\n00:00:10,000 --> 00:00:12,800\nFour\n\n5\n00:00:13,900 --> 00:00:15,500\nFive\n";
    private Application app;
    private BackendServer server;
    private HomeActivity home;
    private HomeFragment f;
    private String media;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setUpHost();
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.serve(Files.createTempDirectory("backend").toFile());
        // The expiry is in epoch seconds, one day ahead: milliseconds divided by 1000, plus 86400.
        server.setExpireTime(AppUtil.getUid(), System.currentTimeMillis() / 1000 + 86400, 30);
    }

    @After
    public void tearDown() {
        TestSupport.end();
        server.stop();
    }

    // Starts the app on a copy of the sample with the given name, a GBK .srt and a stray .lrc beside it.
    private void start(String name) throws Exception {
        File file = new File(AppUtil.getDirPath("media"), name);
        // REPLACE_EXISTING lets a name that is already in the media folder be copied again.
        Files.copy(new File(TestSupport.SAMPLE_ASSET).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The subtitle bytes are GBK, so the Chinese line reads back as 第二 once the lyric charset
        // is set to gbk.
        Files.write(new File(AppUtil.replaceExtension(file.getPath(), "srt")).toPath(), SRT.getBytes("GBK"));
        // The .lrc text matches no .srt cue, so the strip assertions show that the .srt is the one
        // being shown.
        Files.write(new File(AppUtil.replaceExtension(file.getPath(), "lrc")).toPath(), "[00:00.50]lrc line\n".getBytes("UTF-8"));
        media = file.getAbsolutePath();
        // The copy's path differs from the sample's, so its duration is registered here; otherwise
        // the media info provider would report DEFAULT_DURATION_MS.
        TestSupport.durations.put(org.robolectric.shadows.util.DataSource.toDataSource(media), TestSupport.sampleDuration);
        PlayDataStore.getInstance().putPlayInfo("last_init_privacy", "1");
        PlayDataStore.getInstance().putPlayInfo("last_file", media);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Keeps the last HomeFragment found; if none is attached, f stays null and waveLoaded
        // fails on it.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) f = (HomeFragment) fragment;
        }
        TestSupport.waveLoaded(f);
        // Waits for exactly 0, the value stored with this VIP server, not just any value.
        TestSupport.waitFor(() -> "0".equals(PlayDataStore.getInstance().getPlayInfo("expire_state")));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private String strip() {
        // The subtitle strip is the player binding's artistText.
        return f.binding.artistText.getText().toString();
    }

    // Opens the main menu and taps the item with the given tag.
    private void menu(String tag) {
        // Items are matched on their subtext tag rather than their position; if no item carries
        // the tag, the helper throws.
        home.findViewById(R.id.btn_menu_more).performClick();
        MenuPopup popup = (MenuPopup) shadowOf(app).getLatestPopupWindow();
        for (int i = 0; i < popup.getItemCount(); i++) {
            if (tag.equals(popup.getItem(i).subtext)) {
                TestSupport.clickPopupItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + tag);
    }

    private void selectTab(String label) {
        for (int i = 0; i < f.binding.tabLayout.getTabCount(); i++) {
            // Each tab's custom view is read as a TextView and compared with the label; the first
            // tab that matches is selected.
            if (label.equals(((TextView) f.binding.tabLayout.getTabAt(i).getCustomView()).getText().toString())) {
                f.binding.tabLayout.getTabAt(i).select();
                idle();
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    // Touches "here" in the strip "One here": the dictionary opens on it with the player stopped,
    // and its mark button marks it. The word marks as saved.
    private Map<String, PlayDataStore.WordMark> lookUpAndMarkHere(TextView strip) {
        // getLayout needs a laid-out strip, so the callers measure and lay it out first.
        Layout layout = strip.getLayout();
        float x = strip.getTotalPaddingLeft() + layout.getPrimaryHorizontal(strip.getText().toString().indexOf("here") + 2);
        float y = strip.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; this alone opens the dictionary, as the next lines assert.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();

        DictionaryDialog dialog = (DictionaryDialog) ShadowDialog.getLatestDialog();
        assertEquals("here", dialog.currentWord.word);
        assertFalse(f.player.isPlaying());
        dialog.findViewById(R.id.btn_mark_word).performClick();
        // Dropping the singleton and loading the marks again reads what was stored, not the
        // in-memory map, so the returned map proves that the mark was saved.
        PlayDataStore.instance = null;
        PlayDataStore.getInstance().loadWordMarks();
        return PlayDataStore.getInstance().wordMarks;
    }

    @Test
    public void subtitlesFollowPlaybackInTheStripAndTheListAndTheSettingsApply() throws Exception {
        start("talk.mp3");
        selectTab("AB模式");
        f.binding.fullscreenButton.performClick();
        // 4000 ms falls inside cue 2 (3900 to 6500), so the strip shows both of its lines,
        // starting with "Two there" and a newline.
        send(new Intent("ActionSeekToTime").putExtra("intent_extra_seek_time", 4000L));
        TestSupport.waitFor(() -> strip().startsWith("Two there\n"));

        // the list tab: tapping a line plays its segment, and the line is highlighted
        selectTab("字幕列表");
        assertEquals(View.VISIBLE, f.binding.optionLayout.getVisibility());
        RecyclerView list = f.binding.playlistView;
        // One row for each of the five cues.
        assertEquals(5, list.getAdapter().getItemCount());
        // The list has no real window, so it is measured and laid out at 800x1600 to create view
        // holders for its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertTrue(f.player.getPosition() > 9000 && f.player.getPosition() < 11000);
        // Row 3 is cue 4, which starts at 10000 ms; the row's line is marked highlighted.
        assertEquals(1, f.audioController.getLine(3).highlighted);

        // settings: bigger text, second line only, read as GBK, +100 ms kept for the file
        menu("lyric_setting");
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        float size = f.binding.artistText.getTextSize();
        // lyric_zoom_out makes the strip's text larger, as the size comparison checks.
        dialog.findViewById(R.id.lyric_zoom_out).performClick();
        assertTrue(f.binding.artistText.getTextSize() > size);
        dialog.findViewById(R.id.switch_lyric_line1).performClick();
        dialog.findViewById(R.id.btn_lyric_charset).performClick();
        assertEquals("gbk", PlayDataStore.getInstance().getPlayInfo("last_lyric_charset"));
        // One tap of the offset button gives +100 ms.
        dialog.findViewById(R.id.lyric_time_offset_out).performClick();
        assertEquals("100ms", ((TextView) dialog.findViewById(R.id.lyric_time_offset_val)).getText().toString());
        dialog.findViewById(R.id.btn_dlg_quit).performClick();
        idle();
        // A fresh store reads the offset saved for this file under its path.
        PlayDataStore.instance = null;
        assertEquals(100, PlayDataStore.getInstance().getExtra(media).lyricTimeOffset);

        selectTab("AB模式");
        // 4500 ms is again inside cue 2; with line one switched off, only 第二 remains, now read as
        // GBK.
        send(new Intent("ActionSeekToTime").putExtra("intent_extra_seek_time", 4500L));
        TestSupport.waitFor(() -> strip().equals("第二"));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // The same 800x1600 layout as above; the list is returned so calls can chain.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list;
    }

    private <T extends android.app.Activity> T next(Class<T> type) {
        // Takes the next started intent, asserts its class, and builds that activity with the same
        // intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void lyricScreenFollowsPlaysSeeksZoomsAndCloses() throws Exception {
        start("talk.mp3");
        selectTab("字幕列表");
        // On the list tab, moreButton opens LyricModeActivity, which holds all five cues.
        f.binding.moreButton.performClick();
        LyricModeActivity lyric = next(LyricModeActivity.class);
        assertEquals(5, lyric.lyricAdapter.getItemCount());

        lyric.findViewById(R.id.btn_lyric_play).performClick();
        idle();
        assertTrue(f.player.isPlaying());
        // While the player runs, the play button's text reads 暂停.
        assertEquals("暂停", ((TextView) lyric.findViewById(R.id.btn_lyric_play)).getText().toString());

        // a tapped line moves the player to its segment, and the screen highlights where it went
        laidOut(lyric.lyricRecycler).findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertTrue(f.player.getPosition() > 9000 && f.player.getPosition() < 11000);
        assertEquals(1, lyric.lyricAdapter.getLine(3).highlighted);

        // The first font row stores size 16, and the main strip takes it in pixels: 16 times
        // scaledDensity, within half a pixel.
        lyric.findViewById(R.id.btn_lyric_font).performClick();
        TestSupport.clickPopupItem(0);
        idle();
        assertEquals(16, PlayDataStore.getInstance().getPrefInt("last_lyric_text_size", 0));
        assertEquals(16 * app.getResources().getDisplayMetrics().scaledDensity, f.binding.artistText.getTextSize(), 0.5f);

        lyric.findViewById(R.id.btn_lyric_close).performClick();
        assertTrue(lyric.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAWordOfTheStripLooksItUpPausesAndMarksIt() throws Exception {
        start("talk.mp3");
        selectTab("AB模式");
        f.binding.fullscreenButton.performClick();
        // 1000 ms falls inside cue 1 (500 to 3000), whose text is One here.
        send(new Intent("ActionSeekToTime").putExtra("intent_extra_seek_time", 1000L));
        TestSupport.waitFor(() -> strip().equals("One here"));
        TextView strip = f.binding.artistText;
        // The width is fixed at 800 and the height left open; layout then uses the measured height
        // so the strip has a Layout.
        strip.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        strip.layout(0, 0, 800, strip.getMeasuredHeight());
        // The stored mark records the media file it was made in.
        assertEquals(media, lookUpAndMarkHere(strip).get("here").filePath);
    }

    // Opens landscape the app's way: key O on the start screen.
    private MainLandActivity landscape() throws Exception {
        home.onKeyDown(KeyEvent.KEYCODE_O, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_O));
        idle();
        return next(MainLandActivity.class);
    }

    @Test
    public void landscapePlaysTheSameFileAndItsControlsReachThePlayer() throws Exception {
        // clip.mp4 is a copy of the sample under another name, so it gets the sample's duration
        // through start.
        start("clip.mp4");
        selectTab("字幕断句");
        // 10500 ms is inside cue 4; the position is noted so the test can check that opening
        // landscape leaves the player where it was.
        send(new Intent("ActionSeekToTime").putExtra("intent_extra_seek_time", 10500L));
        int place = f.player.getPosition();
        MainLandActivity land = landscape();
        assertEquals("clip.mp4", ((TextView) land.findViewById(R.id.landscape_file_name)).getText().toString());
        assertEquals(place, f.player.getPosition());

        land.findViewById(R.id.btn_play).performClick();
        idle();
        assertTrue(f.player.isPlaying());
        // The seek bar catches up over later idles, so it is polled rather than read once.
        TestSupport.waitFor(() -> land.mSeekBar.getProgress() >= place);
        land.findViewById(R.id.btn_pause).performClick();
        idle();
        assertFalse(f.player.isPlaying());
        // seek ± move the player 5 s and the toast shows where it goes
        int at = f.player.getPosition();
        land.findViewById(R.id.btn_seekBack).performClick();
        // The toast is read right after the click, before idling, while the new position is
        // checked only after the idle.
        assertTrue(((TextView) land.findViewById(R.id.ctrMaskViewToast)).getText().toString().endsWith(AppUtil.formatTime(at - 5000, 0)));
        idle();
        assertEquals(at - 5000, f.player.getPosition());
        land.findViewById(R.id.btn_seekForward).performClick();
        assertTrue(((TextView) land.findViewById(R.id.ctrMaskViewToast)).getText().toString().endsWith(AppUtil.formatTime(at, 0)));
        idle();
        assertEquals(at, f.player.getPosition());
        // Next and then previous segment must bring segmentIndex back to where it started.
        int segment = f.segmentIndex;
        land.findViewById(R.id.btn_next_seg).performClick();
        idle();
        assertEquals(segment + 1, f.segmentIndex);
        land.findViewById(R.id.btn_prev_seg).performClick();
        idle();
        assertEquals(segment, f.segmentIndex);
        ((com.example.ffmpeg_test.Util.PickerView) land.findViewById(R.id.tv_speed_picker)).listener.onSelected("150");
        idle();
        assertEquals(150, f.player.speedPercent);
        // with volume keys as speed, landscape's volume key steps the speed
        PlayDataStore.getInstance().putPlayInfo("volume_or_speed", "1");
        land.onKeyDown(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
        idle();
        assertEquals(160, f.player.speedPercent);
        land.findViewById(R.id.btn_lyric_list).performClick();
        assertEquals(View.GONE, land.findViewById(R.id.landscape_lyric_view).getVisibility());

        land.findViewById(R.id.btn_quit_landscape).performClick();
        assertTrue(land.isFinishing());
        // back in portrait, the end of the file still restarts it
        f.binding.lockButton.performClick();
        // Completion is raised on the shadow of the inner media player, and the player must be
        // playing again afterwards.
        shadowOf(f.player.player).invokeCompletionListener();
        assertTrue(f.player.isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAWordOfTheLandscapeStripLooksItUpPausesAndMarksIt() throws Exception {
        start("clip.mp4");
        // The seek to 1000 ms inside cue 1 comes before landscape opens; play then fills the
        // landscape strip with One here.
        send(new Intent("ActionSeekToTime").putExtra("intent_extra_seek_time", 1000L));
        MainLandActivity land = landscape();
        land.findViewById(R.id.btn_play).performClick();
        idle();
        assertTrue(f.player.isPlaying());
        TextView strip = land.findViewById(R.id.lyricStripView);
        TestSupport.waitFor(() -> strip.getText().toString().equals("One here"));
        assertTrue(lookUpAndMarkHere(strip).containsKey("here"));
    }

    @Test
    public void displayOptionsHideVideoMaskAndWaveAndVolumeKeysSetSpeed() throws Exception {
        start("clip.mp4");
        menu("hide_mask");
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        // switch_show_video makes the video surface INVISIBLE.
        dialog.findViewById(R.id.switch_show_video).performClick();
        assertEquals(View.INVISIBLE, f.binding.surfaceView.getVisibility());
        // durationText's visibility is read before and after the mask switch, so only a change is
        // checked, not its direction.
        int mask = f.binding.durationText.getVisibility();
        dialog.findViewById(R.id.switch_show_lyric_mask).performClick();
        assertTrue(mask != f.binding.durationText.getVisibility());
        dialog.findViewById(R.id.switch_show_wave).performClick();
        assertEquals(View.GONE, f.binding.waveView.getVisibility());
        dialog.findViewById(R.id.switch_lyric_mask_top).performClick();
        // The default of 1 is passed so that an unwritten key would fail; the switch must have
        // stored 0.
        assertEquals(0, PlayDataStore.getInstance().getPrefInt("last_lyric_mask_top", 1));
        dialog.findViewById(R.id.btn_dlg_quit).performClick();

        menu("remote_ctl");
        // The remote_ctl dialog turns volume keys into speed control, so key W raises the speed
        // from 100 to 110.
        ShadowDialog.getLatestDialog().findViewById(R.id.switch_volume_speed).performClick();
        home.onKeyDown(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
        idle();
        assertEquals(110, f.player.speedPercent);
    }
}
