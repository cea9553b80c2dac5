/*
 * Marks long presses on online file rows as handled by returning true, so Android does not follow
 * them with a click. No other action is taken.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final OnlineFileAdapter adapter;
    public ItemLongClickListener(OnlineFileAdapter adapter, int position) {
        this.adapter = adapter;
    }
    @Override
    public final boolean onLongClick(View v) {
        OnlineFileAdapter.OnlineFileItemListener l = adapter.listener;
        return true;
    }
}
