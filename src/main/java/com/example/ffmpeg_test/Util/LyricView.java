/*
 * Keeps the loaded lines and, on each time update, shows the text of the first line covering that
 * time; loading clears the shown text until the next update.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The lyric of the file being played: holds the timed lines of the .lrc/.srt beside the media
 * (read by LyricLoader with the charset saved as last_lyric_charset) and shows the line at a play
 * time.
 */
public class LyricView extends TextView {
    public ArrayList<LyricLoader.LyricLine> lines = new ArrayList<>();

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads the lines for the given lyric or media path; null clears them.
    public void setLyricFile(String path) {
        LyricLoader.LyricData data = path == null ? null : LyricLoader.loadLyrics(path);
        // A failed load or a null path leaves an empty list, never null, so the lookup just yields
        // "".
        lines = data == null ? new ArrayList<LyricLoader.LyricLine>() : data.lines;
        setText("");
    }

    // The timed lines, for splitting the file into segments by subtitle.
    public ArrayList<LyricLoader.LyricLine> getLines() {
        return lines;
    }

    // Text of the first line whose range holds the time, "" when none; a two-line entry keeps its
    // "\n".
    public String getLineText(int time) {
        for (LyricLoader.LyricLine line : lines) {
            // Both ends are inclusive, so at a time where one line ends and the next starts, the
            // earlier line in the list wins.
            if (line.startTime <= time && line.endTime >= time) {
                return line.text;
            }
        }
        return "";
    }

    public void setCurrentTimeMillis(long time) {
        setText(getLineText((int) time));
    }
}
