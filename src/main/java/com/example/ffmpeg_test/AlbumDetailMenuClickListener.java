/*
 * Builds and shows a drop-down menu for the album detail screen with four entries: enter
 * multi-select, make the checked files the album's repeat set, reset that set, and switch the sort
 * order. Taps and long presses are handled separately, and both handlers dismiss the menu. Changes
 * are written to the activity's dataStore under its albumName. After a change, either
 * markCheckedFiles refreshes the marks, or saveAlbumOrder followed by loadFiles reloads the list
 * in the new order.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.Toast;

import app.dialog.MenuPopup;

import java.util.ArrayList;
import java.util.LinkedList;

    public final class AlbumDetailMenuClickListener implements View.OnClickListener {
        public final AlbumDetailActivity activity;

        public AlbumDetailMenuClickListener(AlbumDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            final MenuPopup menu = new MenuPopup(activity, null);
            // The handlers match on list positions 0 to 3, so the order of these add calls is what
            // ties each entry to its action.
            ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
            items.add(new MenuAdapter.MenuItem("多选", "multi_sel", R.mipmap.icon_list));
            items.add(new MenuAdapter.MenuItem("所选文件加入本次循环", "add_recycle", R.mipmap.icon_ex_outside));
            items.add(new MenuAdapter.MenuItem("重置循环(长按)", "reset", R.mipmap.reset_ab));
            MenuAdapter.MenuItem item;
            // The sort entry offers duration order while sortMode is 0 or 1 and file-name order
            // otherwise; its key stays "sort" either way.
            if (activity.sortMode == 0 || activity.sortMode == 1) {
                item = new MenuAdapter.MenuItem("按时长排序", "sort", R.mipmap.icon_sort);
            } else {
                item = new MenuAdapter.MenuItem("按文件名排序", "sort", R.mipmap.icon_sort);
            }
            items.add(item);
            menu.listener = new MenuPopup.MenuItemListener() {
                @Override
                public final void onItemClick(int position) {
                    // Position 2 (reset) has no tap branch, so a tap on it only closes the menu;
                    // the reset runs on long press.
                    if (position == 0) {
                        activity.adapter.setMultiSelect(0);
                    } else if (position == 1) {
                        // Collect the indexes of the selected files
                        ArrayList<Integer> checked = new ArrayList<>();
                        // Repeat positions are indexes in the album's file list, which rows skip
                        // for files the scan no longer has.
                        LinkedList<String> albumFiles = activity.dataStore.getAlbumFiles(activity.albumName);
                        // Every adapter item is cast to RecentFileItem, so the list must hold only
                        // that type or the loop throws ClassCastException.
                        for (FileListAdapter.FileItem entry : (ArrayList<FileListAdapter.FileItem>) activity.adapter.items) {
                            if (((FileListAdapter.RecentFileItem) entry).checkedState == 1) {
                                // A path absent from albumFiles gives -1 from indexOf, and that -1
                                // is added like any other index.
                                checked.add(albumFiles.indexOf(entry.path));
                            }
                        }
                        // With nothing checked, the stored repeat set is left as it was and only a
                        // toast is shown.
                        if (checked.size() > 0) {
                            activity.dataStore.setRepeatPositions(activity.albumName, checked);
                            // Multi-select is left (-1) before markCheckedFiles redraws the marks
                            // from the new repeat positions.
                            activity.adapter.setMultiSelect(-1);
                            AlbumDetailActivity.markCheckedFiles(activity);
                            Toast.makeText(activity, "加入成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "没有选择文件", Toast.LENGTH_SHORT).show();
                        }
                    } else if (position == 3) {
                        // A tap moves either group to its lower mode: 0 or 1 becomes 2, and 2 or 3
                        // becomes 0. Any other value is kept but still saved and reloaded.
                        if (activity.sortMode == 0 || activity.sortMode == 1) {
                            activity.sortMode = 2;
                        } else if (activity.sortMode == 2 || activity.sortMode == 3) {
                            activity.sortMode = 0;
                        }
                        AlbumDetailActivity.saveAlbumOrder(activity);
                        activity.loadFiles();
                    }
                    menu.dismiss();
                }

                @Override
                public final void onItemLongClick(int position2) {
                    if (position2 == 2) {
                        activity.adapter.setMultiSelect(0);
                        // Passing null clears the repeat positions, which the toast reports as
                        // every file looping.
                        activity.dataStore.setRepeatPositions(activity.albumName, null);
                        AlbumDetailActivity.markCheckedFiles(activity);
                        Toast.makeText(activity, "重置成功,所有文件都会循环", Toast.LENGTH_SHORT).show();
                    } else if (position2 == 3) {
                        // A long press picks the upper mode instead: 0 or 1 becomes 3, and 2 or 3
                        // becomes 1. For example, holding at mode 1 gives 3, where a tap gives 2.
                        if (activity.sortMode == 0 || activity.sortMode == 1) {
                            activity.sortMode = 3;
                        } else if (activity.sortMode == 2 || activity.sortMode == 3) {
                            activity.sortMode = 1;
                        }
                        AlbumDetailActivity.saveAlbumOrder(activity);
                        activity.loadFiles();
                    }
                    menu.dismiss();
                }
            };

            menu.populate(items);
            // Width is 185 and height is 45.5 per entry, so the four entries give 182.
            menu.setSize(183.0f + 2.0f, items.size() * 45.5f);

            menu.showAsDropDown(view);
        }
    }
