/*
 * Forwards a long press on a category tile to the adapter's itemListener with the captured
 * position, and returns true so the press counts as consumed.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class CategoryLongClickListener implements View.OnLongClickListener {
    public final CategoryListAdapter adapter;
    public final int position;

    public CategoryLongClickListener(CategoryListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.itemListener.onItemLongClick(v, position);
        return true;
    }
}
