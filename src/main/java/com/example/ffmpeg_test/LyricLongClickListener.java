/*
 * Passes a long press on a lyric line's text to the adapter's lineListener as onLineClick, with
 * the row position fixed at bind time, and always consumes the event, even when no listener is
 * set.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class LyricLongClickListener
implements View.OnLongClickListener {
    public final LyricAdapter owner;
    public final int position;

    public LyricLongClickListener(LyricAdapter lyricAdapter, int n) {
        this.owner = lyricAdapter;
        this.position = n;
    }

    @Override
    public final boolean onLongClick(View view) {
        LyricAdapter.LyricLineListener listener = this.owner.lineListener;
        if (listener != null) {
            listener.onLineClick(this.position);
        }
        return true;
    }
}
