/*
 * Copies a multi-select checkbox's state into the bound item after each tap, so the choice
 * survives rebinding, where FileListAdapter reads checkedState back.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final FileListAdapter.FileViewHolder holder;
    public final FileListAdapter.FileItem item;

    @Override
    public final void onClick(View v) {
        // Update checked state when checkbox is clicked
        boolean isChecked = holder.checkBox.isChecked();
        // The item must be a RecentFileItem; a plain FileItem fails this cast with
        // ClassCastException.
        FileListAdapter.RecentFileItem
                recentFileItem = (FileListAdapter.RecentFileItem) item;
        recentFileItem.checkedState = isChecked ? 1 : 0;
    }

    public CheckBoxClickListener(FileListAdapter.FileViewHolder holder, FileListAdapter.FileItem item) {
        this.holder = holder;
        this.item = item;
    }
}
