/*
 * Handles a tap on a row by asking the owner to seek to that part, then logs the file name and
 * position as a partDlg analytics event.
 */
package com.example.ffmpeg_test.Util;

import android.view.View;

public final class SeekClickListener implements View.OnClickListener
{
    public final PartAdapter adapter;
    public final int position;

    public SeekClickListener(PartAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        adapter.callback.seekTo(position);
        Analytics.logEvent("partDlg", "seek file: " + adapter.fileName + ", pos: " + position);
    }
}
