/*
 * Opens MainLandActivity, the landscape player screen, through an intent that marks lyrics as
 * present and sets play state 2 and an expiry flag. The intent points at an mp4 path whose .lrc
 * companion is written into the files directory; the mp4 itself is never created. The tests feed
 * the screen the player's broadcasts through send(), which idles the main looper so receivers run
 * before assertions. These are progress through ShowMediaInfoAction, lyric time through
 * LyricInfoAction and file changes through FileListAction. The screen's own outgoing broadcasts
 * are read from the application shadow.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.PickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainLandActivityTest {
    private MainLandActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // A 20000 ms duration, later than every lrc time and the 15000 ms time used below.
        PlayDataStore.getInstance().putPlayInfo("file_duration", "20000");
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    private static String media(String name, String lrc) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, name + ".lrc").toPath(), lrc.getBytes("UTF-8"));
        return new File(dir, name + ".mp4").getPath();
    }

    private MainLandActivity open(String path, int expired) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainLandActivity.class);
        intent.putExtra("LyricExist", 1);
        intent.putExtra("file_path", path);
        intent.putExtra("play_state", 2);
        intent.putExtra("intent_extra_expire", expired);
        return Robolectric.buildActivity(MainLandActivity.class, intent).setup().get();
    }

    private void send(Intent intent) {
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent lastSent() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast sent by the app; with none sent, get(-1) throws.
        return sent.get(sent.size() - 1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void progress(int ms) {
        send(new Intent("ShowMediaInfoAction").putExtra("media_progress", ms));
    }

    // The forward toast shows the time 5 s ahead; after a file change the strip matches the new
    // file's lines.
    @Test
    public void forwardToastAndStripAfterAFileChange() throws Exception {
        String first = media("first", "[00:01.00]first one\n[00:05.00]first two\n");
        String second = media("second", "[00:01.00]second one\n");
        activity = open(first, 0);
        PlayDataStore.getInstance().putPlayInfo("last_repeat_mode", "2");
        // The D key asks the player to seek forward, sent as orientation 1.
        activity.onKeyDown(KeyEvent.KEYCODE_D, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D));
        assertEquals(1, lastSent().getIntExtra("intent_extra_seek_orientation", 0));
        // The toast ends with the time 5000 ms past the current position; at 0 it shows
        // formatTime(5000, 0).
        assertTrue(text(R.id.ctrMaskViewToast).endsWith(AppUtil.formatTime(PlayerManager.getInstance().getPosition() + 5000, 0)));

        // 1500 ms falls inside the first line, which runs from 1.00 to 5.00 s.
        progress(1500);
        assertEquals("first one", text(R.id.lyricStripView));
        // A FileListAction with LyricExist 1 reloads the lines from second.lrc.
        send(new Intent("FileListAction").putExtra("file_path", second).putExtra("LyricExist", 1));
        progress(1500);
        assertEquals("second one", text(R.id.lyricStripView));
        // The list holds only the new file's single line, none from the first file.
        assertEquals(1, activity.landLyricAdapter.getItemCount());
    }

    @Test
    public void anExpiredUserCannotChangeSpeed() throws Exception {
        activity = open(media("third", "[00:01.00]x\n"), 1);
        // Counts broadcasts before the pick, so any speed request would raise the count.
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        ((PickerView) activity.findViewById(R.id.tv_speed_picker)).listener.onSelected("150");
        // Count unchanged: with expiry flag 1 no speed broadcast is sent.
        assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    // The line still playing at the time the player sends is the one lit, also after a file with
    // fewer lines.
    @Test
    public void theLineStillPlayingIsHighlighted() throws Exception {
        activity = open(media("sixth", "[00:01.00]one\n[00:05.00]two\n[00:09.00]three\n"), 0);
        send(new Intent("LyricInfoAction").putExtra("LyricCurTime", 4000));
        assertEquals(1, activity.landLyricAdapter.getLine(0).highlighted);
        send(new Intent("LyricInfoAction").putExtra("LyricCurTime", 15000));
        send(new Intent("FileListAction").putExtra("file_path", media("seventh", "[00:01.00]uno\n[00:05.00]dos\n")).putExtra("LyricExist", 1));
        send(new Intent("LyricInfoAction").putExtra("LyricCurTime", 2000));
        send(new Intent("LyricInfoAction").putExtra("LyricCurTime", 6000));
        assertEquals(0, activity.landLyricAdapter.getLine(0).highlighted);
        assertEquals(1, activity.landLyricAdapter.getLine(1).highlighted);
    }

    @Test
    public void theLyricCoverFollowsADragWithItsWidth() throws Exception {
        activity = open(media("sixth", "[00:01.00]x\n"), 0);
        // Shows the lyric cover over the landscape screen.
        activity.findViewById(R.id.btn_landscape_lyric_cover).performClick();
        TextView cover = activity.findViewById(R.id.lyricMaskView);
        // Idles so the cover is laid out and its width known before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        int width = cover.getWidth();
        long t = SystemClock.uptimeMillis();
        // A drag from x 100 to x 140, 40 pixels to the right, within one touch sequence.
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 10, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 140, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The cover's left ends at 40, the drag's distance.
        assertEquals(40, cover.getLeft());
        // The width is kept, so the cover moves rather than stretches.
        assertEquals(width, cover.getWidth());
    }

    // The list stands where the player's list puts it: shifted by the file's saved offset.
    @Test
    public void lyricListTakesTheFilesSavedOffset() throws Exception {
        String path = media("fifth", "[00:01.00]one\n[00:05.00]two\n");
        PlayDataStore.PlaybackExtra extra = new PlayDataStore.PlaybackExtra();
        extra.lyricTimeOffset = 100;
        PlayDataStore.getInstance().saveExtra(path, extra);
        activity = open(path, 0);
        // Line two is at 5.00, 5000 ms; with offset 100 it starts at 4900, as in the lyric mode
        // screen.
        assertEquals(4900, activity.landLyricAdapter.getLine(1).startTime);
    }
}
