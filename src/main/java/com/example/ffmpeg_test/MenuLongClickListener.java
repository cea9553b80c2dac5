/*
 * Passes a long press on a menu row to onItemLongClick on the adapter's listener. It then returns
 * true to mark the press as consumed.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class MenuLongClickListener implements View.OnLongClickListener {
    public final MenuAdapter adapter;
    public final int position;
    public MenuLongClickListener(MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public final boolean onLongClick(View v) {
        adapter.listener.onItemLongClick(position);
        return true;
    }
}
