/*
 * Plain String.compareTo order, case-sensitive and by UTF-16 code units, so paths with a shared
 * folder prefix sort next to each other.
 */
package com.example.ffmpeg_test.Service;

import java.util.Comparator;

/**
 * Orders scanned paths alphabetically, so the files of one folder stay together.
 */
public final class FilePathComparator implements Comparator<String> {
    @Override
    public final int compare(String first, String second) {
        return first.compareTo(second);
    }
}
