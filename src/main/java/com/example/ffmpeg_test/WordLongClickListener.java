/*
 * Passes a long press on a word row to the adapter's listener with the bound position, and returns
 * true so the press is consumed and no tap follows.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class WordLongClickListener implements View.OnLongClickListener {
    public final WordAdapter adapter;
    public final int position;

    public WordLongClickListener(WordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.listener.onItemLongClick(v, position);
        return true;
    }
}
