package com.example.ffmpeg_test;

import java.util.Comparator;

/**
 * Orders album list items by ascending flags. Items with equal flags compare as equal.
 */
public final class RecordSegmentComparator
implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        AlbumList.AlbumListItem first = (AlbumList.AlbumListItem)object;
        AlbumList.AlbumListItem second = (AlbumList.AlbumListItem)object2;
        return first.flags - second.flags;
    }
}
