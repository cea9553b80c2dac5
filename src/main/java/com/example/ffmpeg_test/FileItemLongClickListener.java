/*
 * Forwards a long press on a file row to the adapter's listener as onItemClick and returns true,
 * so the press is consumed and no tap follows.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class FileItemLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter adapter;
    public final int position;

    @Override
    public final boolean onLongClick(View v) {
        adapter.listener.onItemClick(v, position);
        return true;
    }

    public FileItemLongClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
