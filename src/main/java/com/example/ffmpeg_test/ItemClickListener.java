/*
 * Forwards a tap on an online file row to the adapter's listener, cast to OnlineFileActivity, with
 * the position captured at bind time. With no listener set, the tap does nothing.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final OnlineFileAdapter adapter;
    public final int position;

    public ItemClickListener(OnlineFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        OnlineFileAdapter.OnlineFileItemListener l = this.adapter.listener;
        if (l != null) {
            ((OnlineFileActivity) l).onItemClick(v, this.position);
        }
    }
}
