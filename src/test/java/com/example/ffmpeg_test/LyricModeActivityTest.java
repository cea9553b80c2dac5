package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LyricModeActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent lastSent() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private static TextView lineText(RecyclerView list, int index) {
        return list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.lyric_content_txt);
    }

    @Test
    public void followsThePlayerPlaysSeeksZoomsAndCloses() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "talk.srt").toPath(), ("1\n00:00:01,000 --> 00:00:03,000\nOne\n\n"
                + "2\n00:00:04,000 --> 00:00:06,000\nTwo\n\n3\n00:00:07,000 --> 00:00:09,000\nThree\n").getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricModeActivity.class);
        intent.putExtra("file_path", new File(dir, "talk.mp3").getPath());
        intent.putExtra("extra_play_segment_index", 0);
        intent.putExtra("extra_play_segment_a_time", 1000);
        intent.putExtra("play_state", 2);
        LyricModeActivity activity = Robolectric.buildActivity(LyricModeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_lyric_content);
        Button play = activity.findViewById(R.id.btn_lyric_play);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, activity.lyricAdapter.getLine(0).highlighted);

        // the player moves to the second segment and reports its state and repeat count
        Intent segment = new Intent("play_segment_index");
        segment.putExtra("extra_play_segment_index", 1);
        segment.putExtra("extra_play_segment_a_time", 4000);
        activity.sendBroadcast(segment);
        activity.sendBroadcast(new Intent("PlayStateResult").putExtra("play_state", 1));
        activity.sendBroadcast(new Intent("play_segment_repeat_cnt").putExtra("extra_play_segment_cnt", "2 / 3"));
        idle();
        assertEquals(0, activity.lyricAdapter.getLine(0).highlighted);
        assertEquals(1, activity.lyricAdapter.getLine(1).highlighted);
        assertEquals("暂停", play.getText().toString());
        assertEquals("2 / 3", ((TextView) activity.findViewById(R.id.tv_lyric_repeat_cnt)).getText().toString());

        play.performClick();
        assertEquals("PlayCtrolPlay", lastSent().getAction());

        // tapping the third line asks for the segment at its middle
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("seek_segment_index", lastSent().getAction());
        assertEquals(8000, lastSent().getIntExtra("extra_play_segment_a_time", 0));

        // zoom in once: every line grows one step, stays there on later binds, and the size is kept
        float before = lineText(list, 0).getTextSize();
        activity.findViewById(R.id.btn_lyric_font).performClick();
        TestSupport.clickPopupItem(0);
        idle();
        assertEquals("ActionFontSizeChange", lastSent().getAction());
        list.getAdapter().notifyDataSetChanged();
        idle();
        float after = lineText(list, 2).getTextSize();
        assertTrue(after > before);
        assertEquals(after, lineText(list, 0).getTextSize(), 0.01f);
        assertEquals(16, PlayDataStore.getInstance().getPrefInt("last_lyric_text_size", 0));

        activity.findViewById(R.id.btn_lyric_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
