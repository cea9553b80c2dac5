/*
 * Opens an album's detail screen when its row is tapped, or shows a short notice and closes any
 * open popup menu when the album has no files. The adapter's host must be an AlbumListActivity.
 * The album name comes from that activity's own adapter at the stored position and is passed on as
 * the "AlbumName" extra.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.LinkedList;

public final class AlbumItemClickListener implements View.OnClickListener {
    public final AlbumListAdapter adapter;
    public final int position;

    public AlbumItemClickListener(AlbumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        AlbumListAdapter.AlbumListHost host = adapter.host;
        int pos = position;
        AlbumListActivity activity = (AlbumListActivity) host;
        String albumName = activity.adapter.getItem(pos).name;
        LinkedList<String> fileList = activity.dataStore.getAlbumFiles(albumName);

        // A null list and an empty list are handled alike, so an empty detail screen is never
        // opened.
        if (fileList == null || fileList.size() == 0) {
            Toast.makeText(activity.appContext, "合集为空,快去添加吧", Toast.LENGTH_SHORT).show();
            PopupWindow popupMenu = activity.popupMenu;
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("AlbumName", albumName);
            intent.setClass(activity, AlbumDetailActivity.class);
            activity.startActivity(intent);
        }
    }
}
