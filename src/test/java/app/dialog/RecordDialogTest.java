/*
 * Drives RecordDialog under Robolectric as a user would, through button taps, runs of the main
 * looper, and broadcasts the dialog listens for. setUp gives every MediaPlayer source a 2000 ms
 * length and shows one dialog. record() taps start, copies a sample asset over the record path and
 * taps start again. Tests then read the dialog's fields, the shared AppConfig and PlayDataStore,
 * toasts, sent broadcasts and live threads.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.datastore.AppConfig;
import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordDialogTest {
    Activity activity;
    RecordDialog dialog;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Every source reports 2000 ms with no preparation delay, so playback finishes once the
        // looper has run past 2 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new RecordDialog(activity);
        dialog.show();
    }

    @After
    public void tearDown() {
        // The user stops a recording and closes each dialog: their meter and wave threads end.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // It walks every shown dialog, so a second dialog opened inside a test is closed too.
            if (shown instanceof RecordDialog && shown.isShowing()) {
                if (((RecordDialog) shown).state == 2) shown.findViewById(R.id.btn_start_record).performClick();
                shown.findViewById(R.id.btn_dlg_quit).performClick();
            }
        }
        TestSupport.end();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks post work to the main looper, and idle() runs that work so the assertions see its
     * effects.
     */
    private void tap(int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    // The microphone: what the device's recorder leaves in the output file.
    private static void speak() throws Exception {
        // REPLACE_EXISTING overwrites whatever is already at recordPath. record() calls this
        // between the two taps, so a real MP3 is there when the stop tap runs.
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("sample/NCE_Lesson_1.mp3")) {
            Files.copy(in, new File(AppConfig.getInstance().recordPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private List<Intent> sent() {
        // Returns the broadcasts the application has sent, in order, and tests read the newest
        // entries from the end.
        return shadowOf(activity.getApplication()).getBroadcastIntents();
    }

    // The wave refresh threads that run.
    private static long waveThreads() {
        // A thread is counted once if any frame of its stack belongs to WaveRefreshRunnable, and
        // the count is a snapshot taken at the time of the call.
        return Thread.getAllStackTraces().values().stream().filter(trace -> java.util.Arrays.stream(trace)
                .anyMatch(f -> f.getClassName().equals(WaveRefreshRunnable.class.getName()))).count();
    }

    private void record() throws Exception {
        tap(R.id.btn_start_record);
        speak();
        tap(R.id.btn_start_record);
    }

    @Test
    public void recordingStopsAtTheChosenTimeLimit() {
        TextView time = dialog.findViewById(R.id.tv_record_time);
        time.performLongClick();
        assertEquals("600 s", time.getText().toString());
        tap(R.id.btn_start_record);
        // Moving startTime back by the 600 of the chosen limit and sending the timer message at
        // once makes the limit pass without waiting.
        dialog.startTime -= 600;
        dialog.timerHandler.sendEmptyMessage(0);
        idle();
        // State 3 here follows the timed stop, and the recorder is no longer running.
        assertEquals(3, dialog.state);
        assertFalse(AppConfig.getInstance().isRecording);
    }

    @Test
    public void afterElevenRecordingsAnExpiredUserGetsTheUpgradeTip() {
        // With the stored count at 10, this recording is the eleventh, and the next dialog's start
        // tap is then refused.
        PlayDataStore.getInstance().putPlayInfo("last_record_file_cnt", "10");
        tap(R.id.btn_start_record);
        assertTrue(AppConfig.getInstance().isRecording);
        tap(R.id.btn_start_record);

        RecordDialog next = new RecordDialog(activity);
        next.show();
        next.findViewById(R.id.btn_start_record).performClick();
        idle();
        assertFalse(AppConfig.getInstance().isRecording);
        assertEquals(1, next.state);
        assertEquals("录音体验结束 请升级Pro版", ShadowToast.getTextOfLatestToast());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotSame(next, tip);
        assertTrue(tip.isShowing() && tip.findViewById(R.id.toast_ok) != null);

        // A paid, unexpired account records again.
        PlayDataStore.getInstance().putPlayInfo("expire_time", "" + (System.currentTimeMillis() / 1000 + 86400));
        next.findViewById(R.id.btn_start_record).performClick();
        assertTrue(AppConfig.getInstance().isRecording);
    }

    @Test
    public void renameMovesTheRecordingInTheRecordAndScanListsAndMyRecordingsOpen() throws Exception {
        record();
        String old = AppConfig.getInstance().recordPath;
        ((EditText) dialog.findViewById(R.id.edit_record_file_name)).setText("take1");
        tap(R.id.btn_rename_record_file);
        // The new name gets the .mp3 extension and stays in the recording's folder.
        String renamed = new File(new File(old).getParent(), "take1.mp3").getPath();
        assertTrue(new File(renamed).exists());
        assertEquals(List.of(renamed), PlayDataStore.getInstance().getRecords());
        // Clearing the singleton shows that the renamed path was saved and not only held in
        // memory.
        PlayDataStore.instance = null;
        assertEquals(List.of(renamed), PlayDataStore.getInstance().getRecords());
        assertTrue(FileScanner.getMediaFiles(false).containsKey(renamed));
        assertFalse(FileScanner.getMediaFiles(false).containsKey(old));

        tap(R.id.tv_go_my_record);
        assertEquals(com.example.ffmpeg_test.RecordFileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMicrophoneThatRefusesLeavesTheDialogReadyAndClosable() {
        // The device's recorder refuses its source, as when the microphone permission is denied.
        AppConfig.getInstance().recorder = new MediaRecorder() {
            @Override
            public void setAudioSource(int source) {
                throw new RuntimeException("setAudioSource failed.");
            }
        };
        tap(R.id.btn_start_record);
        assertEquals(1, dialog.state);
        assertFalse(AppConfig.getInstance().isRecording);
        tap(R.id.btn_dlg_quit);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void renameOntoAnotherRecordingsNameIsRefused() throws Exception {
        record();
        ((EditText) dialog.findViewById(R.id.edit_record_file_name)).setText("take1");
        tap(R.id.btn_rename_record_file);
        // Read after the rename, so it is the take1.mp3 path that the second rename collides with.
        String first = AppConfig.getInstance().recordPath;
        tap(R.id.btn_dlg_quit);
        dialog = new RecordDialog(activity);
        dialog.show();
        record();
        String second = AppConfig.getInstance().recordPath;
        ((EditText) dialog.findViewById(R.id.edit_record_file_name)).setText("take1");
        tap(R.id.btn_rename_record_file);
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(first).exists() && new File(second).exists());
        // Both files stay, and the record list keeps both in recording order.
        assertEquals(List.of(first, second), PlayDataStore.getInstance().getRecords());
    }

    @Test
    public void closingWhileTheRecordingLoopsReleasesThePlayersAndEndsTheWaveRefresh() throws Exception {
        record();
        // The players are kept before quitting so that their release can be checked after the
        // dialog has let them go.
        MediaPlayer seg = dialog.segPlayer;
        // Compare off and 循环 on: the recording plays alone, over and over.
        dialog.twistSwitch.performClick();
        dialog.loopCheck.performClick();
        tap(R.id.btn_play_record);
        assertEquals(4, dialog.state);
        MediaPlayer own = dialog.recordPlayer;
        tap(R.id.btn_dlg_quit);
        assertFalse(dialog.isShowing());
        // END is the state ShadowMediaPlayer enters after release(), so both players were
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(seg).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(own).getState());
        // The wave thread ends on its own after the close, so the count is polled until it reaches
        // zero instead of being checked once.
        TestSupport.waitFor(() -> waveThreads() == 0);
    }

    @Test
    public void compareAlternatesRecordingAndSourceSegmentUntilStopped() throws Exception {
        record();
        // Without auto-play the compare switch turns on and the recording plays.
        assertTrue(dialog.twistSwitch.isChecked());
        assertTrue(dialog.segPlayer.isPlaying());
        // Running 2100 ms passes the 2000 ms length set in setUp, so the recording finishes and
        // the dialog sends its next broadcasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        List<Intent> sent = sent();
        // The last two broadcasts are a seek to segA and then a request to play the source
        // segment, flagged by extra_play_seg_record = 1.
        assertEquals("segA", sent.get(sent.size() - 2).getStringExtra("intent_extra_seek_pos"));
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("extra_play_seg_record", 0));
        // The player has played the segment: the recording plays again.
        activity.sendBroadcast(new Intent("PlaySegRecordFinish"));
        idle();
        assertTrue(dialog.segPlayer.isPlaying());
        // Back hides and re-shows the dialog; the loop goes on.
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());
        activity.sendBroadcast(new Intent("PlaySegRecordFinish"));
        idle();
        assertTrue(dialog.segPlayer.isPlaying());
        // One wave refresh thread serves all rounds.
        assertEquals(1, waveThreads());
        // Switching compare off stops it.
        dialog.twistSwitch.performClick();
        // The switch clears segPlaying at once, before the quit tap.
        assertFalse(dialog.segPlaying);
        tap(R.id.btn_dlg_quit);
        assertFalse(dialog.isShowing());
        assertEquals("PlayRecordRExit", sent().get(sent().size() - 1).getAction());
    }
}
