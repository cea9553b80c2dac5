/*
 * Raw comparator that casts both arguments to UserListAdapter.UserItem, so other types throw
 * ClassCastException; the result is the difference of the flags.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

/**
 * Orders user list items by ascending flags. Items with equal flags compare as equal.
 */
public final class UserFlagComparator
implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        UserListAdapter.UserItem first = (UserListAdapter.UserItem)object;
        UserListAdapter.UserItem second = (UserListAdapter.UserItem)object2;
        return first.flag - second.flag;
    }
}
