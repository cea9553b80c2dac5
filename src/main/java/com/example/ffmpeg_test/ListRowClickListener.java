package com.example.ffmpeg_test;

import android.view.View;

public final class ListRowClickListener implements View.OnClickListener {

    public final LyricAdapter adapter;
    public final int position;

    public ListRowClickListener(LyricAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Tapping a line passes its start and end time to the listener and sets fontSizeDelta to
     * -1. A missing listener or line does nothing.
     */
    @Override
    public final void onClick(View v) {
        if (this.adapter.lineListener != null) {
            LyricAdapter.LyricLine line = this.adapter.getLine(this.position);
            if (line != null) {
                this.adapter.lineListener.adjustLine(this.position, line.startTime, line.endTime);
                this.adapter.fontSizeDelta = -1;
            }
        }
    }
}
