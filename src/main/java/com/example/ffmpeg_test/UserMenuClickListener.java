/*
 * Per-row click handler that shows the user list activity's action menu under the clicked view.
 * The MenuPopup is stored on the activity and reused, but its listener is replaced on every click
 * with a UserMenuListener bound to this row's position, so a chosen action applies to the row last
 * clicked.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import app.dialog.MenuPopup;

public final class UserMenuClickListener implements View.OnClickListener {
    public final UserListAdapter parentAdapter;
    public final int position;

    public UserMenuClickListener(UserListAdapter userListAdapter, int i) {
        this.parentAdapter = userListAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        UserListAdapter.ItemActionListener listener = this.parentAdapter.listener;
        int itemPosition = this.position;
        // The adapter's listener must be the UserListActivity; any other implementation fails this
        // cast.
        UserListActivity activity = (UserListActivity) listener;
        // The menu is built once and reused for every user
        if (activity.dialog == null) {
            activity.dialog = new MenuPopup(activity, null);
            ArrayList<MenuAdapter.MenuItem> arrayList = new ArrayList<>();
            arrayList.add(new MenuAdapter.MenuItem("设置vip", "vip", 0));
            arrayList.add(new MenuAdapter.MenuItem("备注", "mark", 0));
            arrayList.add(new MenuAdapter.MenuItem("删除", "del", 0));
            activity.dialog.populate(arrayList);
            activity.dialog.setSize(160.0f, ((float) arrayList.size()) * 45.5f);
        }
        MenuPopup userMenu = activity.dialog;
        // Swapping the listener before showing is what retargets the cached menu at this row.
        userMenu.listener = new UserMenuListener(activity, itemPosition);
        userMenu.showAsDropDown(view);
    }
}
