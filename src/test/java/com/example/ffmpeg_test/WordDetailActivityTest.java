/*
 * Tests WordDetailActivity, which takes a word and a media path and lists the subtitle sentences
 * in which some word starts with that term. lyric writes words.lrc into the app's files folder and
 * returns the matching words.mp3 path. The mp3 itself is never created. open starts the activity
 * with the word and path extras through the full Robolectric lifecycle. The tests cover matching,
 * the empty cases and the seek broadcast sent when a sentence is tapped.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.example.ffmpeg_test.Util.LyricLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordDetailActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    // A lyric file beside a media path; returns the media path.
    static String lyric(String... lines) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "words.lrc").toPath(), String.join("\n", lines).getBytes("UTF-8"));
        return new File(dir, "words.mp3").getPath();
    }

    private WordDetailActivity open(String word, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordDetailActivity.class);
        intent.putExtra("intent_extra_word_name", word);
        intent.putExtra("file_path", path);
        return Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
    }

    @Test
    public void sentencesMatchWhereAWordStartsWithTheTermInAnyCase() throws Exception {
        String path = lyric("[00:01.00]And so it goes", "[00:02.00]Hand in hand", "[00:03.00]I said AND then",
                "[00:04.00]Andrew left", "[00:05.00]Nothing here");
        List<String> texts = new ArrayList<>();
        for (LyricLoader.LyricLine line : open("and", path).matches) texts.add(line.text);
        assertEquals(List.of("And so it goes", "I said AND then", "Andrew left"), texts);
        // a word that opens the second line of a two-line subtitle entry
        Files.write(new File(path.replace(".mp3", ".srt")).toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello\nand you\n".getBytes("UTF-8"));
        // After words.srt is written, a fresh open finds 1 match ("and you"), not the 3 from
        // words.lrc. This shows the .srt beside the path is read in place of the .lrc.
        assertEquals(1, open("and", path).matches.size());
    }

    @Test
    public void aWordWithoutSentencesOrFileOpensAnEmptyList() throws Exception {
        assertEquals(0, open("absent", lyric("[00:01.00]Hello")).adapter.getItemCount());
        // A null file path must also give an empty list rather than fail.
        assertEquals(0, open("absent", null).adapter.getItemCount());
    }

    @Test
    public void tappingASentenceSeeksToItsStart() throws Exception {
        WordDetailActivity activity = open("see", lyric("[00:01.00]Hello", "[00:13.90]See you tomorrow."));
        RecyclerView list = activity.findViewById(R.id.rv_word_detail);
        // The only match is "See you tomorrow.", so it is child 0.
        list.getChildAt(0).performClick();
        // Idling the main looper runs the work posted by the click, so the broadcast is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent seek = sent.get(sent.size() - 1);
        assertEquals("ActionSeekToTime", seek.getAction());
        // The stamp [00:13.90] gives 13 s plus 90 hundredths, which is 13900 ms.
        assertEquals(13900L, seek.getLongExtra("intent_extra_seek_time", -1));
    }
}
