package com.example.ffmpeg_test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.datastore.PlayDataStore;
import app.listeners.WaveComparator;
import app.listeners.WaveTimelineView;

/**
 * Wave of the playing file (MyPlayer.sound bytes, one per scale ms) with the play position at the
 * centre, the A and B points, and the segment model: segments split by silence (mode 0) or by
 * subtitle lines (mode 1), edited by the user and saved per file and mode beside the play
 * statistics in wave_data.
 */
public class WaveView extends WaveTimelineView {

    /**
     * Implemented by WaveSeekListener, which acts only on onSeek; times are in ms.
     */
    public interface TimelineTouchListener {
        void onTouchDown();
        void onTouchUp();
        void onSeek(long time);
    }

    // A time range in ms; start is included, end closes it.
    public static final class TimeRange {
        public int start;
        public int end;

        public TimeRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    // The last undoable edit; type 3 is a removed segment with its index and its mark keys.
    public static final class DragState {
        /**
         * Only removeSegment sets it, always with type 3.
         */
        public int type;
        public int startIndex;
        public int startPos;
        public int endPos;

        public DragState(int type, int startIndex, int startPos, int endPos) {
            this.type = type;
            this.startIndex = startIndex;
            this.startPos = startPos;
            this.endPos = endPos;
        }
    }

    // ms per data byte and per mark key
    public int scale = MyPlayer.SLICE_MS;
    /**
     * Only 1 draws the level bars; any other value leaves them out.
     */
    public int type = 0;
    /**
     * One level per scale ms, read unsigned as 0..255; maxPeak is its loudest byte and totalCount
     * its length, which the save file records to catch a mismatched decode.
     */
    public byte[] data = new byte[0];
    public int totalCount = 0;
    public int maxPeak = 0;
    // Mark keys (ms / scale): 0 opens a segment, 1 closes it.
    public TreeMap<Integer, Integer> marks = new TreeMap<>();
    /**
     * Always rebuilt from marks by toSegments; edits go to marks, never here.
     */
    public List<TimeRange> segments = new ArrayList<>();
    // Voiced ranges found in the data; the silence split reads them, a reset finds them again.
    public List<TimeRange> ranges = new ArrayList<>();
    public DragState dragState;
    // 0: split by silence, 1: split by subtitle lines
    public int curIndex = 0;
    /**
     * Null makes mode 1 produce no segments.
     */
    public List<LyricLoader.LyricLine> lines;
    /**
     * Subtracted from every line time in ms before it becomes a key.
     */
    public int lyricOffset = 0;
    public String path;
    public int saveDot = 1;
    // 1: segments are shown, 2: A-B only
    public int modePlay = 2;
    // true: the wave as decoded, false: scaled to the loudest peak
    public boolean locked = true;
    /**
     * A and B in ms, drawn as lines whether or not they lie on screen.
     */
    public int repeatPosA = 0;
    public int repeatPosB = 0;

    public final Paint wavePaint = new Paint();
    public final Paint segmentPaint = new Paint();
    public final Paint markPaint = new Paint();
    public final Paint abPaint = new Paint();

    public WaveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        wavePaint.setColor(Color.parseColor("#4FC3F7"));
        wavePaint.setStrokeWidth(2.0f);
        segmentPaint.setColor(Color.parseColor("#33FFFFFF"));
        segmentPaint.setStyle(Paint.Style.FILL);
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setAntiAlias(true);
        abPaint.setColor(Color.YELLOW);
        abPaint.setStrokeWidth(3.0f);
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setData(byte[] data) {
        int peak = 0;
        for (byte b : data) {
            // & 0xFF reads the byte unsigned, so -1 counts as 255.
            peak = Math.max(peak, b & 0xFF);
        }
        this.maxPeak = peak;
        this.data = data;
        // Marks stay as they were; a later setSegmentIndex or reset matches them to the new data.
        this.totalCount = data.length;
    }

