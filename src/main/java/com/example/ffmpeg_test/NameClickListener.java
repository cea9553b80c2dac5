/*
 * Sends a tap on an online file's description text to the adapter's listener, cast to
 * OnlineFileActivity, the same way a row tap does. Without a listener nothing happens.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class NameClickListener implements View.OnClickListener {
    public final OnlineFileAdapter adapter;
    public final int position;
    public NameClickListener(OnlineFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        OnlineFileAdapter.OnlineFileItemListener l = adapter.listener;
        if (l != null) {
            ((OnlineFileActivity) l).onItemClick(v, position);
        }
    }
}
