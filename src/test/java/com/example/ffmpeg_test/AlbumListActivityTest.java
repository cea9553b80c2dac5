/*
 * Checks the album list screen and the ways files join albums, against files created on external
 * storage and registered with FileScanner. Tests start the app once through open(), wait for its
 * expiry check, then set expire_state themselves to switch between the expired and unexpired
 * limits. Albums are built directly with album(), which other tests also use, and persistence is
 * checked by dropping the PlayDataStore singleton and reading it again.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {
    /**
     * Folder of a and b, whose folder row is found by this path.
     */
    File one;
    String a, b, c;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setUpHost();
        TestSupport.grantFiles();
        one = new File(Environment.getExternalStorageDirectory(), "one");
        // a and b are 60 and 30 seconds long in "one", c is 90 seconds in "two"; each is
        // registered with the scanner so the file lists show them.
        a = TestSupport.mediaFile(one, "a.mp3", 60000, null, null).getPath();
        b = TestSupport.mediaFile(one, "b.mp3", 30000, null, null).getPath();
        c = TestSupport.mediaFile(new File(Environment.getExternalStorageDirectory(), "two"), "c.mp3", 90000, null, null).getPath();
        for (String path : new String[]{a, b, c}) FileScanner.addFile(path);
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    // The app started, its expiry check answered (expired: no backend here), the given hub row tapped.
    private <T extends android.app.Activity> T open(String hubRow, Class<T> type) throws Exception {
        // The app starts only once per test, and the wait applies to that first start; later calls
        // only tap another hub row.
        if (home == null) {
            home = TestSupport.startHome().get();
            // Tests set expire_state right after this, so the value from the app's own check is
            // already in place when they do.
            TestSupport.waitFor(() -> !PlayDataStore.getInstance().getPlayInfo("expire_state").isEmpty());
        }
        TestSupport.fromHub(home, hubRow);
        return TestSupport.opened(type);
    }

    static PlayDataStore.Album album(String name, String... files) {
        // Loads the album map before adding to it and saves after, so a screen opened later reads
        // the new album from storage.
        PlayDataStore store = PlayDataStore.getInstance();
        store.ensureAlbums();
        PlayDataStore.Album album = new PlayDataStore.Album(name);
        for (String file : files) album.addFile(file);
        store.albums.put(name, album);
        store.saveAlbums();
        return album;
    }

    private static List<String> names(AlbumListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_album_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) TestSupport.row(list, i).findViewById(R.id.album_name)).getText().toString());
        }
        return names;
    }

    private static View more(AlbumListActivity activity, int row) {
        // The row's more button, which opens the per-album popup menu.
        return TestSupport.row(activity.findViewById(R.id.rv_album_list), row).findViewById(R.id.btn_item_more);
    }

    /**
     * Popup item 0 shows the name form; the new-album button then submits it.
     */
    private static void create(AlbumListActivity activity, String name) {
        activity.findViewById(R.id.btn_menu_more).performClick();
        TestSupport.clickPopupItem(0);
        ((EditText) activity.findViewById(R.id.edit_album_name)).setText(name);
        activity.findViewById(R.id.btn_new_album).performClick();
    }

    @Test
    public void anExpiredUserCreatesOneAlbumAndEachAlbumIsListedOnce() throws Exception {
        AlbumListActivity activity = open("自建合集", AlbumListActivity.class);
        // Marks the user as expired after open, because the expiry check wrote its own state
        // during start.
        PlayDataStore.getInstance().putPlayInfo("expire_state", "1");
        create(activity, "A");
        create(activity, "B");
        // An expired user keeps the one album and gets the toast asking to upgrade.
        assertEquals("非vip用户只能创建一个合集 请升级为Pro版", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("A"), names(activity));

        PlayDataStore.getInstance().putPlayInfo("expire_state", "0");
        create(activity, "B");
        // Without the expiry limit B is created and listed before the older A.
        assertEquals(Arrays.asList("B", "A"), names(activity));
    }

    @Test
    public void filesJoinAnAlbumFromARowFromASelectionAndAsAFolder() throws Exception {
        album("A");
        ContentFileActivity content = open("本地文件", ContentFileActivity.class);
        RecyclerView flat = ((FileListFragment) content.fragments.get(0)).binding.findViewById(R.id.list_file_view);
        // Row 2 of the flat file list is c; the first popup item adds to an album and the second
        // popup picks A, the only album.
        TestSupport.row(flat, 2).findViewById(R.id.btn_item_more).performClick();
        TestSupport.clickPopupItem(0);
        TestSupport.clickPopupItem(0);
        assertEquals(Arrays.asList(c), PlayDataStore.getInstance().getAlbumFiles("A"));

        content.tabLayout.getTabAt(1).select();
        RecyclerView folders = ((FileListFragment) content.fragments.get(1)).binding.findViewById(R.id.list_file_view);
        // The folder tab's order is not fixed, so the row of folder "one" is found by its path.
        int row = ((FileListAdapter) folders.getAdapter()).getItem(0).path.equals(one.getPath()) ? 0 : 1;
        TestSupport.row(folders, row).findViewById(R.id.btn_item_more).performClick();
        TestSupport.clickPopupItem(0);
        TestSupport.clickPopupItem(0);
        // Adding the folder appends a and b after c.
        assertEquals(Arrays.asList(c, a, b), PlayDataStore.getInstance().getAlbumFiles("A"));

        album("B");
        TestSupport.row(folders, row).performClick();
        DetailFileActivity detail = TestSupport.opened(DetailFileActivity.class);
        RecyclerView files = detail.findViewById(R.id.list_detail_view);
        detail.findViewById(R.id.btn_menu_more).performClick();
        // Menu item 1 turns on multi-select, and row 1 is then ticked.
        TestSupport.clickPopupItem(1);
        TestSupport.row(files, 1).findViewById(R.id.check_multi_sel).performClick();
        detail.findViewById(R.id.btn_menu_more).performClick();
        TestSupport.clickPopupItem(2);
        // The album picker lists the newest album first.
        TestSupport.clickPopupItem(0);
        TestSupport.idle();
        assertEquals(Arrays.asList(b), PlayDataStore.getInstance().getAlbumFiles("B"));
        // The selection mode ends after adding, which hides the row's check box.
        assertEquals(View.GONE, TestSupport.row(files, 1).findViewById(R.id.check_multi_sel).getVisibility());
    }

    @Test
    public void pinnedAlbumsComeFirstThenTheNewestAndADeletedAlbumIsGone() throws Exception {
        album("old", a);
        album("mid", a);
        album("new", a);
        AlbumListActivity activity = open("自建合集", AlbumListActivity.class);
        // Albums created in the order old, mid, new are listed newest first.
        assertEquals(Arrays.asList("new", "mid", "old"), names(activity));
        more(activity, 2).performClick();
        // Item 0 pins old, which moves it to the top.
        TestSupport.clickPopupItem(0);
        assertEquals(Arrays.asList("old", "new", "mid"), names(activity));
        more(activity, 0).performClick();
        // The long press on the same item unpins, and the newest-first order returns.
        TestSupport.longClickPopupItem(0);
        assertEquals(Arrays.asList("new", "mid", "old"), names(activity));

        more(activity, 1).performClick();
        // Row 1 is mid, and the long press on item 2 deletes it.
        TestSupport.longClickPopupItem(2);
        assertEquals(Arrays.asList("new", "old"), names(activity));
        // Reading through a fresh instance shows the deletion was saved.
        PlayDataStore.instance = null;
        assertNull(PlayDataStore.getInstance().getAlbum("mid"));

        TestSupport.row(activity.findViewById(R.id.rv_album_list), 0).performClick();
        // Row 0 after the deletion is "new", and tapping it opens its detail screen.
        assertEquals("new", TestSupport.opened(AlbumDetailActivity.class).albumName);
    }

    @Test
    public void skipTimesStepWithinLimitsAreRefusedWhenExpiredAndSavedOnQuit() throws Exception {
        album("A", a);
        AlbumListActivity activity = open("自建合集", AlbumListActivity.class);
        PlayDataStore.getInstance().putPlayInfo("expire_state", "0");
        more(activity, 0).performClick();
        TestSupport.clickPopupItem(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView start = dialog.findViewById(R.id.start_time_offset_val);
        TextView end = dialog.findViewById(R.id.end_time_offset_val);
        // Offsets start at 0; a long press on out adds 1000 ms and a click adds 100 ms, giving
        // 1100 ms.
        dialog.findViewById(R.id.start_time_offset_out).performLongClick();
        dialog.findViewById(R.id.start_time_offset_out).performClick();
        assertEquals("1100ms", start.getText().toString());
        dialog.findViewById(R.id.start_time_offset_in).performLongClick();
        // Two long presses on in take 1100 to 100 and then to 0, not below.
        dialog.findViewById(R.id.start_time_offset_in).performLongClick();
        assertEquals("0ms", start.getText().toString());
        // 61 long presses would reach 61000 ms, but the end offset stops at 60000 ms.
        for (int i = 0; i < 61; i++) dialog.findViewById(R.id.end_time_offset_out).performLongClick();
        assertEquals("60000ms", end.getText().toString());
        // Still unexpired, so the start offset goes to 100 ms.
        dialog.findViewById(R.id.start_time_offset_out).performClick();

        PlayDataStore.getInstance().putPlayInfo("expire_state", "1");
        // Once expired the step is refused with a toast and the offset stays at 100 ms.
        dialog.findViewById(R.id.start_time_offset_out).performClick();
        assertEquals("跳过片头片尾为vip功能 请升级为Pro版", ShadowToast.getTextOfLatestToast());
        assertEquals("100ms", start.getText().toString());

        // Quitting saves both offsets and closes the dialog; a fresh store instance confirms 100
        // and 60000.
        dialog.findViewById(R.id.btn_dlg_quit).performClick();
        PlayDataStore.instance = null;
        assertEquals(100, PlayDataStore.getInstance().getAlbum("A").startOffsetTime);
        assertEquals(60000, PlayDataStore.getInstance().getAlbum("A").endOffsetTime);
        assertEquals(false, dialog.isShowing());
    }
}