    public final void setRepeatPosA(int time) {
        repeatPosA = time;
        postInvalidate();
    }

    public final void setRepeatPosB(int time) {
        repeatPosB = time;
        postInvalidate();
    }

    public final void setModePlay(int mode) {
        modePlay = mode;
        postInvalidate();
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
        postInvalidate();
    }

    // 0 keeps a recording's wave from being saved as segments.
    public final void setSaveDot(int saveDot) {
        this.saveDot = saveDot;
    }

    // Forgets the file; load names the next one.
    public final void clear() {
        data = new byte[0];
        totalCount = 0;
        maxPeak = 0;
        marks = new TreeMap<>();
        segments = new ArrayList<>();
        ranges = new ArrayList<>();
        dragState = null;
        repeatPosA = repeatPosB = 0;
        setCurrentTime(0);
    }

    public final void load(String path, int mode) {
        // Only records where to save and which mode; nothing is read until setSegmentIndex.
        this.path = path;
        this.curIndex = mode;
    }

    // Segments of the mode: the saved ones when they fit the data, else split anew.
    public final void setSegmentIndex(int mode) {
        curIndex = mode;
        marks = new TreeMap<>();
        // Emptying ranges makes a mode-0 split look for voice again in the current data.
        ranges = new ArrayList<>();
        if (!locateSegment(totalCount, mode)) {
            // Splitting anew also saves the result, through refresh.
            moveToSegment(mode);
        }
    }

    // Splits anew from the data (mode 0) or the subtitle lines shifted by offset (mode 1).
    public final void reset(int mode, int offset) {
        curIndex = mode;
        if (mode == 1) {
            // The offset changes only for mode 1; mode 0 keeps the previous one.
            lyricOffset = offset;
        }
        marks = new TreeMap<>();
        ranges = new ArrayList<>();
        dragState = null;
        moveToSegment(mode);
    }

    private File segmentFile(int mode) {
        File f = new File(path);
        // Parent folder name plus file name, so files of the same name in different folders are
        // kept apart; a path with no parent folder throws here, which both callers catch, so
        // nothing is read or saved.
        String key = f.getParentFile().getName() + "/" + f.getName();
        return new File(AppUtil.internalDir("wave_data/" + key), "segment_" + mode + ".txt");
    }

    // Reads the segments saved for the mode; false when none are saved for this many data bytes.
    public final boolean locateSegment(int total, int mode) {
        try {
            File file = segmentFile(mode);
            if (!file.exists()) {
                return false;
            }
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath())));
            // A total from another decode of the file means the saved keys may not fit, so the
            // caller splits anew.
            if (json.getInt("total") != total) {
                return false;
            }
            JSONArray keys = json.getJSONArray("marks");
            TreeMap<Integer, Integer> loaded = new TreeMap<>();
            // Saved flat as key, value, key, value; a stray last element is skipped.
            for (int i = 0; i + 1 < keys.length(); i += 2) {
                loaded.put(keys.getInt(i), keys.getInt(i + 1));
            }
            marks = loaded;
            segments = toSegments(loaded);
            postInvalidate();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void moveToSegment(int mode) {
        TreeMap<Integer, Integer> found = new TreeMap<>();
        // Key of the file's end, used to close a line that has no end of its own.
        int last = lastKey();
        if (mode == 0) {
            if (ranges.isEmpty()) {
                ranges = findVoice();
            }
            for (TimeRange r : ranges) {
                found.put(r.start / scale, 0);
                // Each voiced run becomes an opening at its first key and a closing at the key
                // after its last slice.
                found.put(r.end / scale, 1);
            }
        } else if (lines != null) {
            List<TimeRange> lineRanges = new ArrayList<>();
            for (LyricLoader.LyricLine line : lines) {
                int start = (int) line.startTime - lyricOffset;
                int end = (int) line.endTime - lyricOffset;
                // A line whose end is not after its start runs to the end of the file.
                lineRanges.add(new TimeRange(start, end > start ? end : last * scale));
            }
            // Sorted with WaveComparator before overlaps are trimmed in one pass.
            Collections.sort(lineRanges, WaveComparator.INSTANCE);
            int prevEnd = -1;
            for (TimeRange r : lineRanges) {
                int s = Math.max(r.start / scale, prevEnd + 1);
                int e = Math.min(r.end / scale, last);
                if (s < e) {
                    found.put(s, 0);
                    found.put(e, 1);
                    prevEnd = e;
                }
            }
        }
        marks = found;
        refresh();
    }

