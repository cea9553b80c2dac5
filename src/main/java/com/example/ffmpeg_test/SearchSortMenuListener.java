/*
 * Opens a two-entry drop-down menu under the clicked view on the user list screen. The entry with
 * subtext search makes the search panel visible, and the entry with subtext sort calls
 * refreshUserList with its flag set to true. Each click builds a fresh MenuPopup whose listener
 * dismisses it after any item click or long-click.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import app.dialog.MenuPopup;

public final class SearchSortMenuListener implements View.OnClickListener {
    public final UserListActivity userListActivity;

    public SearchSortMenuListener(UserListActivity userListActivity) {
        this.userListActivity = userListActivity;
    }

    @Override
    public final void onClick(View view) {
        final MenuPopup menuPopup = new MenuPopup(this.userListActivity, null);
        ArrayList<MenuAdapter.MenuItem> arrayList = new ArrayList<>();
        arrayList.add(new MenuAdapter.MenuItem("查找", "search", 0));
        arrayList.add(new MenuAdapter.MenuItem("按在线时长排序", "sort", 0));
        // Positions follow the order of arrayList, so reordering the entries changes which action
        // index 0 and index 1 trigger.
        menuPopup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemLongClick(int i) {
                menuPopup.dismiss();
            }

            @Override
            public final void onItemClick(int i) {
                if (i == 0) {
                    SearchSortMenuListener.this.userListActivity.findViewById(R.id.panel_search).setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    UserListActivity.refreshUserList(SearchSortMenuListener.this.userListActivity, true);
                }
                menuPopup.dismiss();
            }
        };
        menuPopup.populate(arrayList);
        // Height grows by 45.5 per entry, so two entries give a 160 by 91 popup.
        menuPopup.setSize(160.0f, ((float) arrayList.size()) * 45.5f);
        menuPopup.showAsDropDown(view);
    }
}
