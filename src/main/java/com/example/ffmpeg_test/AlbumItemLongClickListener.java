/*
 * Consumes long presses on album rows: each press only checks that the adapter's host is set,
 * throwing NullPointerException if it is not, and returns true.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class AlbumItemLongClickListener implements View.OnLongClickListener {
    public final AlbumListAdapter adapter;

    @Override
    public final boolean onLongClick(View v) {
        Objects.requireNonNull(adapter.host);
        return true;
    }

    public AlbumItemLongClickListener(AlbumListAdapter adapter, int position) {
        this.adapter = adapter;
    }
}
