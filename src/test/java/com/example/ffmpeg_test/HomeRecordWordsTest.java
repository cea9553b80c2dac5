/*
 * Starts HomeActivity with an unexpired account in A-B repeat mode and copies the sample lesson's
 * mp3 and lrc into the media directory as lesson.*. The lesson's duration is registered with
 * Robolectric's media shadow through TestSupport.durations, and the file is opened with a
 * FileListAction broadcast. The tests drive RecordDialog over the player's A-B segment, the
 * marked-words hub and the word-count screens. Time is moved by advancing the main looper's clock,
 * not by waiting in real time. record() is the shared path: it opens the dialog, starts recording,
 * replaces the microphone's output with the lesson file given a 1000 ms duration, then stops
 * recording.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.datastore.AppConfig;
import app.datastore.PlayDataStore;
import app.dialog.RecordDialog;

import com.example.ffmpeg_test.Util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import server.BackendServer;

/** Recording and the word screens reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeRecordWordsTest {
    BackendServer server;
    ActivityController<HomeActivity> home;
    HomeFragment player;
    /**
     * Absolute path of the copied mp3; the lrc with the same base name sits beside it.
     */
    String lesson;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setUpHost();
        server = TestSupport.unexpired();
        // A-B repeat mode.
        PlayDataStore.getInstance().putPlayInfo("last_repeat_mode", "2");
        home = TestSupport.startHome();
        player = TestSupport.fragment(home.get(), HomeFragment.class);
        // Waits for the start's expiry check to store "0", so expiry gating does not block the A-B
        // and recording actions below.
        TestSupport.waitFor(() -> "0".equals(PlayDataStore.getInstance().getPlayInfo("expire_state")));
        // The sample lesson with its subtitles, opened from a file list.
        File dir = new File(AppUtil.getDirPath("media"));
        // Both copies overwrite any earlier ones and share the base name lesson.
        for (String ext : new String[]{"mp3", "lrc"}) {
            Files.copy(new File("src/main/assets/sample/NCE_Lesson_1." + ext).toPath(), new File(dir, "lesson." + ext).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        lesson = new File(dir, "lesson.mp3").getAbsolutePath();
        // Robolectric's media shadow needs a duration registered for each data source it plays;
        // without it the lesson could not be prepared.
        TestSupport.durations.put(DataSource.toDataSource(lesson), TestSupport.sampleDuration);
        send(new Intent("FileListAction").putExtra("file_path", lesson));
        // the chosen file starts a second later
        idleFor(1000);
    }

    @After
    public void tearDown() {
        TestSupport.end();
        server.stop();
    }

    private static void send(Intent intent) {
        // Broadcasts through the application context, then idles so receivers run before the
        // caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        TestSupport.idle();
    }

    private static void idleFor(int ms) {
        // Advances the main looper's clock by ms and runs every delayed message due within it;
        // plain idle() runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The player's record button opens the dialog, which records one second of speech.
    private RecordDialog record() throws Exception {
        player.binding.audioButton.performClick();
        RecordDialog dialog = (RecordDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_start_record).performClick();
        // 600 ms passes the half-second pause the player takes ahead of recording, so the player
        // has stopped and recording has begun.
        idleFor(600);
        assertFalse(player.player.isPlaying());
        assertTrue(AppConfig.getInstance().isRecording);
        // The meter counts down from the limit: 15 s into the minute, 45 s or less are left.
        dialog.startTime -= 15;
        // The first space-separated token of the meter is parsed as an integer, so a text such as
        // "45 …" satisfies the wait.
        TestSupport.waitFor(() -> Integer.parseInt(dialog.timeText.getText().toString().split(" ")[0]) <= 45);
        // The pause unbound the player's services; a later play binds new ones.
        TestSupport.newServices();
        // What the microphone took: one second of speech.
        String recording = AppConfig.getInstance().recordPath;
        // Overwrites whatever the shadowed recorder left at recordPath with the lesson's audio.
        Files.copy(new File(lesson).toPath(), new File(recording).toPath(), StandardCopyOption.REPLACE_EXISTING);
        TestSupport.durations.put(DataSource.toDataSource(recording), 1000);
        // A second press on the same button stops the recording and moves the dialog into compare.
        dialog.findViewById(R.id.btn_start_record).performClick();
        TestSupport.idle();
        return dialog;
    }

    @Test
    public void aRecordingIsComparedWithTheSegmentInTurns() throws Exception {
        // A at 3900 ms and B at 6300 ms, a segment 2400 ms long.
        send(new Intent("ActionSetAB").putExtra("intent_extra_set_aba", 3900).putExtra("intent_extra_set_abb", 6300));
        assertTrue(player.player.isPlaying());
        RecordDialog dialog = record();
        // Exactly one saved record, the new recording, because the save box starts ticked.
        assertEquals(java.util.List.of(AppConfig.getInstance().recordPath), PlayDataStore.getInstance().getRecords());

        // The recording plays, then the player plays the segment from A ...
        assertTrue(dialog.segPlayer.isPlaying());
        // 1100 ms covers the 1000 ms recording, after which the player starts at A.
        idleFor(1100);
        assertTrue(player.player.isPlaying());
        // The player is within 300 ms of A, allowing for the time it has played.
        assertTrue(Math.abs(player.player.getPosition() - 3900) < 300);
        // ... and past B hands back to the recording.
        idleFor(2600);
        TestSupport.waitFor(() -> dialog.segPlayer.isPlaying() && !player.player.isPlaying());
        // On handing back the player is seeked to A exactly.
        assertEquals(3900, player.player.getPosition());

        // Restart closes this dialog and the player opens a new one to record anew.
        dialog.findViewById(R.id.btn_reset_record).performClick();
        TestSupport.idle();
        RecordDialog again = (RecordDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        // The new dialog is a different instance and starts in state 1.
        assertTrue(again != dialog && again.isShowing() && again.state == 1);
        // Unticked, a recording stays out of the list, and the next dialog keeps the choice.
        again.findViewById(R.id.check_save_record).performClick();
        // Start and stop a second recording with the save box unticked.
        again.findViewById(R.id.btn_start_record).performClick();
        again.findViewById(R.id.btn_start_record).performClick();
        TestSupport.idle();
        // Still one record: the unticked recording was not added to the list.
        assertEquals(1, PlayDataStore.getInstance().getRecords().size());
        again.findViewById(R.id.btn_dlg_quit).performClick();
        TestSupport.idle();
        // Quitting the dialog resets the player's A-B selection to 0.
        assertEquals(0, player.abSelectionState);
        player.binding.audioButton.performClick();
        RecordDialog third = (RecordDialog) ShadowDialog.getLatestDialog();
        assertFalse(third.saveCheck.isChecked());
        third.findViewById(R.id.btn_dlg_quit).performClick();
        TestSupport.idle();
        // Back on the 文件 tab, 我的录音 counts the new recording.
        home.pause().resume();
        // Category item 6 counts recordings, and only the first, saved recording is among them.
        assertEquals(1, ((CategoryListAdapter.CategoryItem) TestSupport.fragment(home.get(), AllFileFragment.class).categoryAdapter.items.get(6)).count);
    }

    @Test
    public void closingBeforeTheRecordingStartsRecordsNothing() throws Exception {
        send(new Intent("ActionSetAB").putExtra("intent_extra_set_aba", 3900).putExtra("intent_extra_set_abb", 6300));
        assertTrue(player.player.isPlaying());
        player.binding.audioButton.performClick();
        RecordDialog dialog = (RecordDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_start_record).performClick();
        // Closed within the half second in which the player pauses ahead of the recording.
        dialog.findViewById(R.id.btn_dlg_quit).performClick();
        // 600 ms passes the half-second delay; isRecording staying false shows the pending start
        // was dropped when the dialog closed.
        idleFor(600);
        assertFalse(AppConfig.getInstance().isRecording);
    }

    @Test
    public void theRecordingPlaysBesideTheSourceLoopedAndAlignedWithA() throws Exception {
        send(new Intent("ActionSetAB").putExtra("intent_extra_set_aba", 3900).putExtra("intent_extra_set_abb", 6300));
        RecordDialog dialog = record();
        // In compare, the source button plays the player; the recording's wave is drawn.
        dialog.findViewById(R.id.btn_play_src).performClick();
        TestSupport.idle();
        assertTrue(player.player.isPlaying());
        // The wave is computed asynchronously, so its data is polled until non-empty.
        TestSupport.waitFor(() -> dialog.waveView.data.length > 0);
        // Compare off: the recording plays alone, looped, and each start seeks the player to A.
        dialog.twistSwitch.performClick();
        dialog.loopCheck.performClick();
        dialog.alignCheck.performClick();
        idleFor(1000);
        // The player, started by the source button at A, has run past 4500 ms during the 1000 ms
        // idle.
        assertTrue(player.player.getPosition() > 4500);
        dialog.findViewById(R.id.btn_play_record).performClick();
        TestSupport.idle();
        // With align on, pressing play on the recording seeks the player to A at once.
        assertEquals(3900, player.player.getPosition());
        idleFor(1100);
        // After 1100 ms the 1000 ms recording has looped and restarted (state 4); the player is
        // below 4300 rather than near 5000 because the restart seeked it to A again.
        assertTrue(dialog.recordPlayer.isPlaying() && dialog.state == 4);
        assertTrue(player.player.getPosition() < 4300);
        dialog.findViewById(R.id.btn_play_record).performClick();
        // A second press stops the recording's playback and returns to state 3.
        assertEquals(3, dialog.state);
        dialog.findViewById(R.id.btn_dlg_quit).performClick();
        TestSupport.idle();
    }

    @Test
    public void aMarkedWordFromTheHubPlaysItsFileFromItsTime() {
        // Marks book at 7600 ms of the lesson from a dictionary dialog built directly on the home
        // activity.
        app.dialog.DictionaryDialog dict = new app.dialog.DictionaryDialog(home.get(), 320, 400);
        dict.showWord(new PlayDataStore.WordMark("book", lesson, 7600));
        dict.findViewById(R.id.btn_mark_word).performClick();
        dict.dismiss();
        TestSupport.idle();
        AllFileFragment hub = TestSupport.fragment(home.get(), AllFileFragment.class);
        // Pausing and resuming makes the hub refresh its counts after the mark.
        home.pause().resume();
        // Category item 7 counts marked words; the one mark made above is counted.
        assertEquals(1, ((CategoryListAdapter.CategoryItem) hub.categoryAdapter.items.get(7)).count);
        // Clicking position 7 with no view starts MarkWordActivity, which is built from that
        // started intent.
        hub.onItemClick(null, 7);
        MarkWordActivity marks = Robolectric.buildActivity(MarkWordActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // A long press on the first mark opens its file in the player at its time.
        TestSupport.row(marks.findViewById(R.id.rv_word_list), 0).performLongClick();
        TestSupport.idle();
        assertEquals(lesson, player.filePath);
        // The position is at least 7600 and under 8000, leaving room for playback after the seek.
        assertTrue(player.player.getPosition() >= 7600 && player.player.getPosition() < 8000);
    }

    @Test
    public void theMenuOpensWordCountsWhoseSentencesSeekThePlayer() {
        player.getView().findViewById(R.id.main_abc).findViewById(R.id.btn_menu_more).performClick();
        // Popup item 2 of the player's more menu starts WordInfoActivity.
        TestSupport.clickPopupItem(2);
        Intent words = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WordInfoActivity.class.getName(), words.getComponent().getClassName());
        WordInfoActivity info = Robolectric.buildActivity(WordInfoActivity.class, words).setup().get();
        int row = 0;
        while (!"repeat".equals(info.adapter.getWord(row).word)) row++;
        TestSupport.row(info.findViewById(R.id.rv_word_list), row).performLongClick();

        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // Clicking the first sentence row seeks the player into the lesson, landing between 3900
        // and 4200 ms.
        TestSupport.row(detail.findViewById(R.id.rv_word_detail), 0).performClick();
        TestSupport.idle();
        assertTrue(player.player.getPosition() >= 3900 && player.player.getPosition() < 4200);

        player.getView().findViewById(R.id.main_abc).findViewById(R.id.btn_menu_more).performClick();
        // Popup item 3 starts WordToSpeechActivity.
        TestSupport.clickPopupItem(3);
        Intent speech = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WordToSpeechActivity.class.getName(), speech.getComponent().getClassName());
        // The intent carries expiry flag 0 for this unexpired account; -1 would mean the extra was
        // absent.
        assertEquals(0, speech.getIntExtra("intent_extra_expire", -1));
    }
}
