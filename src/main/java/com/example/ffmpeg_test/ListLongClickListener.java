/*
 * Reports a long press on a lyric row to the adapter's lineListener through onLineClick with the
 * bound position. It returns true, so the press counts as handled even when no listener is set.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ListLongClickListener implements View.OnLongClickListener {
    public final LyricAdapter adapter;
    public final int position;

    public ListLongClickListener(LyricAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (this.adapter.lineListener != null) {
            this.adapter.lineListener.onLineClick(this.position);
        }
        return true;
    }
}
