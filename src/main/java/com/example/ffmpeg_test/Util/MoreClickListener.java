/*
 * Opens the owner's extra-actions menu for one row. The menu is anchored on the clicked button and
 * uses the position captured when the row was bound.
 */
package com.example.ffmpeg_test.Util;

import android.view.View;

public final class MoreClickListener implements View.OnClickListener
{
    public final PartAdapter adapter;
    public final int position;

    public MoreClickListener(PartAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        adapter.callback.showMoreMenu(v, position);
    }
}
