/*
 * Passes a tap on a word row to the adapter's listener, together with the position fixed when the
 * row was bound.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class WordClickListener implements View.OnClickListener {
    public final WordAdapter adapter;
    public final int position;

    public WordClickListener(WordAdapter adapter, int p) {
        this.adapter = adapter;
        position = p;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(v, position);
    }
}
