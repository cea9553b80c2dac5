/*
 * Passes a tap on a menu row to the adapter's listener as onItemClick, with the position the row
 * was bound at.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    public final MenuAdapter adapter;
    public final int position;
    public MenuClickListener(MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        adapter.listener.onItemClick(position);
    }
}
