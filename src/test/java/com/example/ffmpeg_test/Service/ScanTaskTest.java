/*
 * Runs ScanTask synchronously against the binder of a freshly created ScanFileService and reads
 * the result back through FileScanner. Mode 1 must add to the paths already listed, and mode 0
 * must replace them. The folder to scan comes from the last_scan_folder entry, which ends in a
 * newline the same way the scan screen saves it.
 */
package com.example.ffmpeg_test.Service;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.example.ffmpeg_test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

@RunWith(RobolectricTestRunner.class)
public class ScanTaskTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void appendKeepsTheListedFilesWhileOverwriteReplacesThem() throws Exception {
        File earlier = TestSupport.mediaFile(new File(Environment.getExternalStorageDirectory(), "old"), "old.mp3", 90000, null, null);
        FileScanner.addFile(earlier.getPath());
        File lessons = new File(Environment.getExternalStorageDirectory(), "lessons");
        File a = TestSupport.mediaFile(lessons, "a.mp3", 60000, null, null);
        // Neither result contains this 3-second file, while the 60-second a.mp3 is kept, so files
        // this short are dropped.
        TestSupport.mediaFile(lessons, "short.mp3", 3000, null, null);
        PlayDataStore.getInstance().putPlayInfo("last_scan_folder", lessons.getPath() + "\n");
        ScanFileService service = Robolectric.buildService(ScanFileService.class).create().get();

        new ScanTask(service.binder, 1, false).run();
        assertEquals(new HashSet<>(Arrays.asList(earlier.getPath(), a.getPath())), FileScanner.loadFileList(false).keySet());

        new ScanTask(service.binder, 0, false).run();
        assertEquals(new HashSet<>(Arrays.asList(a.getPath())), FileScanner.loadFileList(false).keySet());
        // After the overwrite only a.mp3 remains, so the stored count is 1.
        assertEquals(1, PlayDataStore.getInstance().getPrefInt("last_scan_file_count", 0));
    }
}