    // Voiced runs of the data; silences shorter than no_voice_time_span ms stay inside a run.
    private List<TimeRange> findVoice() {
        List<TimeRange> found = new ArrayList<>();
        // The span in slices: the default 600 ms over 10 ms slices is 60.
        int gap = PlayDataStore.getInstance().getConfigInt("no_voice_time_span", 600) / scale;
        byte[] d = data;
        int threshold = threshold();
        int start = -1;
        int end = -1;
        for (int i = 0; i < d.length; i++) {
            if ((d[i] & 0xFF) <= threshold) {
                continue;
            }
            if (start < 0) {
                start = i;
            } else if (i - end > gap) {
                // end + 1 so that the last voiced slice lies inside the range.
                found.add(new TimeRange(start * scale, (end + 1) * scale));
                start = i;
            }
            end = i;
        }
        if (start >= 0) {
            found.add(new TimeRange(start * scale, (end + 1) * scale));
        }
        return found;
    }

    private int threshold() {
        // An eighth of the loudest byte but at least 2: peak 200 gives 25, peak 10 gives 2.
        return Math.max(2, maxPeak / 8);
    }

    private int lastKey() {
        long total = getDuration() > 0 ? getDuration() : (long) totalCount * scale;
        // getDuration in ms when known, else data bytes × scale; the division truncates.
        return (int) (total / scale);
    }

    private List<TimeRange> toSegments(TreeMap<Integer, Integer> marks) {
        List<TimeRange> list = new ArrayList<>();
        Integer open = null;
        // TreeMap walks the keys upward; a second opening replaces the first and a closing with
        // nothing open is skipped, so {10:0, 20:0, 30:1, 40:1} yields one segment from key 20 to
        // key 30.
        for (Map.Entry<Integer, Integer> e : marks.entrySet()) {
            if (e.getValue() == 0) {
                open = e.getKey();
            } else if (open != null) {
                list.add(new TimeRange(open * scale, e.getKey() * scale));
                open = null;
            }
        }
        return list;
    }

