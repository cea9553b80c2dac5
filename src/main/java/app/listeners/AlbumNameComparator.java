/*
 * A raw Comparator that sorts items by name using AppUtil.compareBySortMode.
 */
package app.listeners;

import app.datastore.FileScanner;
import com.example.ffmpeg_test.AlbumDetailActivity;
import com.example.ffmpeg_test.Util.AppUtil;

import java.util.Comparator;

/**
 * Orders MediaFileInfo items by name using the activity's sort mode, read again on every
 * comparison. Any other element type fails the casts.
 */
public final class AlbumNameComparator implements Comparator {
    public final AlbumDetailActivity activity;

    public AlbumNameComparator(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object first, Object second) {
        FileScanner.MediaFileInfo firstInfo = (FileScanner.MediaFileInfo) first;
        FileScanner.MediaFileInfo secondInfo = (FileScanner.MediaFileInfo) second;
        // If the comparison throws, the first item is reported as smaller than the second.
        int result = -1;
        try {
            // sortMode is read on every call, so changing it and sorting again applies the new
            // order.
            result = AppUtil.compareBySortMode(firstInfo.name, secondInfo.name, this.activity.sortMode);
        } catch (Exception e) {
        }

        return result;
    }
}
