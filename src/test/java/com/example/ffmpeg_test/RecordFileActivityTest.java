/*
 * Covers the recordings screen. setUp creates two recordings in the record folder, adds them to
 * the store's record list and to FileScanner, and saves. It then drops the PlayDataStore singleton
 * so the screen loads the saved list from storage, and opens the screen from the hub. The tests
 * use each row's popup menu (share, add to album, delete) and the screen menu's delete-all. They
 * check the share intent, album and record contents, file deletion and the count-change broadcast.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

import com.example.ffmpeg_test.Util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordFileActivityTest {
    File first, second;
    HomeActivity home;
    RecordFileActivity activity;
    RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setUpHost();
        // Two saved recordings, as the record dialog leaves them.
        PlayDataStore store = PlayDataStore.getInstance();
        for (String name : new String[]{"record-1.mp3", "record-2.mp3"}) {
            File f = TestSupport.mediaFile(new File(AppUtil.getDirPath("record")), name, 1000, null, null);
            store.getRecords().add(f.getPath());
            FileScanner.addFile(f.getPath());
        }
        store.saveRecords();
        // The paths are read back from the store so first and second follow its order.
        first = new File(store.getRecords().get(0));
        second = new File(store.getRecords().get(1));
        // Without this, the screen would see the in-memory list, and the save would go unchecked.
        PlayDataStore.instance = null;
        home = TestSupport.startHome().get();
        TestSupport.fromHub(home, "我的录音");
        activity = TestSupport.opened(RecordFileActivity.class);
        rows = activity.findViewById(R.id.rv_record_file_detail);
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    private void more(int row) {
        // getChildAt follows the on-screen order, which matches adapter positions while the list
        // is unscrolled.
        rows.getChildAt(row).findViewById(R.id.btn_item_more).performClick();
        // Idling the main looper lets the popup show before an item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastSent() {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aRecordingIsSharedAddedToAnAlbumAndPlayed() {
        assertEquals(2, rows.getAdapter().getItemCount());
        more(0);
        TestSupport.clickPopupItem(1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.example.ffmpeg_test.ess.file.provider", uri.getAuthority());

        // ensureAlbums readies the albums map before album A is put into it, so the album popup
        // can offer A.
        PlayDataStore.getInstance().ensureAlbums();
        PlayDataStore.getInstance().albums.put("A", new PlayDataStore.Album("A"));
        more(0);
        // The first click picks the add-to-album item; the second picks album A in the popup that
        // follows, also at index 0.
        TestSupport.clickPopupItem(0);
        TestSupport.clickPopupItem(0);
        assertEquals(List.of(first.getPath()), PlayDataStore.getInstance().getAlbumFiles("A"));

        // A row plays in the player.
        rows.getChildAt(1).performClick();
        TestSupport.idle();
        assertEquals(second.getPath(), TestSupport.fragment(home, HomeFragment.class).filePath);
        // After handing the recording to the player, the screen finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneRecordingIsRemovedThenAllAreDeleted() {
        more(0);
        // Long-clicking item 3 deletes the recording: the row goes, the file is removed from disk,
        // and the store keeps only the second path.
        TestSupport.longClickPopupItem(3);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(first.exists());
        assertEquals(List.of(second.getPath()), PlayDataStore.getInstance().getRecords());

        activity.findViewById(R.id.btn_menu_more).performClick();
        // Long-clicking item 0 of the screen menu deletes every recording and sends
        // ActionFileCountChange.
        TestSupport.longClickPopupItem(0);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(second.exists());
        assertEquals("ActionFileCountChange", lastSent().getAction());
        // Both caches are cleared so the checks read saved state: no records, and no scanned entry
        // for the deleted file.
        PlayDataStore.instance = null;
        FileScanner.fileMap = null;
        assertTrue(PlayDataStore.getInstance().getRecords().isEmpty());
        assertFalse(FileScanner.getMediaFiles(false).containsKey(second.getPath()));
    }
}
