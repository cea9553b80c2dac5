/*
 * Sends a broadcast asking playback to seek to the start time of the tapped line, carried as a
 * long in the "intent_extra_seek_time" extra of an "ActionSeekToTime" intent.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

public final class WordDetailClickListener implements View.OnClickListener {
    public final WordDetailAdapter adapter;
    public final int position;

    public WordDetailClickListener(WordDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        WordDetailAdapter.WordDetailHost host = adapter.host;
        int pos = position;
        WordDetailActivity activity = (WordDetailActivity) host;
        // The time is read from the activity's matches list, not from the adapter's lines, so both
        // lists must share the same row index.
        long seekTime = activity.matches.get(pos).startTime;
        Intent seekIntent = new Intent("ActionSeekToTime");
        seekIntent.putExtra("intent_extra_seek_time", seekTime);
        activity.context.sendBroadcast(seekIntent); // 发送跳转时间广播
    }
}
