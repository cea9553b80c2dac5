/*
 * Tests WordInfoActivity, which counts the words of the subtitle beside a media file and lists
 * them. Tapping a row shows DictionaryDialog for that word, and the row's menu opens
 * WordDetailActivity. open passes the media path together with a lyric path made by swapping .mp3
 * for .lrc. The lyric file comes from WordDetailActivityTest.lyric.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DictionaryDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WordInfoActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static WordInfoActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordInfoActivity.class);
        intent.putExtra("file_path", path);
        intent.putExtra("lyric_file_path", path.replace(".mp3", ".lrc"));
        return Robolectric.buildActivity(WordInfoActivity.class, intent).setup().get();
    }

    @Test
    public void wordsAreCountedInLowerCaseFromTheirFirstLetter() throws Exception {
        // The .lrc holds only "123 go". The expected counts match the .srt text alone, so "go"
        // counts 1 and not 2, and "123" is dropped because it has no letter.
        String path = WordDetailActivityTest.lyric("[00:03.00]123 go");
        // a two-line subtitle entry: the line break parts words too
        Files.write(Paths.get(path.replace(".mp3", ".srt")),
                "1\n00:00:01,000 --> 00:00:02,000\nAnd so, and then.\nA cat? a dog!\n\n2\n00:00:03,000 --> 00:00:04,000\n123 go\n"
                        .getBytes("UTF-8"));
        WordInfoActivity activity = open(path);
        // The map is compared with Map.of, so only words and counts are checked, not the list's
        // order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (WordAdapter.WordItem item : activity.adapter.words) counts.put(item.word, item.count);
        // Worked example: "And so, and then." gives and 2, so 1, then 1, and "A cat? a dog!" gives
        // a 2, cat 1, dog 1.
        assertEquals(Map.of("and", 2, "so", 1, "then", 1, "a", 2, "cat", 1, "dog", 1, "go", 1), counts);
    }

    @Test
    public void aWordIsLookedUpAndItsSentencesOpenFromItsMenu() throws Exception {
        String path = WordDetailActivityTest.lyric("[00:01.00]Is this your book?", "[00:02.00]Yes it is");
        WordInfoActivity activity = open(path);
        RecyclerView list = activity.findViewById(R.id.rv_word_list);
        // The second row is expected to hold "this". The dialog's word must carry the media path,
        // not the lyric path.
        list.getChildAt(1).performClick();
        DictionaryDialog dict = (DictionaryDialog) ShadowDialog.getLatestDialog();
        assertTrue(dict.isShowing());
        assertEquals("this", dict.currentWord.word);
        assertEquals(path, dict.currentWord.filePath);

        list.getChildAt(1).findViewById(R.id.btn_item_more).performClick();
        // The first item of the row's popup opens the sentences of that word.
        TestSupport.clickPopupItem(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("this", next.getStringExtra("intent_extra_word_name"));
        // WordDetailActivity gets the .lrc path as its file_path here, where
        // WordDetailActivityTest passes the .mp3 path.
        assertEquals(path.replace(".mp3", ".lrc"), next.getStringExtra("file_path"));
    }
}
