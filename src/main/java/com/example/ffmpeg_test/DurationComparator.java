/*
 * Comparator for sorting FileScanner.MediaFileInfo by its duration field.
 */
package com.example.ffmpeg_test;

import app.datastore.FileScanner;

import java.util.Comparator;

/**
 * Orders media files by duration: ascending for sort type 2, descending otherwise.
 */
public final class DurationComparator implements Comparator<FileScanner.MediaFileInfo> {
    public final int sortType;

    public DurationComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public final int compare(FileScanner.MediaFileInfo first, FileScanner.MediaFileInfo second) {
        // With durations 30 and 90, type 2 puts 30 first and any other type puts 90 first.
        // Integer.compare avoids the overflow a subtraction could cause.
        return sortType == 2 ? Integer.compare(first.duration, second.duration) : Integer.compare(second.duration, first.duration);
    }
}
