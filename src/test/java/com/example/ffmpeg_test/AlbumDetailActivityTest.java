/*
 * Checks the album detail screen when the album's file list and its rows differ because a listed
 * file is missing. Albums are written into PlayDataStore, the screen is reached from the home hub,
 * and its menus mark, sort and remove files. The assertions then read the album back, sometimes
 * after dropping the store instance, to check that repeat marks stay on the same files, not the
 * same row numbers.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.datastore.PlayDataStore;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {
    /**
     * The first three scanned files; the rows show them as a.mp3, b.mp3 and c.mp3.
     */
    String a, b, c;
    AlbumDetailActivity activity;
    RecyclerView list;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setUpHost();
        TestSupport.grantFiles();
        String[] files = TestSupport.scannedFiles();
        a = files[0];
        b = files[1];
        c = files[2];
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    /**
     * Saves album "A" with the given files, starts the app, opens the album list from the hub and
     * taps its first row, so each test begins on the detail screen.
     */
    private void open(String... files) {
        AlbumListActivityTest.album("A", files);
        home = TestSupport.startHome().get();
        TestSupport.fromHub(home, "自建合集");
        TestSupport.row(TestSupport.opened(AlbumListActivity.class).findViewById(R.id.rv_album_list), 0).performClick();
        activity = TestSupport.opened(AlbumDetailActivity.class);
        list = activity.findViewById(R.id.rv_album_detail);
    }

    /**
     * Opens the top menu and clicks or long-clicks its item at that position.
     */
    private void menu(int position, boolean longPress) {
        activity.findViewById(R.id.btn_menu_more).performClick();
        if (longPress) TestSupport.longClickPopupItem(position);
        else TestSupport.clickPopupItem(position);
    }

    /**
     * Each row as its file name followed by its property text, so a repeat mark shows as a suffix
     * on the name.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) TestSupport.row(list, i).findViewById(R.id.media_file_txt)).getText().toString()
                    + ((TextView) TestSupport.row(list, i).findViewById(R.id.tv_media_file_property)).getText());
        }
        return rows;
    }

    // Marks and plays point into the album's file list, which the rows skip where a file is gone.
    @Test
    public void aRowPlaysAndMarksItsOwnAlbumFileWhenAnEarlierFileIsMissing() {
        // 30 seconds of play for a, set before the screen opens so its row shows the progress.
        PlayDataStore.DayStat played = new PlayDataStore.DayStat();
        played.total = 30;
        PlayDataStore.getInstance().dayStats.put(a, played);
        // The missing file at album index 0 moves every later file one place: row 0 is album index
        // 1.
        open("/gone/x.mp3", a, b, c);
        assertEquals(Arrays.asList("a.mp3", "b.mp3", "c.mp3"), rows());
        // 30 s of the 60 s file were listened to: the bar stands at about half.
        assertEquals(49, ((ProgressBar) TestSupport.row(list, 0).findViewById(R.id.recent_process)).getProgress());
        menu(0, false);
        TestSupport.row(list, 1).findViewById(R.id.check_multi_sel).performClick();
        menu(1, false);
        // Row 1 is b, which sits at album index 2, so the mark is stored as 2, not as the row
        // number 1.
        assertEquals(Arrays.asList(2), PlayDataStore.getInstance().getAlbum("A").repeatPos);
        assertEquals(Arrays.asList("a.mp3", "b.mp3 本次循环", "c.mp3"), rows());

        TestSupport.row(list, 1).performClick();
        TestSupport.idle();
        // Tapping row 1 must play b, the file at album index 2.
        assertEquals(b, TestSupport.fragment(home, HomeFragment.class).filePath);

        menu(2, true);
        // A long press on menu item 2 clears the marks entirely, leaving repeatPos null rather
        // than empty.
        assertNull(PlayDataStore.getInstance().getAlbum("A").repeatPos);
    }

    @Test
    public void sortingAndRemovingKeepRepeatMarksOnTheirFiles() {
        open(a, "/gone/x.mp3", b, c);
        // Marks 0 and 1 point at a and at the missing file.
        PlayDataStore.getInstance().setRepeatPositions("A", new ArrayList<>(Arrays.asList(0, 1)));
        menu(3, false);
        // A file the scan lacks stays in the album, after the sorted ones, with its mark.
        assertEquals(Arrays.asList(b, a, c, "/gone/x.mp3"), PlayDataStore.getInstance().getAlbumFiles("A"));
        // a moved from album index 0 to 1 and still carries its mark; the missing file's mark
        // moved with it to index 3, where no row shows it.
        assertEquals(Arrays.asList("b.mp3", "a.mp3 本次循环", "c.mp3"), rows());

        TestSupport.row(list, 0).findViewById(R.id.btn_item_more).performClick();
        TestSupport.longClickPopupItem(1);
        // Dropping the singleton makes getInstance read the album back from storage, so the check
        // covers what was saved.
        PlayDataStore.instance = null;
        PlayDataStore.Album album = PlayDataStore.getInstance().getAlbum("A");
        assertEquals(Arrays.asList(a, c, "/gone/x.mp3"), album.files);
        // Removing b from the front shifts a to 0 and the missing file to 2, and their marks
        // follow.
        assertEquals(Arrays.asList(0, 2), album.repeatPos);
    }
}
