/*
 * Builds and shows the popup menu for one album, anchored under the tapped "more" button. The menu
 * is stored in the activity's popupMenu field, so other handlers such as the row-tap listener can
 * dismiss it. Its selections go to an AlbumListMenuItemListener bound to the same activity and
 * position.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.dialog.MenuPopup;

import java.util.ArrayList;

public final class AlbumMoreClickListener implements View.OnClickListener {
    public final AlbumListAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v) {
        AlbumListAdapter.AlbumListHost host = adapter.host;
        int pos = position;
        AlbumListActivity activity = (AlbumListActivity) host;

        // 创建弹出菜单：置顶/取消置顶，设置片头片尾时间，删除
        activity.popupMenu = new MenuPopup(activity, null);
        ArrayList<MenuAdapter.MenuItem> itemList = new ArrayList<>();
        // The pin entry's tag depends on the album's pinned flag: 0 gives "place_top", and any
        // other value gives "remove_place_top".
        if(activity.adapter.getItem(pos).pinned == 0) {
            itemList.add(new MenuAdapter.MenuItem("置顶", "place_top", R.mipmap.icon_top));
        }
        else {
            itemList.add(new MenuAdapter.MenuItem("长按取消置顶", "remove_place_top", R.mipmap.icon_top));
        }
        itemList.add(new MenuAdapter.MenuItem("设置片头片尾时间", "offset_time", R.mipmap.icon_ex_outside));
        itemList.add(new MenuAdapter.MenuItem("长按删除", "remove", R.mipmap.icon_del));
        activity.popupMenu.populate(itemList);
        // Height is 45.5 per entry; with the three entries always added here, that is 136.5.
        activity.popupMenu.setSize(160, 45.5f * itemList.size());
        activity.popupMenu.listener = new AlbumListMenuItemListener(activity, pos);
        activity.popupMenu.showAsDropDown(v);
    }

    public AlbumMoreClickListener(AlbumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
