/*
 * Runs the word-mark list end to end under Robolectric on a started home activity. A mark is saved
 * through PlayDataStore, the list is opened from the hub, and clicking a row opens the dictionary
 * dialog. The row's menu then removes the mark, and the test checks that the saved store is empty
 * and that the hub count drops on resume. setUp resets TestSupport's shared state and sets up the
 * host, and tearDown ends it, so each run starts with an empty store.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.datastore.PlayDataStore;
import app.dialog.DictionaryDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarkWordActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.setUpHost();
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    /**
     * Reads the count of the category item at index 7 of the all-files fragment's adapter; the
     * cast requires that position to hold a CategoryItem.
     */
    private static int hubCount(HomeActivity home) {
        return ((CategoryListAdapter.CategoryItem) TestSupport.fragment(home, AllFileFragment.class).categoryAdapter.items.get(7)).count;
    }

    @Test
    public void aMarkedWordFromTheHubIsLookedUpAndUnmarked() throws Exception {
        // Marked while listening at 3.9 s.
        PlayDataStore.getInstance().loadWordMarks();
        // Marks are loaded before the put so the save writes this entry together with whatever the
        // store already held, and the save comes before startHome so the hub counts it when it
        // loads.
        PlayDataStore.getInstance().wordMarks.put("listen", new PlayDataStore.WordMark("listen", TestSupport.samplePath(), 3900));
        PlayDataStore.getInstance().saveWordMarks();
        ActivityController<HomeActivity> controller = TestSupport.startHome();
        HomeActivity home = controller.get();
        TestSupport.fromHub(home, "单词收藏");
        assertEquals(1, hubCount(home));
        MarkWordActivity activity = TestSupport.opened(MarkWordActivity.class);
        // Pausing home here lets the later resume refresh the hub the way returning from the list
        // would.
        controller.pause();
        RecyclerView list = activity.findViewById(R.id.rv_word_list);
        View row = TestSupport.row(list, 0);
        assertEquals("listen", ((TextView) row.findViewById(R.id.word_name)).getText().toString());
        assertEquals("NCE_Lesson_1.mp3", ((TextView) row.findViewById(R.id.word_file)).getText().toString());

        // A plain row click looks the word up and shows the dialog, which is read back as the
        // latest dialog.
        row.performClick();
        DictionaryDialog look = (DictionaryDialog) ShadowDialog.getLatestDialog();
        assertEquals("listen", look.currentWord.word);
        // When opened from this list, the dialog keeps its mark button hidden.
        assertEquals(View.GONE, look.findViewById(R.id.btn_mark_word).getVisibility());

        row.findViewById(R.id.btn_item_more).performClick();
        // Long-clicking item 1 of the row's popup removes the mark; idle then runs what the
        // removal posted before the adapter is counted.
        TestSupport.longClickPopupItem(1);
        TestSupport.idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // Dropping the singleton makes the next getInstance read from storage, so an empty map
        // proves the removal was saved and not only taken out of memory.
        PlayDataStore.instance = null;
        PlayDataStore.getInstance().loadWordMarks();
        assertTrue(PlayDataStore.getInstance().wordMarks.isEmpty());
        // back on the hub, the count follows
        activity.finish();
        // Finishing the list and resuming home makes the hub re-read the stored marks, so the
        // count falls from 1 to 0.
        controller.resume();
        TestSupport.idle();
        assertEquals(0, hubCount(home));
    }
}
