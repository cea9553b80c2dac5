/*
 * Runs the wave, segment and repeat features through HomeFragment on the bundled sample. start
 * launches home and waits for the wave split and for the expiry check to write its state.
 * unexpired then writes what a passed check writes; edits made while expired are stopped (see
 * expiredUserIsStoppedAtTheGate). The helpers click views in the fragment's root layout, select a
 * mode tab by its label's index in logLines, seek, and send single repeat ticks. handTicks stops
 * the repeat service's own thread so that only the sent ticks move the loop. Positions are
 * compared with a 50 ms tolerance.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.datastore.PlayDataStore;
import app.dialog.BaseDialog;

/**
 * The wave, segment and repeat jobs, driven from the player screen of the started app on the bundled
 * sample (speech at 0.61-2.48, 3.98-6.26, 7.69-8.61, 10.09-12.53, 14.04-15.00 s; lines at 0.5, 3.9,
 * 7.6, 10.0, 13.9 s).
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentRepeatTest {
    private HomeActivity activity;
    private HomeFragment f;
    private server.BackendServer backend;

    @After
    public void tearDown() {
        TestSupport.end();
        // Only the test that starts a backend sets this field, so it stays null elsewhere.
        if (backend != null) backend.stop();
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.setUpHost();
    }

    private void start() throws Exception {
        activity = TestSupport.startHome().get();
        f = TestSupport.fragment(activity, HomeFragment.class);
        // the wave is split and the start's expiry check has answered
        TestSupport.waveLoaded(f);
        // The expiry check answers asynchronously; expire_state stays empty until it has written.
        TestSupport.waitFor(() -> !f.preferences.getPlayInfo("expire_state").isEmpty());
    }

    // What a passed expiry check writes.
    private void unexpired() {
        // Called after start, whose wait ensures the check has already written, so these values
        // are not overwritten afterwards.
        f.expired = false;
        f.preferences.putPlayInfo("expire_state", "0");
    }

    private View view(int id) {
        return f.rootLayout.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        TestSupport.idle();
    }

    private void longClick(int id) {
        view(id).performLongClick();
        TestSupport.idle();
    }

    private void tab(String label) {
        // The tab index is the label's position in logLines, so the tabs must keep that order.
        f.binding.tabLayout.getTabAt(f.logLines.indexOf(label)).select();
        TestSupport.idle();
    }

    private void at(int ms) {
        f.player.seekTo(ms);
        TestSupport.idle();
    }

    private void menu(int position) {
        TestSupport.clickPopupItem(position);
        TestSupport.idle();
    }

    // One tick of the repeat service.
    private void tick() {
        // Sent as a broadcast, the tick runs the same repeat check the service would trigger; idle
        // delivers it.
        activity.sendBroadcast(new Intent("PlayerRepeatCheckAction").putExtra("intent_extra_repeat_check", 1));
        TestSupport.idle();
    }

    // The test's ticks alone move the repeat: the repeat service's own ticks end.
    private void handTicks() throws InterruptedException {
        // Sets the stop flag, interrupts any sleep, and joins the thread so it is gone before the
        // test ticks; idle then drains what it posted.
        TestSupport.repeatService.binder.stopRequested = true;
        TestSupport.repeatService.binder.thread.interrupt();
        TestSupport.repeatService.binder.thread.join();
        TestSupport.idle();
    }

    private int position() {
        return f.player.getPosition();
    }

    // Clicks (or long-clicks) a row of the popup menu shown last.
    private void popupRow(int listId, int position, boolean longClick) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is never laid out here on its own, so its RecyclerView would have no
        // child rows; measuring and laying it out at 800x1600 creates rows that getChildAt can
        // reach.
        content.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 800, 1600);
        View row = ((RecyclerView) content.findViewById(listId)).getChildAt(position);
        if (longClick) row.performLongClick(); else row.performClick();
        TestSupport.idle();
    }

    @Test
    public void abRepeatLoopsBetweenTheMarksWithFineStepsBlinkAndReset() throws Exception {
        start();
        tab("AB模式");
        at(1000);
        click(R.id.btn_A);
        at(5000);
        click(R.id.btn_B);
        assertEquals(1000, f.pointA);
        // A is read from the fragment, B from the wave view.
        assertEquals(5000, f.binding.waveView.repeatPosB);
        unexpired();
        // After unexpired, one fine step moves A right by 200 ms: 1000 to 1200.
        click(R.id.btn_ARight);
        assertEquals(1200, f.pointA);

        click(R.id.btn_play);
        at(4900);
        // A tick at 4900 ms, just before B at 5000, already sends playback back to A at 1200.
        tick();
        assertEquals(1200, position(), 50);
        // the repeat service's own ticks keep the loop
        at(4950);
        // Without hand ticks, the service's own ticks bring playback back below 2000.
        TestSupport.waitFor(() -> position() < 2000);

        click(R.id.btn_pause);
        at(8000);
        // From 8000, blink play keeps the 4000 ms span and sets A 2000 before the position: A
        // 6000, B 10000.
        click(R.id.btn_blink_play);
        assertEquals(4000, f.pointB - f.pointA);
        assertEquals(8000, f.pointA + 2000, 50);
        // A long click resets A-B to the whole file.
        longClick(R.id.btn_reset_ab);
        assertEquals(0, f.pointA);
        assertEquals(f.duration, f.pointB);
    }

    @Test
    public void silenceAndSubtitleSplitsRepeatEachSegmentThenAdvance() throws Exception {
        PlayDataStore.getInstance().setConfig("last_repeat_cnt_setting", "2");
        start();
        tab("智能断句");
        // The silence split finds the five speech runs; segment 0 is 610-2480.
        assertEquals(5, f.binding.waveView.getABSize());
        assertEquals(610, f.pointA);
        assertEquals(2480, f.pointB);

        click(R.id.btn_next_seg);
        assertEquals(1, f.segmentIndex);
        assertEquals(3980, f.pointA);
        click(R.id.btn_prev_seg);
        assertEquals(0, f.segmentIndex);
        // a volume key set to act as a command steps to the next segment
        PlayDataStore.getInstance().setConfig("vol_as_cmd", "1");
        // With vol_as_cmd set, volume-down acts as next segment.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        TestSupport.idle();
        assertEquals(1, f.segmentIndex);
        click(R.id.btn_prev_seg);

        // B plus af_b (200 ms) less 150 ms ends a pass; the pass restarts bf_a (200 ms) before A
        at(2600);
        // The pass ends at 2480 + 200 - 150 = 2530, so 2600 is past it; the first pass restarts at
        // 610 - 200 = 410, and repeatCount reaches 2.
        tick();
        assertEquals(2, f.repeatCount);
        assertEquals(410, position(), 50);
        at(2600);
        tick();
        // With the count of 2 used up, the next pass advances to segment 1, resets repeatCount to
        // 1 and starts at 3980 - 200 = 3780.
        assertEquals(1, f.segmentIndex);
        assertEquals(1, f.repeatCount);
        assertEquals(3780, position(), 50);

        tab("字幕断句");
        assertEquals(5, f.binding.waveView.getABSize());
        // Under the subtitle split, segment 1 starts at its line, 3900, and ends at 7100, 500 ms
        // before the next line at 7600.
        assertEquals(3900, f.binding.waveView.getRange(1).start);
        assertEquals(7100, f.binding.waveView.getRange(1).end);
    }

    @Test
    public void sequentSegmentsRepeatAsOneSpanWhilePrevNextStepByOneWhenSoSet() throws Exception {
        PlayDataStore store = PlayDataStore.getInstance();
        store.setConfig("seg_repeat_sequent", "2");
        store.setConfig("last_repeat_cnt_setting", "1");
        store.setConfig("check_seg_repeat_span", "0");
        start();
        WaveView wave = f.binding.waveView;
        // With seg_repeat_sequent at 2, one A-B spans two segments: range 0's start to range 1's
        // end.
        assertEquals(wave.getRange(0).start, f.pointA);
        assertEquals(wave.getRange(1).end, f.pointB);

        at(f.pointB + 100);
        // After the single pass, the window moves on by two, to segments 2 and 3.
        tick();
        assertEquals(2, f.segmentIndex);
        assertEquals(wave.getRange(3).end, f.pointB);

        // Next steps by one segment, not two: index 3, with A at range 3's start.
        click(R.id.btn_next_seg);
        assertEquals(3, f.segmentIndex);
        assertEquals(wave.getRange(3).start, f.pointA);
    }

    @Test
    public void segmentEditsSplitAddMergeRemoveUndoMoveAndReset() throws Exception {
        start();
        unexpired();
        at(1500);
        // Inserting at 1500 splits 610-2480 into 610-1500 and 1500-2480, giving six segments with
        // B at 1500.
        click(R.id.btn_insertDot);
        assertEquals(6, f.binding.waveView.getABSize());
        assertEquals(1500, f.pointB);

        at(3000);
        // Adding at 3000, in the silence between 2480 and 3980, creates range 2 starting at 3000.
        click(R.id.btn_addDot);
        assertEquals(7, f.binding.waveView.getABSize());
        assertEquals(3000, f.binding.waveView.getRange(2).start);

        at(1000);
        // A long-click merge at 1000 joins segment 0 with the next, so B returns to 2480 and seven
        // become six.
        longClick(R.id.btn_mergeDot);
        assertEquals(6, f.binding.waveView.getABSize());
        assertEquals(2480, f.pointB);

        // A long-click remove drops a segment, leaving five; menu row 0 brings it back, giving six
        // again with range 0 at 610.
        longClick(R.id.btn_removeDot);
        assertEquals(5, f.binding.waveView.getABSize());
        click(R.id.btn_segMore);
        popupRow(R.id.more_seg_menu_view, 0, false);
        assertEquals(6, f.binding.waveView.getABSize());
        assertEquals(610, f.binding.waveView.getRange(0).start);

        f.segmentIndex = 0;
        // A fine step on B moves it right by 150: 2480 to 2630. A long click on A's left step
        // takes A to 0.
        click(R.id.btn_seg_BRight);
        assertEquals(2630, f.pointB);
        longClick(R.id.btn_seg_ALeft);
        assertEquals(0, f.pointA);

        click(R.id.btn_segMore);
        // Long-clicking menu row 2 restores the five silence segments, with A back at 610.
        popupRow(R.id.more_seg_menu_view, 2, true);
        assertEquals(5, f.binding.waveView.getABSize());
        assertEquals(610, f.pointA);
    }

    @Test
    public void bookmarkedSegmentsPlayByThemselvesAndCanBeUnmarked() throws Exception {
        start();
        unexpired();
        // Marking the current segment stores it and adds the favourites tab to logLines.
        click(R.id.btn_mark_seg);
        assertEquals(1, f.segments.size());
        assertTrue(f.logLines.contains("播放收藏"));

        click(R.id.btn_next_seg);
        // From segment 1, the favourites tab plays only the marked segment 0: A and the position
        // are both 610.
        tab("播放收藏");
        assertTrue(f.albumMode2);
        assertEquals(610, f.pointA);
        assertEquals(610, position(), 50);

        // A long click unmarks it, which clears the stored marks, leaves favourites mode and
        // removes the tab.
        longClick(R.id.btn_mark_seg);
        assertEquals(0, PlayDataStore.getInstance().loadMarkSegments(f.filePath).size());
        assertFalse(f.albumMode2);
        assertFalse(f.logLines.contains("播放收藏"));
    }

    @Test
    public void markedSegmentsRepeatByTheMarkShareAndFavouritesWrap() throws Exception {
        PlayDataStore.getInstance().setConfig("last_repeat_cnt_setting", "2");
        PlayDataStore.getInstance().setConfig("mark_seg_repeat_much", "15");
        start();
        unexpired();
        click(R.id.btn_mark_seg);
        // With a base count of 2, marked segment 0 gets a limit of 3, while unmarked segment 1
        // keeps 2.
        assertEquals(3, f.repeatLimit);
        click(R.id.btn_next_seg);
        assertEquals(2, f.repeatLimit);
        click(R.id.btn_next_seg);
        // Segment 2 is marked too, so the favourites are segments 0 and 2.
        click(R.id.btn_mark_seg);

        tab("播放收藏");
        // Three passes past segment 0's end use up its limit of 3 and move to favourite 1, which
        // is wave range 2.
        for (int pass = 1; pass <= 3; pass++) {
            assertEquals(0, f.segmentIndex2);
            at(2600);
            tick();
        }
        assertEquals(1, f.segmentIndex2);
        assertEquals(f.binding.waveView.getRange(2).start, f.pointA);
        // Three passes on the last favourite wrap back to favourite 0 at 610.
        for (int pass = 1; pass <= 3; pass++) {
            at(f.pointB + 100);
            tick();
        }
        assertEquals(0, f.segmentIndex2);
        assertEquals(610, f.pointA);
    }

    @Test
    public void savedPartsAreListedPlayedAnnotatedAndDeleted() throws Exception {
        start();
        unexpired();
        click(R.id.btn_part_more);
        // Part menu item 0 saves the current A-B as a part: once for segment 0, and once after
        // stepping to segment 1.
        menu(0);
        click(R.id.btn_next_seg);
        click(R.id.btn_part_more);
        menu(0);
        assertEquals(2, PlayDataStore.getInstance().getPlayParts(f.filePath).size());

        click(R.id.btn_part_more);
        // Item 1 brings back the first saved part's bounds, 610-2480, although segment 1 was
        // current.
        menu(1);
        assertEquals(610, f.pointA);
        assertEquals(2480, f.pointB);

        click(R.id.btn_part_more);
        // Item 3 opens the parts dialog; clicking row 1 plays the second part, at 3980.
        menu(3);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_part_list);
        TestSupport.row(list, 1).performClick();
        TestSupport.idle();
        assertEquals(3980, f.pointA);

        TestSupport.row(list, 0).findViewById(R.id.btn_item_more).performClick();
        // Row menu item 0 opens the note field; the mark button saves the typed note with the
        // part.
        menu(0);
        View row = TestSupport.row(list, 0);
        ((EditText) row.findViewById(R.id.edit_part_info)).setText("greeting");
        row.findViewById(R.id.btn_part_mark).performClick();
        TestSupport.idle();
        // Clearing the cache makes getPlayParts reload, so the note is checked as saved.
        PlayDataStore.getInstance().playParts = null;
        assertEquals("greeting", PlayDataStore.getInstance().getPlayParts(f.filePath).get(0).mark);

        TestSupport.row(list, 1).findViewById(R.id.btn_item_more).performClick();
        // Item 1 of row 1's menu deletes that part from both the list and the store.
        menu(1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, PlayDataStore.getInstance().getPlayParts(f.filePath).size());
    }

    @Test
    public void aSavedPartOfAnotherFilePlaysItsABFromTheRecentList() throws Exception {
        // Starts a backend whose expiry check passes; tearDown stops it.
        backend = TestSupport.unexpired();
        start();
        TestSupport.waitFor(() -> !f.expired);
        File other = new File(com.example.ffmpeg_test.Util.AppUtil.getDirPath("media"), "other.mp3");
        java.nio.file.Files.copy(new File(TestSupport.SAMPLE_ASSET).toPath(), other.toPath());
        // A copy of the sample is registered with the scanner and given a saved part, 3980-6260,
        // before the recent screen opens.
        app.datastore.FileScanner.addFile(other.getPath());
        PlayDataStore.getInstance().addPlayPart(other.getPath(), 3980, 6260);
        TestSupport.grantFiles();
        TestSupport.fromHub(activity, "最近播放、收藏、段列表");
        RecentFileActivity recent = TestSupport.opened(RecentFileActivity.class);
        recent.tabLayout.getTabAt(1).select();
        TestSupport.idle();
        androidx.viewpager.widget.ViewPager pager = recent.findViewById(R.id.vpRecentFile);
        TestSupport.row(((ContentFileActivity.TabPagerAdapter) pager.getAdapter()).fragments.get(1).getView().findViewById(R.id.list_file_view), 0).performClick();
        TestSupport.row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_part_list), 0).performClick();
        TestSupport.idle();
        // The file switch completes asynchronously; the wait for autoResume comes before A-B is
        // read.
        TestSupport.waitFor(() -> f.autoResume);
        TestSupport.idle();
        assertEquals(other.getPath(), f.filePath);
        assertEquals(3980, f.pointA);
        assertEquals(6260, f.pointB);
    }

    @Test
    public void theLandscapeScreenFollowsASegmentChangeFromAFreshStart() throws Exception {
        start();
        File video = new File(com.example.ffmpeg_test.Util.AppUtil.getDirPath("media"), "lesson.mp4");
        java.nio.file.Files.copy(new File(TestSupport.SAMPLE_ASSET).toPath(), video.toPath());
        // The video gets a subtitle file with the same base name beside it.
        java.nio.file.Files.copy(new File("src/main/assets/sample/NCE_Lesson_1.lrc").toPath(), new File(video.getParent(), "lesson.lrc").toPath());
        // FileListAction with file_path switches the player to the video, after which the wave is
        // split again.
        activity.sendBroadcast(new Intent("FileListAction").putExtra("file_path", video.getPath()));
        TestSupport.idle();
        TestSupport.waveLoaded(f);
        click(R.id.btn_pause);
        unexpired();
        // Key O opens the landscape screen.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_O, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_O));
        TestSupport.idle();
        MainLandActivity land = TestSupport.opened(MainLandActivity.class);
        int line = land.landLyricAdapter.currentIndex;
        // Key D in landscape moves the fragment to segment 1, and the landscape lyric line
        // follows.
        land.onKeyDown(android.view.KeyEvent.KEYCODE_D, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_D));
        TestSupport.idle();
        assertEquals(1, f.segmentIndex);
        assertTrue(line != land.landLyricAdapter.currentIndex);
    }

    // Lets the playing repeat service tick through a pause at B and the repeat after it; the
    // player's timer runs on the wall clock.
    private void pauseThenRepeat(int span) throws Exception {
        // During the pause at B, the player reports buffering with timeoutMillis equal to the
        // span. The deadline is copied before playback restarts near the start, and the wall clock
        // must then be past it, so the full span elapsed.
        TestSupport.waitFor(() -> f.player.isBuffering());
        assertEquals(span, f.player.timeoutMillis);
        long deadline = f.player.deadlineMillis;
        TestSupport.waitFor(() -> f.player.player.isPlaying() && position() < 1000);
        assertTrue(System.currentTimeMillis() >= deadline);
    }

    @Test
    public void repeatsPauseForAFixedSpanOrAShareOfTheSegment() throws Exception {
        PlayDataStore.getInstance().setConfig("last_sleep_span", "1500");
        start();
        click(R.id.btn_play);
        at(2600);
        pauseThenRepeat(1500);
        // After the pause, playback restarts 200 ms before A (610 - 200 = 410) on the second pass.
        assertEquals(410, position(), 50);
        assertEquals(2, f.repeatCount);

        // the setting screen switches to half of the segment: (2480 - 610) / 2 = 935 ms
        activity.sendBroadcast(new Intent("setting_data_change_sleep_span_percent").putExtra("setting_sleep_span", 50));
        at(2600);
        // The broadcast switches the pause to half of the segment, so the next pause lasts 935 ms.
        pauseThenRepeat(935);
        click(R.id.btn_pause);
    }

    private String name() {
        return new File(f.filePath).getName();
    }

    @Test
    public void albumPlaysInOrderWithPerFileRepeatsSkipsAndLoopOne() throws Exception {
        // The album's three files are created in a lesson folder under the app's files directory.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson");
        PlayDataStore store = PlayDataStore.getInstance();
        store.ensureAlbums();
        PlayDataStore.Album album = new PlayDataStore.Album("lesson");
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3"}) {
            album.addFile(TestSupport.mediaFile(dir, name, TestSupport.DEFAULT_DURATION_MS, "lesson", null).getPath());
        }
        // skip 5 s at the start and 10 s at the end; a and c hold saved A-B positions
        album.startOffsetTime = 5000;
        album.endOffsetTime = 10000;
        album.repeatPos = new ArrayList<>(Arrays.asList(0, 2));
        store.albums.put("lesson", album);
        store.saveAlbums();
        // Each file of the album plays its A-B twice.
        store.setConfig("album_repeat_cnt", "2");
        start();
        tab("AB模式");

        activity.sendBroadcast(new Intent("FileListAction").putExtra("play_album", "lesson").putExtra("play_album_index", 0));
        TestSupport.idle();
        handTicks();
        assertEquals("a.mp3", name());
        assertEquals(5000, f.pointA);
        // A sits at the 5 s start skip.
        assertEquals(50000, f.pointB);

        click(R.id.btn_show_album);
        // Menu item 3 opens the album dialog; toggling the play mode and quitting sets albumMode
        // to 1.
        menu(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.switchPlayMode).performClick();
        dialog.findViewById(R.id.btn_dlg_quit).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, f.albumMode);

        // each file plays its A-B twice, then the next file with saved positions follows
        at(49900);
        tick();
        assertEquals("a.mp3", name());
        at(49900);
        // The second pass ends a's count of 2, and playback moves to c, skipping b, which has no
        // saved positions.
        tick();
        assertEquals("c.mp3", name());

        click(R.id.btn_show_album);
        // Album menu item 1 steps back to a, and item 2 forward to c.
        menu(1);
        assertEquals("a.mp3", name());
        click(R.id.btn_show_album);
        menu(2);
        assertEquals("c.mp3", name());

        click(R.id.btn_show_album);
        menu(3);
        // Toggling the play mode again keeps c: after two passes it restarts at A, 5000.
        ShadowDialog.getLatestDialog().findViewById(R.id.switchPlayMode).performClick();
        at(49900);
        tick();
        at(49900);
        tick();
        assertEquals("c.mp3", name());
        assertEquals(5000, position(), 50);
        click(R.id.btn_pause);
    }

    @Test
    public void waveSettingsZoomTheTimelineAndSwitchTheWave() throws Exception {
        start();
        click(R.id.btn_setting_wave);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_zoom_in).performClick();
        // One zoom-in step sets the timeline scale to 7200.
        assertEquals(7200, f.binding.waveView.getPxTime());
        popup.findViewById(R.id.btn_show_change_wave).performClick();
        // The change-wave button unlocks the wave view, and the initial-wave button locks it
        // again.
        assertFalse(f.binding.waveView.locked);
        popup.findViewById(R.id.btn_show_init_wave).performClick();
        assertTrue(f.binding.waveView.locked);
    }

    @Test
    public void expiredUserIsStoppedAtTheGate() throws Exception {
        start();
        // Without unexpired, the check leaves expired true, so the insert is stopped: still five
        // segments, with either a dialog open or UpdateProActivity started.
        assertTrue(f.expired);
        at(1500);
        click(R.id.btn_insertDot);
        assertEquals(5, f.binding.waveView.getABSize());
        assertTrue(BaseDialog.isOpen(activity)
                || shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("UpdateProActivity"));
    }
}
