/*
 * Drives the recent-files screen and the downloads screen through the home hub. setUp grants file
 * access and takes three scanned sample paths a, b and c. Each test seeds PlayDataStore before
 * opening its screen: a recent list, marked segments, saved parts, day stats or a download record.
 * It then checks the list contents, what plays in HomeFragment and what was removed or broadcast.
 * The helpers select a tab and find that tab fragment's list in the ViewPager, read the row names,
 * and find the last broadcast of an action.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.datastore.PlayDataStore;

@RunWith(RobolectricTestRunner.class)
public class RecentFileActivityTest {
    String a, b, c;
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

    private <T extends android.app.Activity> T open(String hubRow, Class<T> type) {
        // Each call starts a new home and keeps it in home, so playing() reads that instance's
        // fragment.
        home = TestSupport.startHome().get();
        TestSupport.fromHub(home, hubRow);
        return TestSupport.opened(type);
    }

    private String playing() {
        return TestSupport.fragment(home, HomeFragment.class).filePath;
    }

    private static RecyclerView list(RecentFileActivity activity, int tab) {
        // Selecting the tab and idling lets the pager create that tab's fragment before its view
        // is read.
        activity.tabLayout.getTabAt(tab).select();
        TestSupport.idle();
        ViewPager pager = activity.findViewById(R.id.vpRecentFile);
        return ((ContentFileActivity.TabPagerAdapter) pager.getAdapter()).fragments.get(tab).getView().findViewById(R.id.list_file_view);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) TestSupport.row(list, i).findViewById(R.id.media_file_txt)).getText().toString());
        }
        return names;
    }

    private static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Later matches overwrite earlier ones, so the last intent with that action wins; the
            // result is null if none was sent.
            if (sent.getAction().equals(action)) found = sent;
        }
        return found;
    }

    @Test
    public void recentFilesPartsAndMarkedFilesAreListedPlayedAndRemoved() {
        PlayDataStore store = PlayDataStore.getInstance();
        store.addRecent(a);
        store.addRecent(b);
        // The stored file duration of 60000 ms is what the progress bar below is measured against.
        store.putPlayInfo("file_duration", "60000");
        store.addMarkSegment(a, 1000, 2000, 0);
        store.addPlayPart(c, 1000, 3000);
        PlayDataStore.DayStat played = new PlayDataStore.DayStat();
        played.total = 30;
        store.dayStats.put(a, played);
        RecentFileActivity activity = open("最近播放、收藏、段列表", RecentFileActivity.class);

        RecyclerView recent = list(activity, 0);
        // b was added last and is listed first.
        assertEquals(Arrays.asList("b.mp3", "a.mp3"), names(recent));
        // 30 s of the 60 s file were listened to: the bar stands at about half.
        assertEquals(49, ((ProgressBar) TestSupport.row(recent, 1).findViewById(R.id.recent_process)).getProgress());
        TestSupport.row(recent, 0).performClick();
        TestSupport.idle();
        assertEquals(b, playing());
        // A long click asks for confirmation, and the positive button removes the file from the
        // list.
        TestSupport.row(recent, 0).performLongClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("a.mp3"), names(recent));
        // The removal also reached the store's recent list.
        assertFalse(PlayDataStore.getInstance().recentFiles.contains(b));

        RecyclerView parts = list(activity, 1);
        assertEquals(Arrays.asList("c.mp3"), names(parts));
        // A click on a part row opens a dialog of that file's saved parts; choosing one plays the
        // file.
        TestSupport.row(parts, 0).performClick();
        Dialog partDialog = ShadowDialog.getLatestDialog();
        TestSupport.row(partDialog.findViewById(R.id.rv_part_list), 0).performClick();
        TestSupport.idle();
        assertEquals(c, playing());
        // The A-B broadcast carries the saved part's bounds, 1000 and 3000 ms.
        assertEquals(1000, lastBroadcast("ActionSetAB").getIntExtra("intent_extra_set_aba", -1));
        assertEquals(3000, lastBroadcast("ActionSetAB").getIntExtra("intent_extra_set_abb", -1));

        // Tab 2 lists the files that have marked segments, here only a.
        assertEquals(Arrays.asList("a.mp3"), names(list(activity, 2)));
    }

    @Test
    public void aDownloadedFileIsListedAndPlays() {
        // Registers c as a download so the downloads screen lists it.
        PlayDataStore.getInstance().updateDownload(c, "NCE", 844, 844);
        DownloadActivity activity = open("我的下载", DownloadActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_download);
        assertEquals(Arrays.asList("c.mp3"), names(list));
        TestSupport.row(list, 0).performClick();
        TestSupport.idle();
        assertEquals(c, playing());
        // Picking a download hands it to the player and closes the screen.
        assertTrue(activity.isFinishing());
    }
}
