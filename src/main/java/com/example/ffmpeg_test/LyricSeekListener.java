/*
 * Turns a lyric line adjustment into a seek_segment_index broadcast that is sent through the
 * activity's app context; a line click does nothing.
 */
package com.example.ffmpeg_test;

import android.content.Intent;

public final class LyricSeekListener implements LyricAdapter.LyricLineListener
{
    public final LyricModeActivity activity;
    public LyricSeekListener(LyricModeActivity activity){this.activity = activity;}
	@Override
	public final void onLineClick(int line)
	{
	}

	@Override
	public final int adjustLine(int line, long a, long b)
	{
		Intent intent = new Intent("seek_segment_index");
		// The seek time is the midpoint of the two times, e.g. a=1000 and b=3000 give 2000.
		intent.putExtra("extra_play_segment_a_time", (int)(a + b)/2);
		activity.appContext.sendBroadcast(intent);
		return 0;
	}

}
