/*
 * Checks that FileScanner.findMediaFiles groups added files by folder, album or artist and filters
 * them by type. Three files go into two folders with overlapping album and artist tags, and each
 * query's result is compared by base name in list order.
 */
package app.datastore;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.example.ffmpeg_test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Base names keep the assertions free of the storage root, and the order of the returned list
     * is kept.
     */
    private static List<String> paths(List<FileScanner.MediaFileInfo> files) {
        List<String> paths = new ArrayList<>();
        for (FileScanner.MediaFileInfo info : files) paths.add(new File(info.path).getName());
        return paths;
    }

    @Test
    public void groupsByFolderAlbumAndArtistWithTheTypeFilter() throws Exception {
        File one = new File(Environment.getExternalStorageDirectory(), "one");
        File two = new File(Environment.getExternalStorageDirectory(), "two");
        FileScanner.addFile(TestSupport.mediaFile(one, "a.mp3", 60000, "Book", "Ann").getPath());
        FileScanner.addFile(TestSupport.mediaFile(one, "b.mp4", 70000, null, "Ann").getPath());
        FileScanner.addFile(TestSupport.mediaFile(two, "c.mp3", 80000, "Book", null).getPath());
        FileScanner.fileMap = null;

        // In these queries mode 2 takes a folder path, 3 an album and 4 an artist. Filter 0 keeps
        // every file, 1 only the mp3 and 2 only the mp4.
        assertEquals(Arrays.asList("a.mp3", "b.mp4"), paths(FileScanner.findMediaFiles(one.getPath(), 2, 0)));
        assertEquals(Arrays.asList("a.mp3"), paths(FileScanner.findMediaFiles(one.getPath(), 2, 1)));
        assertEquals(Arrays.asList("b.mp4"), paths(FileScanner.findMediaFiles(one.getPath(), 2, 2)));
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), paths(FileScanner.findMediaFiles("Book", 3, 0)));
        assertEquals(Arrays.asList("a.mp3", "b.mp4"), paths(FileScanner.findMediaFiles("Ann", 4, 0)));
        // Files without an album or artist form the "unknown" group instead of a null key.
        assertEquals(Arrays.asList("b.mp4"), paths(FileScanner.findMediaFiles("未知", 3, 0)));
        // c.mp3 is the one file with no artist, so it alone falls in that group for mode 4.
        assertEquals(Arrays.asList("c.mp3"), paths(FileScanner.findMediaFiles("未知", 4, 0)));
    }
}
