/*
 * Forwards a tap on a file row to the adapter's listener as onMoreClick, with the row position
 * captured when the row was bound.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class FileItemClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v) {
        adapter.listener.onMoreClick(v, position);
    }

    public FileItemClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
