/*
 * Reports a long press on any row to the owner without its position. It returns true so the press
 * is consumed and the row's seek click does not fire as well.
 */
package com.example.ffmpeg_test.Util;

import android.view.View;

public final class PartLongClickListener implements View.OnLongClickListener
{
    public final PartAdapter adapter;
    public final int position;

    public PartLongClickListener(PartAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v)
    {
        adapter.callback.onItemLongPress();
        return true;
    }
}
