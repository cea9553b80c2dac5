/*
 * Leaves a part's mark-editing mode without saving anything. The editor and its two buttons are
 * hidden, the stored mark is shown again, and item.editing is cleared so later rebinds of the row
 * keep the editor closed.
 */
package com.example.ffmpeg_test.Util;

import android.view.View;

public final class MarkCancelListener implements View.OnClickListener
{
    public final PartAdapter.PartViewHolder holder;
    public final PartAdapter.PartItem item;

    public MarkCancelListener(PartAdapter.PartViewHolder holder, PartAdapter.PartItem item)
    {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        // 点击取消按钮时退出编辑模式
        holder.markEdit.setVisibility(View.GONE);
        holder.markButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.markInfo.setVisibility(View.VISIBLE);
        item.editing = false;
    }
}
