/*
 * Shows a one-entry drop-down whose tap reveals the activity's hidden new-album panel; a long
 * press only closes the menu.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.dialog.MenuPopup;

import java.util.ArrayList;

    public final class AlbumListNewAlbumClickListener implements View.OnClickListener {
        public final AlbumListActivity activity;

        public AlbumListNewAlbumClickListener(AlbumListActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            final MenuPopup menu = new MenuPopup(activity, null);
            ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
            // Position 0 in the handler is this single "create" entry.
            items.add(new MenuAdapter.MenuItem("新建合集", "create", R.mipmap.new_album));
            menu.listener = new MenuPopup.MenuItemListener() {
                @Override
                public final void onItemClick(int position) {
                    if (position == 0) {
                        activity.findViewById(R.id.panel_new_album).setVisibility(View.VISIBLE);
                    }
                    menu.dismiss();
                }

                @Override
                public final void onItemLongClick(int position) {
                    menu.dismiss();
                }
            };

            menu.populate(items);
            // Width is 160 and height is 45.5 per entry, so the one entry gives a height of 45.5.
            menu.setSize(158.0f + 2.0f, items.size() * 45.5f);

            menu.showAsDropDown(view);
        }
    }
