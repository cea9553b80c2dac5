/*
 * Media-file comparator that defers to AppUtil.compareBySortMode on the names, so order is
 * case-insensitive and sortType 1 reverses it.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.FileScanner;

import java.util.Comparator;

/**
 * Orders media files by name: ascending for sort type 0, descending for 1.
 */
public final class NameComparator implements Comparator<FileScanner.MediaFileInfo> {
    /**
     * Any value other than 1 sorts ascending.
     */
    public final int sortType;

    public NameComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public final int compare(FileScanner.MediaFileInfo first, FileScanner.MediaFileInfo second) {
        return AppUtil.compareBySortMode(first.name, second.name, sortType);
    }
}
