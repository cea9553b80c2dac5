package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import app.dialog.MenuPopup;

public final class UserMenuClickListener implements View.OnClickListener {
    public final AlbumListAdapter parentAdapter;
    public final int position;

    public UserMenuClickListener(AlbumListAdapter albumListAdapter, int i) {
        this.parentAdapter = albumListAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        AlbumListAdapter.ItemListener listener = this.parentAdapter.listener;
        int itemPosition = this.position;
        UserListActivity activity = (UserListActivity) listener;
        // The menu is built once and reused for every user
        if (activity.userMenu == null) {
            activity.userMenu = new MenuPopup(activity, null);
            ArrayList<MenuItemData.MenuItem> arrayList = new ArrayList<>();
            arrayList.add(new MenuItemData.MenuItem("设置vip", "vip", 0));
            arrayList.add(new MenuItemData.MenuItem("备注", "mark", 0));
            arrayList.add(new MenuItemData.MenuItem("删除", "del", 0));
            activity.userMenu.populate(arrayList);
            activity.userMenu.setSize(160.0f, ((float) arrayList.size()) * 45.5f);
        }
        MenuPopup userMenu = activity.userMenu;
        userMenu.listener = new UserMenuItemListener(activity, itemPosition);
        userMenu.showAsDropDown(view);
    }
}