    // Rebuilds the segments from the marks and saves them for the file and mode.
    public final void refresh() {
        segments = toSegments(marks);
        // With saveDot 0 or no path, the segments are rebuilt and drawn but not saved.
        if (saveDot != 0 && path != null) {
            try {
                JSONArray keys = new JSONArray();
                for (Map.Entry<Integer, Integer> e : marks.entrySet()) {
                    keys.put(e.getKey()).put(e.getValue());
                }
                JSONObject json = new JSONObject();
                json.put("total", totalCount);
                json.put("marks", keys);
                // Written under curIndex, so the mode must be set before editing; a write failure
                // is only printed, and the in-memory marks stay.
                FileOutputStream out = new FileOutputStream(segmentFile(curIndex));
                out.write(json.toString().getBytes());
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        postInvalidate();
    }

    public final int getABSize() {
        return segments.size();
    }

    public final TimeRange getRange(int index) {
        List<TimeRange> list = segments;
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    // From the start of segment index to the end of the count-th segment (or the last one).
    public final TimeRange getRangeSpan(int index, int count) {
        List<TimeRange> list = segments;
        if (index < 0 || index >= list.size()) {
            return null;
        }
        // A count below 1 counts as 1, and the span stops at the last segment: 5 segments, index 3
        // and count 4 give segments 3 to 4.
        int last = Math.min(index + Math.max(count, 1), list.size()) - 1;
        return new TimeRange(list.get(index).start, list.get(last).end);
    }

    public final int getAllSegTime() {
        int total = 0;
        for (TimeRange r : segments) {
            // Silences between segments are not counted.
            total += r.end - r.start;
        }
        return total;
    }

    // Segment holding time, else the next one, else the last; -1 without segments.
    public final int segmentIndexAt(int time) {
        List<TimeRange> list = segments;
        for (int i = 0; i < list.size(); i++) {
            if (time <= list.get(i).end) {
                return i;
            }
        }
        return list.size() - 1;
    }

    // index (or later) holding pos, or minus the index of the segment that follows a silence at pos.
    public final int findOverlap(int pos, int index) {
        List<TimeRange> list = segments;
        for (int i = Math.max(index, 0); i < list.size(); i++) {
            if (pos < list.get(i).start) {
                return -i;
            }
            if (pos <= list.get(i).end) {
                return i;
            }
        }
        // A position past every segment from index on returns index itself.
        return index;
    }

    // Percent of the 10 ms slices between a and b that are voiced.
    public final int getRangeWidth(int a, int b) {
        byte[] d = data;
        int from = Math.max(a / scale, 0);
        // Clamped to the data: with 10 ms slices, a 1000 and b 2000 with 60 voiced of 100 slices
        // give 60.
        int to = Math.min(b / scale, d.length);
        if (to <= from) {
            return 0;
        }
        int threshold = threshold();
        int voiced = 0;
        for (int i = from; i < to; i++) {
            if ((d[i] & 0xFF) > threshold) {
                voiced++;
            }
        }
        return voiced * 100 / (to - from);
    }

    public final boolean splitAt(int index, int time) {
        TimeRange r = getRange(index);
        int key = time / scale;
        // The cut needs a key strictly inside the segment with room for an opening after it:
        // segment keys 100–300 and time 2000 give a closing at 200 and an opening at 201.
        if (r == null || key <= r.start / scale || key + 1 >= r.end / scale) {
            return false;
        }
        marks.put(key, 1);
        marks.put(key + 1, 0);
        refresh();
        return true;
    }

    // A dot in a silence opens a segment that runs to the next one (or to the end).
    public final boolean addAt(int time) {
        int key = time / scale;
        int end = lastKey();
        for (TimeRange r : segments) {
            // A dot inside a segment, its end keys included, adds nothing.
            if (key >= r.start / scale && key <= r.end / scale) {
                return false;
            }
            if (key < r.start / scale) {
                // Closes one key before the next opening, so the two keys never meet.
                end = r.start / scale - 1;
                break;
            }
        }
        // A negative dot, or one at or after the closing key, would give an empty or reversed
        // segment.
        if (key < 0 || key >= end) {
            return false;
        }
        marks.put(key, 0);
        marks.put(end, 1);
        refresh();
        return true;
    }

    // Joins segment index with the next one.
    public final boolean mergeSegment(int index) {
        TimeRange r = getRange(index);
        TimeRange next = getRange(index + 1);
        if (r == null || next == null) {
            return false;
        }
        // Dropping r's closing and next's opening leaves r's opening paired with next's closing.
        marks.remove(r.end / scale);
        marks.remove(next.start / scale);
        refresh();
        return true;
    }

    public final boolean removeSegment(int index) {
        TimeRange r = getRange(index);
        if (r == null) {
            return false;
        }
        // Records the removed segment's index and keys before they leave marks.
        dragState = new DragState(3, index, r.start / scale, r.end / scale);
        marks.remove(r.start / scale);
        marks.remove(r.end / scale);
        refresh();
        return true;
    }

    /**
     * edge -1/1 moves the start left/right, -2/2 the end; delta ms, 0 takes the seg_step setting.
     * The edge stops at the neighbouring segments and the file's ends.
     */
    public final boolean moveSegmentEdge(int index, int edge, int delta) {
        TimeRange r = getRange(index);
        if (r == null || edge == 0) {
            return false;
        }
        int step = delta != 0 ? delta : PlayDataStore.getInstance().getConfigInt("seg_step", 150);
        // Truncates to whole keys: the default 150 ms over 10 ms slices moves 15 keys, and a step
        // under one slice moves nothing.
        int move = (edge < 0 ? -step : step) / scale;
        int start = r.start / scale;
        int end = r.end / scale;
        int oldKey;
        int newKey;
        if (Math.abs(edge) == 1) {
            TimeRange prev = getRange(index - 1);
            oldKey = start;
            // The start stays at least one key before the end and one key after the previous
            // segment's closing, or at 0 for the first segment.
            newKey = Math.max(Math.min(start + move, end - 1), prev == null ? 0 : prev.end / scale + 1);
        } else {
            TimeRange next = getRange(index + 1);
            oldKey = end;
            // The end stays one key after the start and one key before the next opening, or at
            // most at the file's last key.
            newKey = Math.min(Math.max(end + move, start + 1), next == null ? lastKey() : next.start / scale - 1);
        }
        if (newKey == oldKey) {
            return false;
        }
        marks.remove(oldKey);
        // The moved key keeps its role, opening for the start and closing for the end.
        marks.put(newKey, Math.abs(edge) == 1 ? 0 : 1);
        refresh();
        return true;
    }

    @Override
    public void drawContent(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A 34 px strip at the top holds the dots and labels; the wave is centred in the rest.
        float top = 34.0f;
        float mid = (height + top) / 2;
        float half = (height - top) / 2;
        double px = pxPerMs;
        // Time at the left edge: with width 1000 and 0.1 px per ms, this is 5000 ms before
        // currentTime.
        long t0 = currentTime - (long) (width / 2 / px);
        if (modePlay == 1) {
            for (TimeRange r : segments) {
                float x0 = (float) ((r.start - t0) * px);
                float x1 = (float) ((r.end - t0) * px);
                if (x1 >= 0 && x0 <= width) {
                    canvas.drawRect(x0, top, x1, height, segmentPaint);
                }
            }
        }
        byte[] d = data;
        if (type == 1 && d.length > 0) {
            // Locked scales to 255; unlocked stretches the loudest byte to the full half height.
            float full = locked || maxPeak == 0 ? 255.0f : maxPeak;
            for (int x = 0; x < width; x += 2) {
                // Every second column samples the byte whose slice holds that column's time.
                long i = (t0 + (long) (x / px)) / scale;
                if (i >= 0 && i < d.length) {
                    // Byte 128 over 255 reaches about half of the half height above and below mid.
                    float h = Math.min((d[(int) i] & 0xFF) / full, 1.0f) * half;
                    canvas.drawLine(x, mid - h, x, mid + h, wavePaint);
                }
            }
        }
        if (modePlay == 1) {
            for (Map.Entry<Integer, Integer> e : marks.entrySet()) {
                float x = (float) (((long) e.getKey() * scale - t0) * px);
                if (x >= 0 && x <= width) {
                    markPaint.setColor(e.getValue() == 0 ? Color.GREEN : Color.RED);
                    canvas.drawCircle(x, top + 6, 6, markPaint);
                }
            }
        }
        float xa = (float) ((repeatPosA - t0) * px);
        float xb = (float) ((repeatPosB - t0) * px);
        canvas.drawLine(xa, top, xa, height, abPaint);
        canvas.drawLine(xb, top, xb, height, abPaint);
        canvas.drawText("A", xa + 4, top + 28, textPaint);
        canvas.drawText("B", xb + 4, top + 28, textPaint);
        // The centre line marks currentTime.
        canvas.drawLine(width / 2.0f, top, width / 2.0f, height, linePaint);
    }
}
