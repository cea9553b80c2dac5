/*
 * Tests how WaveView splits a 7 s file into segments and how those segments are edited, without
 * drawing anything. The wave helper builds a view over 700 amplitude bytes, one per 10 ms, loads a
 * path and mode, and sets the data and duration. Mode 0 splits on silence and mode 1 follows lyric
 * lines. setSegmentIndex builds the segments, and reset rebuilds them after a setting or offset
 * changes. Edits are checked against neighbouring segments, and saved edits persist per file and
 * mode but are dropped when the data changes.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.datastore.PlayDataStore;

@RunWith(RobolectricTestRunner.class)
public class WaveViewTest {
    private final String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "m/a.mp3").getPath();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Voice at 1.0-2.0 s and 2.3-3.0 s (a 0.3 s pause), then 5.0-6.0 s, in a 7 s file. */
    private WaveView wave(int mode) {
        byte[] data = new byte[700];
        for (int i = 0; i < data.length; i++) {
            // At 10 ms per byte, indices 100-199 cover 1.0-2.0 s, 230-299 cover 2.3-3.0 s and
            // 500-599 cover 5.0-6.0 s; 180 is loud and 3 near silent.
            boolean voiced = (i >= 100 && i < 200) || (i >= 230 && i < 300) || (i >= 500 && i < 600);
            data[i] = (byte) (voiced ? 180 : 3);
        }
        WaveView w = new WaveView(RuntimeEnvironment.getApplication(), null);
        w.clear();
        w.load(path, mode);
        w.setType(1);
        w.setData(data);
        w.setDuration(7000);
        return w;
    }

    private static String text(WaveView w) {
        StringBuilder sb = new StringBuilder();
        for (WaveView.TimeRange r : w.segments) {
            sb.append(r.start).append('-').append(r.end).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void silenceSplitKeepsPausesShorterThanTheSettingInsideASegment() {
        WaveView w = wave(0);
        w.setSegmentIndex(0);
        // With the default pause setting, the 0.3 s gap stays inside the first segment, giving
        // 1000-3000.
        assertEquals("1000-3000 5000-6000", text(w));

        // A 200 ms setting is shorter than the 300 ms gap, so after reset the first segment splits
        // there.
        PlayDataStore.getInstance().setConfig("no_voice_time_span", "200");
        w.reset(0, 0);
        assertEquals("1000-2000 2300-3000 5000-6000", text(w));
        // segmentIndexAt maps 2100 ms, inside the gap, to the following segment 1; 4000, between
        // segments, to 2; and 6900, past the last segment, to that last one, 2.
        assertEquals(1, w.segmentIndexAt(2100));
        assertEquals(2, w.segmentIndexAt(4000));
        assertEquals(2, w.segmentIndexAt(6900));
        assertEquals(-2, w.findOverlap(4000, 1));
        assertNull(w.getRange(3));
        // An end index past the last segment still yields the last segment's end, so the span runs
        // from 2300 to 6000.
        assertEquals(2300, w.getRangeSpan(1, 5).start);
        assertEquals(6000, w.getRangeSpan(1, 5).end);
        // Total segment time is 1000 + 700 + 1000 = 2700 ms.
        assertEquals(2700, w.getAllSegTime());
    }

    @Test
    public void subtitleSplitFollowsTheLinesShiftedByTheOffset() {
        WaveView w = wave(1);
        List<LyricLoader.LyricLine> lines = new ArrayList<>();
        for (long[] t : new long[][]{{3000, 4500}, {500, 2500}, {4500, 0}}) {
            LyricLoader.LyricLine line = new LyricLoader.LyricLine();
            line.startTime = t[0];
            line.endTime = t[1];
            lines.add(line);
        }
        w.lines = lines;
        // The line starting at 4500 meets the previous line's end, so it starts 10 ms later at
        // 4510, and its end of 0 becomes 7000.
        w.setSegmentIndex(1);
        // sorted by start; a line without an end runs to the end of the file; overlaps are cut
        assertEquals("500-2500 3000-4500 4510-7000", text(w));
        // An offset of 200 moves every start and end 200 ms earlier, except the file's end at
        // 7000.
        w.reset(1, 200);
        assertEquals("300-2300 2800-4300 4310-7000", text(w));
    }

    @Test
    public void editsKeepBoundariesAndTheRemovalCanBeUndone() {
        WaveView w = wave(0);
        w.setSegmentIndex(0);
        // Splits at a segment's start or 10 ms from its end are refused; the split at 2000 leaves
        // a 10 ms gap, so the new segment starts at 2010.
        assertFalse(w.splitAt(0, 1000));
        assertFalse(w.splitAt(0, 2990));
        assertTrue(w.splitAt(0, 2000));
        assertEquals("1000-2000 2010-3000 5000-6000", text(w));
        // Index 2 is the last segment and has nothing to merge with; merging 0 joins it with
        // segment 1.
        assertFalse(w.mergeSegment(2));
        assertTrue(w.mergeSegment(0));
        assertEquals("1000-3000 5000-6000", text(w));

        // addAt inside a segment fails. At 4000 the new segment stops 10 ms before the next one
        // (4990), and past the last segment it runs to 7000.
        assertFalse(w.addAt(1500));
        assertTrue(w.addAt(4000));
        assertEquals("1000-3000 4000-4990 5000-6000", text(w));
        assertTrue(w.addAt(6500));
        assertEquals("1000-3000 4000-4990 5000-6000 6500-7000", text(w));

        // edges stop at the neighbours; 0 takes seg_step (150 ms)
        assertFalse(w.moveSegmentEdge(1, 2, 1000));
        assertTrue(w.moveSegmentEdge(1, -2, 0));
        assertTrue(w.moveSegmentEdge(0, 1, 0));
        assertEquals("1150-3000 4000-4840 5000-6000 6500-7000", text(w));
        // A 5000 ms move back from 1150 stops at 0, after which any further move back fails.
        assertTrue(w.moveSegmentEdge(0, -1, 5000));
        assertFalse(w.moveSegmentEdge(0, -1, 0));
        assertEquals(0, w.getRange(0).start);

        // Removing segment 1 (4000-4840) leaves the other segments unchanged.
        assertTrue(w.removeSegment(1));
        assertEquals("0-3000 5000-6000 6500-7000", text(w));
        // the player's segment menu undoes it (SegmentRepeatTest.segmentEdits...)
        assertEquals(3, w.dragState.type);
    }

    @Test
    public void editedSegmentsAreSavedPerFileAndModeAndDroppedForOtherData() {
        WaveView w = wave(0);
        w.setSegmentIndex(0);
        // The removal is saved, so a fresh view on the same path and mode loads 5000-6000 instead
        // of recomputing the segments.
        w.removeSegment(0);

        WaveView again = wave(0);
        again.setSegmentIndex(0);
        assertEquals("5000-6000", text(again));
        // The saved list sits under the media's relative path inside wave_data, in a file named
        // after the mode.
        assertTrue(new File(AppUtil.internalDir("wave_data/m/a.mp3"), "segment_0.txt").exists());

        WaveView longer = wave(0);
        // 800 zero bytes no longer match the saved data, so the saved edits are not applied, and
        // silent data yields no segments.
        longer.setData(new byte[800]);
        longer.setSegmentIndex(0);
        assertEquals(0, longer.getABSize());
    }
}
