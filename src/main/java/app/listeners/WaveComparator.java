/*
 * Orders wave TimeRange objects by ascending start; one shared, stateless INSTANCE serves every
 * sort.
 */
package app.listeners;

import com.example.ffmpeg_test.WaveView;

import java.util.Comparator;

public final class WaveComparator implements Comparator {
    public static final WaveComparator INSTANCE = new WaveComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        // Integer.compare avoids the overflow that subtracting two starts could cause.
        return Integer.compare(((WaveView.TimeRange) obj).start, ((WaveView.TimeRange) obj2).start);
    }
}
