/*
 * Answers line events from the landscape lyric list by asking playback, through broadcasts, to
 * seek either to a repeat segment or to a line's start time.
 */
package com.example.ffmpeg_test;

import android.content.Intent;

    public final class MainLandSeekCallback implements LyricAdapter.LyricLineListener {
        public final MainLandActivity activity;

        public MainLandSeekCallback(MainLandActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onLineClick(int n) {
        }

        @Override
        public final int adjustLine(int line, long aTime, long bTime) {
            Intent intent;
            MainLandActivity activity = this.activity;
            // In repeat mode 1, the segment is requested by its midpoint, cast to int: aTime 1000
            // and bTime 3000 send 2000. Nothing is sent when the line is already the current
            // segment.
            if (activity.repeatMode == 1) {
                if (line - activity.curPlaySegmentIndex == 0) {
                    return 0;
                }
                intent = new Intent("seek_segment_index");
                intent.putExtra("extra_play_segment_a_time", (int) ((aTime + bTime) / 2L));
            } else {
                // Otherwise the line is highlighted, the previous current line is unhighlighted
                // unless it is the same line, and currentIndex moves before the seek to aTime,
                // which is sent as a long.
                LyricAdapter adapter = activity.landLyricAdapter;
                LyricAdapter.LyricLine lyricLine = adapter.getLine(line);
                if (lyricLine != null) {
                    lyricLine.highlighted = 1;
                    adapter.notifyItemChanged(line);
                    int currentIndex = adapter.currentIndex;
                    if (currentIndex != line && (lyricLine = adapter.getLine(currentIndex)) != null) {
                        lyricLine.highlighted = 0;
                        adapter.notifyItemChanged(adapter.currentIndex);
                    }
                    adapter.currentIndex = line;
                }
                intent = new Intent("ActionSeekToTime");
                intent.putExtra("intent_extra_seek_time", aTime);
            }
            activity.sendBroadcast(intent);
            // Returns 0 on every path.
            return 0;
        }
    }
