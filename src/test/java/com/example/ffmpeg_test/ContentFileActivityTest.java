/*
 * Drives the local-file browser against three scanned files: a.mp3 and b.mp4 in folder one, and
 * c.mp3 in folder two. Each test starts from a reset store and a home screen, then opens the
 * browser from the hub. It checks the four tabs (flat list, folders, albums and artists), the
 * sort, filter and search menus, the long-press dialog, and pinning. A tap on a file must set
 * HomeFragment's filePath to that file and close the browser screens.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

@RunWith(RobolectricTestRunner.class)
public class ContentFileActivityTest {
    File one;
    File two;
    ContentFileActivity activity;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setUpHost();
        TestSupport.grantFiles();
        one = new File(Environment.getExternalStorageDirectory(), "one");
        two = new File(Environment.getExternalStorageDirectory(), "two");
        // The mediaFile arguments are folder, name, a length value, album and artist. The nulls
        // leave b.mp4 without an album and c.mp3 without an artist, and the album and artist tabs
        // group those files apart.
        FileScanner.addFile(TestSupport.mediaFile(one, "a.mp3", 60000, "Book", "Ann").getPath());
        FileScanner.addFile(TestSupport.mediaFile(one, "b.mp4", 30000, null, "Ann").getPath());
        FileScanner.addFile(TestSupport.mediaFile(two, "c.mp3", 90000, "Book", null).getPath());
        home = TestSupport.startHome().get();
        TestSupport.fromHub(home, "本地文件");
        activity = TestSupport.opened(ContentFileActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    private String playing() {
        // HomeFragment's filePath holds the file it was last told to play, so tests read it to see
        // which row took effect.
        return TestSupport.fragment(home, HomeFragment.class).filePath;
    }

    private RecyclerView list(int tab) {
        // Each tab is a FileListFragment in activity.fragments, indexed in tab order: 0 is the
        // flat list, 1 folders, 2 albums and 3 artists.
        return ((FileListFragment) activity.fragments.get(tab)).binding.findViewById(R.id.list_file_view);
    }

    /**
     * Reads the text of every row by adapter position through TestSupport.row, so the result
     * follows the adapter's order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) TestSupport.row(list, i).findViewById(R.id.media_file_txt)).getText().toString());
        }
        return names;
    }

    /**
     * Opens the screen's overflow menu and clicks the popup row at the given position. It then
     * lets posted work finish, so the list has refreshed before the next assert.
     */
    private void menu(int position) {
        activity.findViewById(R.id.btn_menu_more).performClick();
        TestSupport.clickPopupItem(position);
        TestSupport.idle();
    }

    @Test
    public void tappingAFileOfTheFlatListPlaysIt() {
        // The flat list shows a, b, c, so row 2 is c.mp3 in folder two; playing it switches home
        // to tab 0 and finishes the browser.
        assertEquals(Arrays.asList("a.mp3", "b.mp4", "c.mp3"), names(list(0)));
        TestSupport.row(list(0), 2).performClick();
        TestSupport.idle();
        assertEquals(new File(two, "c.mp3").getPath(), playing());
        assertEquals(0, home.tabLayout.getSelectedTabPosition());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFolderOpensItsFilesSortedByDurationAndATapPlaysOne() {
        activity.tabLayout.getTabAt(1).select();
        // Folder order is not fixed, so names are sorted before comparing and the row for folder
        // one is found by name.
        assertEquals(Arrays.asList("one", "two"), names(list(1)).stream().sorted().collect(java.util.stream.Collectors.toList()));
        int row = names(list(1)).indexOf("one");
        TestSupport.row(list(1), row).performClick();
        DetailFileActivity detail = TestSupport.opened(DetailFileActivity.class);
        assertEquals(one.getPath(), detail.title);
        RecyclerView files = detail.findViewById(R.id.list_detail_view);
        assertEquals(Arrays.asList("a.mp3", "b.mp4"), names(files));

        detail.findViewById(R.id.btn_menu_more).performClick();
        // Popup row 3 sorts by length here. b.mp4 (30000) now comes before a.mp3 (60000), so row 1
        // is a.mp3.
        TestSupport.clickPopupItem(3);
        assertEquals(Arrays.asList("b.mp4", "a.mp3"), names(files));
        TestSupport.row(files, 1).performClick();
        TestSupport.idle();
        assertEquals(new File(one, "a.mp3").getPath(), playing());
        assertTrue(detail.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAlbumOpensItsFilesSortedByNameOrFoundBySearchAndATapPlaysOne() {
        activity.tabLayout.getTabAt(2).select();
        TestSupport.row(list(2), names(list(2)).indexOf("Book")).performClick();
        DetailFileActivity detail = TestSupport.opened(DetailFileActivity.class);
        RecyclerView files = detail.findViewById(R.id.list_detail_view);
        detail.findViewById(R.id.btn_menu_more).performClick();
        // In this menu a long click and a click on row 3 give opposite name orders: first c.mp3
        // before a.mp3, then a.mp3 before c.mp3.
        TestSupport.longClickPopupItem(3);
        assertEquals(Arrays.asList("c.mp3", "a.mp3"), names(files));
        detail.findViewById(R.id.btn_menu_more).performClick();
        TestSupport.clickPopupItem(3);
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), names(files));

        detail.findViewById(R.id.btn_menu_more).performClick();
        // Row 0 opens the search panel. Searching for c leaves only c.mp3, and quitting hides the
        // panel and brings back both files of the album.
        TestSupport.clickPopupItem(0);
        ((EditText) detail.findViewById(R.id.edit_search_view)).setText("c");
        detail.findViewById(R.id.btn_search_view).performClick();
        assertEquals(Arrays.asList("c.mp3"), names(files));
        detail.findViewById(R.id.btn_search_view_quit).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.panel_search_view).getVisibility());
        assertEquals(2, files.getAdapter().getItemCount());

        TestSupport.row(files, 1).performClick();
        TestSupport.idle();
        assertEquals(new File(two, "c.mp3").getPath(), playing());
    }

    @Test
    public void albumAndArtistTabsGroupTheFiles() {
        activity.tabLayout.getTabAt(2).select();
        // b.mp4 has no album and c.mp3 has no artist, so each tab shows one named group and one
        // group for the files that lack the tag.
        assertEquals(Arrays.asList("Book", "未知"), names(list(2)).stream().sorted().collect(java.util.stream.Collectors.toList()));
        activity.tabLayout.getTabAt(3).select();
        TestSupport.idle();
        assertEquals(Arrays.asList("Ann", "未知"), names(list(3)).stream().sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void filterAndSearchNarrowTheFlatList() {
        // Menu rows 2 and 3 keep only the .mp3 files and only the .mp4 file; row 4 brings all
        // three back, and row 0 opens the search panel. The search for an upper-case C still finds
        // c.mp3.
        menu(2);
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), names(list(0)));
        menu(3);
        assertEquals(Arrays.asList("b.mp4"), names(list(0)));
        menu(4);
        menu(0);
        View panel = ((FileListFragment) activity.fragments.get(0)).binding.findViewById(R.id.panel_search_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) panel.findViewById(R.id.edit_search_view)).setText("C");
        panel.findViewById(R.id.btn_search_view).performClick();
        assertEquals(Arrays.asList("c.mp3"), names(list(0)));
        panel.findViewById(R.id.btn_search_view_quit).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(3, list(0).getAdapter().getItemCount());
    }

    @Test
    public void removedFileLeavesTheListButNotTheDiskAndALikeIsKept() {
        String a = new File(one, "a.mp3").getPath();
        // A long press on row 0 (a.mp3) opens a dialog. After its negative button the path is in
        // likedFiles and the file stays listed.
        TestSupport.row(list(0), 0).performLongClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(PlayDataStore.getInstance().likedFiles.contains(a));

        TestSupport.row(list(0), 0).performLongClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("b.mp4", "c.mp3"), names(list(0)));
        assertFalse(FileScanner.loadFileList(false).containsKey(a));
        assertTrue(new File(a).exists());
    }

    @Test
    public void aPinnedFolderComesFirstUntilUnpinned() {
        activity.tabLayout.getTabAt(1).select();
        // The name in row 1 is read before pinning, because the folder order is not fixed by the
        // test.
        String last = names(list(1)).get(1);
        TestSupport.row(list(1), 1).findViewById(R.id.btn_item_more).performClick();
        // Rows: add to album, a blank, pin, remove.
        TestSupport.clickPopupItem(2);
        assertEquals(last, names(list(1)).get(0));
        TestSupport.row(list(1), 0).findViewById(R.id.btn_item_more).performClick();
        // A long click on the same pin row unpins. No top files remain, and the row's top marker
        // is hidden again.
        TestSupport.longClickPopupItem(2);
        assertEquals(0, PlayDataStore.getInstance().loadTopFiles(2).size());
        assertEquals(View.GONE, TestSupport.row(list(1), 0).findViewById(R.id.media_file_top).getVisibility());
    }
}
