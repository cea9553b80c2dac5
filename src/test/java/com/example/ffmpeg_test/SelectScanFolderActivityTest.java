/*
 * Drives the scan-folder screen, reached from the home hub, through a hand-picked folder, a scan
 * and the hand-off to the local file list, and checks that a second scan soon after is refused.
 * Each test starts from reset state with storage access granted, and tearDown ends the shared
 * session. The second test checks that the whole-disk choice is read back after the data store is
 * rebuilt.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.datastore.PlayDataStore;

@RunWith(RobolectricTestRunner.class)
public class SelectScanFolderActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.setUpHost();
        TestSupport.grantFiles();
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    /**
     * Opens the screen through the hub entry labelled 扫描文件 on the given home screen and returns
     * the activity that the hub started.
     */
    private static SelectScanFolderActivity open(HomeActivity home) {
        TestSupport.fromHub(home, "扫描文件");
        return TestSupport.opened(SelectScanFolderActivity.class);
    }

    @Test
    public void pickedFolderIsScannedThenTheLocalListOpensAndAQuickRescanIsRefused() throws Exception {
        File lessons = new File(Environment.getExternalStorageDirectory(), "lessons");
        TestSupport.mediaFile(lessons, "a.mp3", 60000, "Book", "Ann");
        TestSupport.mediaFile(lessons, "b.mp4", 70000, null, null);
        HomeActivity home = TestSupport.startHome().get();
        SelectScanFolderActivity activity = open(home);

        activity.findViewById(R.id.btn_scan_path).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sel_manu).performClick();
        // The manual-choice button starts the picker for a result, and the test replays that same
        // intent in a real picker activity so the returned result has the picker's own shape.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        FileSelectorActivity picker = Robolectric.buildActivity(FileSelectorActivity.class, pick).setup().get();
        ViewGroup rows = picker.list;
        // Only the row whose text equals the lessons path is ticked, so the picker returns exactly
        // one folder.
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox row = (CheckBox) rows.getChildAt(i);
            if (row.getText().toString().equals(lessons.getPath())) row.performClick();
        }
        ((ViewGroup) rows.getParent().getParent()).getChildAt(0).performClick();
        // The picker's result is handed back by hand with the original request intent. The screen
        // then lists the path followed by a single newline.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(lessons.getPath() + "\n", ((TextView) activity.findViewById(R.id.tv_scan_file_list)).getText().toString());

        activity.findViewById(R.id.btn_do_scan).performClick();
        // The scan finishes asynchronously, so the test polls until scanState reaches 1 before
        // asserting. The count of 2 includes the mp4 that has no title or artist.
        TestSupport.waitFor(() -> activity.scanState == 1);
        assertTrue(activity.statusText.getText().toString().startsWith("扫描完成，共扫描出2个音视频文件"));
        assertEquals(ContentFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Reopening within 30 seconds of the finished scan must show the refusal toast and leave
        // the scan button at full alpha.
        SelectScanFolderActivity again = open(home);
        again.findViewById(R.id.btn_do_scan).performClick();
        assertEquals("距上次扫描不足30秒,请勿频繁扫描", ShadowToast.getTextOfLatestToast());
        assertEquals(1f, again.scanButton.getAlpha(), 0f);
    }

    @Test
    public void wholeDiskChoiceStillReadsWholeDiskAfterARestart() {
        SelectScanFolderActivity activity = open(TestSupport.startHome().get());
        activity.findViewById(R.id.btn_scan_path).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sel_all).performClick();
        // Ending the session and clearing the store singleton forces the reopened screen to read
        // the saved choice from storage, as after a restart.
        TestSupport.end();
        PlayDataStore.instance = null;
        SelectScanFolderActivity restarted = open(TestSupport.startHome().get());
        assertEquals("全盘", ((TextView) restarted.findViewById(R.id.tv_scan_file_list)).getText().toString());
    }
}
