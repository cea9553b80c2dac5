package app.listeners;

import com.example.ffmpeg_test.AlbumDetailActivity;
import app.datastore.FileScanner;

import java.util.Comparator;

/**
 * Orders media files by duration, ascending when sortMode is 2 and descending otherwise.
 */
public final class AlbumSortComparator implements Comparator {
  private final AlbumDetailActivity activity;

  public AlbumSortComparator(AlbumDetailActivity albumDetailActivity) {
    this.activity = albumDetailActivity;
  }

  @Override
  public final int compare(Object o, Object o2) {
    FileScanner.MediaFileInfo mediaFileInfo = (FileScanner.MediaFileInfo) o;
    FileScanner.MediaFileInfo mediaFileInfo2 = (FileScanner.MediaFileInfo) o2;
    try {
      if (this.activity.sortMode == 2) {
        // With durations 3 and 5, order 2 gives -2, so 3 comes first. Any other order puts 5
        // first.
        return mediaFileInfo.duration - mediaFileInfo2.duration;
      }
      return mediaFileInfo2.duration - mediaFileInfo.duration;
    } catch (Exception unused) {
      return -1;
    }
  }
}
