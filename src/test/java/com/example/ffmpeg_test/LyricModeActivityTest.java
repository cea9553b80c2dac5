/*
 * Opens LyricModeActivity on talk.mp3 in the app's files directory, with a two-cue SRT written
 * beside it; only the subtitle file is created. The cues run 1–3 s ("One") and 4–6 s ("Two"). The
 * tests check that the repeat-count broadcast is shown and that a font popup step is applied once
 * and saved in prefs. They also check that cue start times take the lyric offset saved through
 * PlayDataStore.saveExtra.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.datastore.PlayDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LyricModeActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static void idle() {
        // Runs messages due now, so broadcast receivers and posted work finish before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView lineText(RecyclerView list, int index) {
        // The row must be laid out; findViewHolderForAdapterPosition returns null for rows not
        // bound.
        return list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.lyric_content_txt);
    }

    private static LyricModeActivity open() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "talk.srt").toPath(), ("1\n00:00:01,000 --> 00:00:03,000\nOne\n\n"
                + "2\n00:00:04,000 --> 00:00:06,000\nTwo\n").getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricModeActivity.class);
        // Only the path is passed; talk.mp3 itself is never written.
        intent.putExtra("file_path", new File(dir, "talk.mp3").getPath());
        return Robolectric.buildActivity(LyricModeActivity.class, intent).setup().get();
    }

    // A zoom step is applied once: rebinding keeps the new size, which is the one saved.
    @Test
    public void zoomStepsOnceAndTheRepeatCountShows() throws Exception {
        LyricModeActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_lyric_content);
        // The count arrives as a ready-formatted string and is shown as is.
        activity.sendBroadcast(new Intent("play_segment_repeat_cnt").putExtra("extra_play_segment_cnt", "2 / 3"));
        idle();
        assertEquals("2 / 3", ((TextView) activity.findViewById(R.id.tv_lyric_repeat_cnt)).getText().toString());

        float before = lineText(list, 0).getTextSize();
        activity.findViewById(R.id.btn_lyric_font).performClick();
        // Popup item 0 is the step that enlarges the text.
        TestSupport.clickPopupItem(0);
        idle();
        // Rebinding every row checks that binding does not apply the step a second time.
        list.getAdapter().notifyDataSetChanged();
        idle();
        // Row 1 is read after the rebind and compared with row 0 bound before it.
        float after = lineText(list, 1).getTextSize();
        assertTrue(after > before);
        assertEquals(after, lineText(list, 0).getTextSize(), 0.01f);
        // The new size is stored as 16 under last_lyric_text_size.
        assertEquals(16, PlayDataStore.getInstance().getPrefInt("last_lyric_text_size", 0));
    }

    // The lines stand where the player's list puts them: shifted by the file's saved offset.
    @Test
    public void linesTakeTheFilesSavedOffset() throws Exception {
        PlayDataStore.PlaybackExtra extra = new PlayDataStore.PlaybackExtra();
        extra.lyricTimeOffset = 100;
        PlayDataStore.getInstance().saveExtra(new File(RuntimeEnvironment.getApplication().getFilesDir(), "talk.mp3").getPath(), extra);
        // Cue 2 starts at 4000 ms; with an offset of 100 its start becomes 3900, so the offset is
        // subtracted.
        assertEquals(3900, open().lyricAdapter.getLine(1).startTime);
    }
}
