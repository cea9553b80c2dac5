package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.datastore.PlayDataStore;
import app.dialog.DictionaryDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarkWordActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    @Test
    public void aMarkedWordIsListedLookedUpPlayedAndUnmarked() {
        // Marked from the dictionary while listening at 3.9 s.
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        DictionaryDialog dict = new DictionaryDialog(player, 320, 400);
        dict.showWord(new PlayDataStore.WordMark("listen", "/m/NCE_Lesson_1.mp3", 3900));
        dict.findViewById(R.id.btn_mark_word).performClick();
        PlayDataStore.instance = null;

        MarkWordActivity activity = Robolectric.buildActivity(MarkWordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_word_list);
        View row = list.getChildAt(0);
        assertEquals("listen", ((TextView) row.findViewById(R.id.word_name)).getText().toString());
        assertEquals("NCE_Lesson_1.mp3", ((TextView) row.findViewById(R.id.word_file)).getText().toString());

        row.performClick();
        DictionaryDialog look = (DictionaryDialog) ShadowDialog.getLatestDialog();
        assertEquals("listen", look.currentWord.word);
        assertEquals(View.GONE, look.findViewById(R.id.btn_mark_word).getVisibility());

        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("/m/NCE_Lesson_1.mp3", sent.get(sent.size() - 2).getStringExtra("file_path"));
        assertEquals(3900L, sent.get(sent.size() - 1).getLongExtra("intent_extra_seek_time", 0));

        row.findViewById(R.id.btn_item_more).performClick();
        TestSupport.longClickPopupItem(1);
        assertEquals(0, list.getAdapter().getItemCount());
        PlayDataStore.instance = null;
        PlayDataStore.getInstance().loadWordMarks();
        assertTrue(PlayDataStore.getInstance().wordMarks.isEmpty());
        sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("ActionFileCountChange", sent.get(sent.size() - 1).getAction());
    }
}
