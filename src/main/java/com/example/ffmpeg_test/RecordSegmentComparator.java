package com.example.ffmpeg_test;

import java.util.Comparator;

/**
 * Orders album list items by ascending flags. Items with equal flags compare as equal.
 */
public final class RecordSegmentComparator
implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        UserListAdapter.UserItem first = (UserListAdapter.UserItem)object;
        UserListAdapter.UserItem second = (UserListAdapter.UserItem)object2;
        return first.flag - second.flag;
    }
}
