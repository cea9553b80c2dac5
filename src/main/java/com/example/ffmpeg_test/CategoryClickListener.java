/*
 * Forwards a tap on a category tile to the adapter's itemListener, passing the clicked view and
 * the position captured when this listener was created.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class CategoryClickListener implements View.OnClickListener {
    public final CategoryListAdapter adapter;
    public final int position;

    public CategoryClickListener(CategoryListAdapter adapter, int p) {
        this.adapter = adapter;
        position = p;
    }

    @Override
    public void onClick(View v) {
        adapter.itemListener.onItemClick(v, position);
    }
}
