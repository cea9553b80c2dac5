/*
 * Checks the 文件 tab of the started home activity: its category rows, the counts they show, the
 * screens they open, and how a scan and a played album feed back into it. start() opens the app on
 * tab 1 and keeps the hub list, rows() reads each row as its name plus a visible count, and open()
 * taps a row and returns the intent Robolectric recorded. Because Robolectric only records started
 * activities, tests build the target screen from that intent themselves when they need to drive
 * it.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

// The 文件 tab of the started app.
@RunWith(RobolectricTestRunner.class)
public class AllFileFragmentTest {
    ActivityController<HomeActivity> controller;
    HomeActivity home;
    RecyclerView hub;

    @After
    public void tearDown() {
        TestSupport.end();
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.setUpHost();
        TestSupport.grantFiles();
    }

    private void start() {
        // Each call starts a new home activity, which is how the second test simulates a fresh
        // start.
        controller = TestSupport.startHome();
        home = controller.get();
        // Tab 1 holds the file hub; idling lets its fragment build the list before the hub is
        // read.
        home.tabLayout.getTabAt(1).select();
        TestSupport.idle();
        hub = TestSupport.fragment(home, AllFileFragment.class).binding.findViewById(R.id.rv_all_file_detail);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < hub.getAdapter().getItemCount(); i++) {
            TextView count = TestSupport.row(hub, i).findViewById(R.id.file_content);
            // A hidden count view adds nothing, so a category without a count reads as its bare
            // name.
            rows.add(((TextView) TestSupport.row(hub, i).findViewById(R.id.file_name)).getText()
                    + (count.getVisibility() == android.view.View.VISIBLE ? " " + count.getText() : ""));
        }
        return rows;
    }

    private Intent open(int row) {
        TestSupport.row(hub, row).performClick();
        TestSupport.idle();
        // Returns the next activity intent recorded for the home activity, or null when the tap
        // started none.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theCategoriesShowTheirCountsOpenTheirScreensAndFollowAScan() throws Exception {
        // A stored scan count of 0 leaves the local files row without a count.
        PlayDataStore.getInstance().putPlayInfo("last_scan_file_count", "0");
        start();
        // The first start played the bundled sample, so it is the one recent file.
        assertEquals(Arrays.asList("本地文件", "自建合集", "在线资源", "我的下载", "扫描文件", "最近播放、收藏、段列表 数量: 1", "我的录音", "单词收藏"),
                rows());
        Class<?>[] screens = {ContentFileActivity.class, AlbumListActivity.class, OnlineFileActivity.class, DownloadActivity.class,
                SelectScanFolderActivity.class, RecentFileActivity.class, RecordFileActivity.class, MarkWordActivity.class};
        // The eight hub rows must open these screens in this order.
        for (int i = 0; i < screens.length; i++) assertEquals(screens[i].getName(), open(i).getComponent().getClassName());

        TestSupport.mediaFile(new File(Environment.getExternalStorageDirectory(), "lessons"), "a.mp3", 60000, null, null);
        // The scan screen is built from the intent of hub row 4 so its scan button can be clicked.
        SelectScanFolderActivity scan = Robolectric.buildActivity(SelectScanFolderActivity.class, open(4)).setup().get();
        // Pausing home before the scan and resuming it afterwards makes the hub refresh its count
        // on resume, as it would on returning from the scan screen.
        controller.pause();
        scan.findViewById(R.id.btn_do_scan).performClick();
        TestSupport.waitFor(() -> scan.scanState == 1);
        controller.resume();
        // The scan saves its count in the store, and that number must equal the media file count
        // and appear on the first row.
        int found = PlayDataStore.getInstance().getPrefInt("last_scan_file_count", 0);
        assertEquals(FileScanner.getMediaFiles(false).size(), found);
        assertEquals("本地文件 数量: " + found, rows().get(0));
    }

    @Test
    public void anAlbumFilePlaysInAlbumModeAndTheAlbumReopensFromTheHub() throws Exception {
        File one = new File(Environment.getExternalStorageDirectory(), "one");
        String a = TestSupport.mediaFile(one, "a.mp3", 60000, null, null).getPath();
        String b = TestSupport.mediaFile(one, "b.mp3", 30000, null, null).getPath();
        FileScanner.addFile(a);
        FileScanner.addFile(b);
        // The missing file at index 0 means detail row 1 is b, not a.
        AlbumListActivityTest.album("A", "/gone/x.mp3", a, b);
        start();

        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class, open(1)).setup().get();
        TestSupport.row(albums.findViewById(R.id.rv_album_list), 0).performClick();
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        // Playing from an album switches home to the player tab with play mode 2 and the album's
        // name.
        TestSupport.row(detail.findViewById(R.id.rv_album_detail), 1).performClick();
        TestSupport.idle();
        HomeFragment player = TestSupport.fragment(home, HomeFragment.class);
        assertEquals(b, player.filePath);
        assertEquals(2, player.playMode);
        assertEquals("A", player.albumName);
        assertEquals(0, home.tabLayout.getSelectedTabPosition());

        // The next start's 文件 tab opens the album played last.
        start();
        Intent list = open(1);
        AlbumListActivity reopened = Robolectric.buildActivity(AlbumListActivity.class, list).setup().get();
        // On the next start the album list opened from the hub goes straight on to the last played
        // album, passing its name as AlbumName.
        assertEquals("A", shadowOf(reopened).getNextStartedActivity().getStringExtra("AlbumName"));
    }
}
