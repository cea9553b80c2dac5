/*
 * Handles the popup menu for one album row of AlbumListActivity, with position picking the album
 * in the adapter. A tap can broadcast a play request and close the screen, pin the album and
 * reload, or open a dialog that edits the album's start and end skip offsets. A long press deletes
 * or unpins the album. Each branch is chosen by the item's subtext key, and the popup is dismissed
 * after every call. The dialog keeps its working values in the activity's lastIndex (start) and
 * mode (end) fields and stores them only from its quit button.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import app.datastore.PlayDataStore;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;

import com.example.ffmpeg_test.Util.AppUtil;

import java.util.AbstractMap;
import java.util.LinkedList;

    public final class AlbumListMenuItemListener implements MenuPopup.MenuItemListener {
        public final int position;
        public final AlbumListActivity activity;

        public AlbumListMenuItemListener(AlbumListActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public final void onItemClick(int itemIndex) {
            // The name is read through the bind-time position, so it is only correct if the list
            // was rebound after any earlier removal.
            String albumName = activity.adapter.getItem(position).name;
            MenuAdapter.MenuItem item =
                    activity.popupMenu.getItem(itemIndex);
            // A missing menu item yields an empty key, which matches no branch, so the call just
            // dismisses the popup.
            String subText = item != null ? item.subtext : "";
            if (subText == "play") {
                LinkedList<String> files = activity.dataStore.getAlbumFiles(albumName);
                // A null or empty file list shows an "album is empty" toast instead of starting
                // playback.
                if (files != null && files.size() != 0) {
                    // Playback is requested by a broadcast naming the album and starting at index
                    // 0, and the activity finishes right after sending it.
                    Intent intent = new Intent("FileListAction");
                    intent.putExtra("play_album", albumName);
                    intent.putExtra("play_album_index", 0);
                    activity.appContext.sendBroadcast(intent);
                    activity.finish();
                } else {
                    Toast.makeText(activity.appContext, "专辑为空,快去添加吧", Toast.LENGTH_SHORT).show();
                }
            } else if (subText == "place_top") {
                // Pins the album under kind 5, the same value removeTopFile uses below to unpin.
                // The list is then cleared and reloaded from the store.
                PlayDataStore.getInstance().addTopFile(5, albumName);
                activity.adapter.clearItems();
                activity.loadAlbums();
            } else if (subText == "offset_time") {
                // Per-album start and end skip offsets, in milliseconds
                final BaseDialog dialog = new BaseDialog(activity, R.layout.album_setting_dialog, 300, 260, true);
                PlayDataStore.Album album =
                        activity.dataStore.getAlbum(albumName);
                // With no stored album, both fields keep whatever they held from an earlier
                // dialog, and the dialog starts from those values.
                if (album != null) {
                    activity.lastIndex = album.startOffsetTime;
                    activity.mode = album.endOffsetTime;
                }
                TextView timeText = (TextView) dialog.findViewById(R.id.start_time_offset_val);
                TextView timeText2 = (TextView) dialog.findViewById(R.id.end_time_offset_val);
                timeText.setText(activity.lastIndex + "ms");
                timeText2.setText(new StringBuilder("").append(activity.mode).append("ms").toString());
                // Each adjust button gets a two-action callback: onPrimary steps by 100 ms and
                // onSecondary by 1000 ms.
                dialog.bindButtonAlt(R.id.start_time_offset_in, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onPrimary() {
                        // When the expire_state preference is 1, the step is refused and a message
                        // says skipping intros and outros needs the Pro version; otherwise the
                        // change applies.
                        if (PlayDataStore.getInstance().getPrefInt("expire_state", 0) == 1) {
                            AppUtil.showMessage(activity.appContext, "跳过片头片尾为vip功能 请升级为Pro版");
                        } else {
                            activity.lastIndex -= 100;
                            // The start offset is clamped at 0: 300 minus 100 gives 200, but 300
                            // minus 1000 gives -700, which is set to 0.
                            if (activity.lastIndex < 0) {
                                activity.lastIndex = 0;
                            }
                            // The label is fetched again and rewritten after each step, so it
                            // shows the current value.
                            TextView timeText = (TextView) dialog.findViewById(R.id.start_time_offset_val);
                            timeText.setText(activity.lastIndex + "ms");
                        }
                    }

                    @Override
                    public void onSecondary() {
                        if (PlayDataStore.getInstance().getPrefInt("expire_state", 0) == 1) {
                            AppUtil.showMessage(activity.appContext, "跳过片头片尾为vip功能 请升级为Pro版");
                        } else {
                            activity.lastIndex -= 1000;
                            if (activity.lastIndex < 0) {
                                activity.lastIndex = 0;
                            }
                            TextView timeText = (TextView) dialog.findViewById(R.id.start_time_offset_val);
                            timeText.setText(activity.lastIndex + "ms");
                        }
                    }
                });


                dialog.bindButtonAlt(R.id.start_time_offset_out, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onPrimary() {
                        if (PlayDataStore.getInstance().getPrefInt("expire_state", 0) == 1) {
                            AppUtil.showMessage(activity.appContext, "跳过片头片尾为vip功能 请升级为Pro版");
                        } else {
                            activity.lastIndex += 100;
                            // The start offset is capped at 60000 ms: 59500 plus 1000 gives 60500,
                            // which becomes 60000.
                            if (activity.lastIndex > 60 * 1000) {
                                activity.lastIndex = 60 * 1000;
                            }
                            TextView timeText = (TextView) dialog.findViewById(R.id.start_time_offset_val);
                            timeText.setText(activity.lastIndex + "ms");
                        }

                    }

                    @Override
                    public void onSecondary() {
                        if (PlayDataStore.getInstance().getPrefInt("expire_state", 0) == 1) {
                            AppUtil.showMessage(activity.appContext, "跳过片头片尾为vip功能 请升级为Pro版");
                        } else {
                            activity.lastIndex += 1000;
                            if (activity.lastIndex > 60 * 1000) {
                                activity.lastIndex = 60 * 1000;
                            }
                            TextView timeText = (TextView) dialog.findViewById(R.id.start_time_offset_val);
                            timeText.setText(activity.lastIndex + "ms");
                        }
                    }
                });


                // The value label is bound too; only its secondary action does anything, resetting
                // the start offset to 0 without the expire_state check.
                dialog.bindButtonAlt(R.id.start_time_offset_val, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onPrimary() {
                    }

                    @Override
                    public void onSecondary() {
                        activity.lastIndex = 0;
                        TextView timeText = (TextView) dialog.findViewById(R.id.start_time_offset_val);
                        timeText.setText(activity.lastIndex + "ms");
                    }
                });


                // The end-offset buttons mirror the start ones on activity.mode, with the same
                // steps and the same 0 to 60000 range.
                dialog.bindButtonAlt(R.id.end_time_offset_in, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onPrimary() {
                        if (PlayDataStore.getInstance().getPrefInt("expire_state", 0) == 1) {
                            AppUtil.showMessage(activity.appContext, "跳过片头片尾为vip功能 请升级为Pro版");
                        } else {
                            activity.mode -= 100;
                            if (activity.mode < 0) {
                                activity.mode = 0;
                            }
                            TextView timeText = (TextView) dialog.findViewById(R.id.end_time_offset_val);
                            timeText.setText(activity.mode + "ms");
                        }

                    }

                    @Override
                    public void onSecondary() {
                        if (PlayDataStore.getInstance().getPrefInt("expire_state", 0) == 1) {
                            AppUtil.showMessage(activity.appContext, "跳过片头片尾为vip功能 请升级为Pro版");
                        } else {
                            activity.mode -= 1000;
                            if (activity.mode < 0) {
                                activity.mode = 0;
                            }
                            TextView timeText = (TextView) dialog.findViewById(R.id.end_time_offset_val);
                            timeText.setText(activity.mode + "ms");
                        }
                    }
                });


                dialog.bindButtonAlt(R.id.end_time_offset_out, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onPrimary() {
                        if (PlayDataStore.getInstance().getPrefInt("expire_state", 0) == 1) {
                            AppUtil.showMessage(activity.appContext, "跳过片头片尾为vip功能 请升级为Pro版");
                        } else {
                            activity.mode += 100;
                            if (activity.mode > 60 * 1000) {
                                activity.mode = 60 * 1000;
                            }
                            TextView timeText = (TextView) dialog.findViewById(R.id.end_time_offset_val);
                            timeText.setText(activity.mode + "ms");
                        }
                    }

                    @Override
                    public void onSecondary() {
                        if (PlayDataStore.getInstance().getPrefInt("expire_state", 0) == 1) {
                            AppUtil.showMessage(activity.appContext, "跳过片头片尾为vip功能 请升级为Pro版");
                        } else {
                            activity.mode += 1000;
                            if (activity.mode > 60 * 1000) {
                                activity.mode = 60 * 1000;
                            }
                            TextView timeText = (TextView) dialog.findViewById(R.id.end_time_offset_val);
                            timeText.setText(activity.mode + "ms");
                        }
                    }
                });

                // The secondary action on the end value label resets the end offset to 0, again
                // without the expire_state check.
                dialog.bindButtonAlt(R.id.end_time_offset_val, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onPrimary() {
                    }

                    @Override
                    public void onSecondary() {
                        activity.mode = 0;
                        TextView timeText = (TextView) dialog.findViewById(R.id.end_time_offset_val);
                        timeText.setText(activity.mode + "ms");
                    }
                });

                // Edits reach the store only through this button's primary action; every other
                // button changes just the activity fields and labels.
                dialog.bindButton(R.id.btn_dlg_quit, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onPrimary() {
                        int startOffset = activity.lastIndex;
                        // Each offset is stored only if albumName is still a key in store.albums
                        // after ensureAlbums, and saveAlbums persists after each of the two
                        // writes.
                        if (startOffset >= 0) {
                            PlayDataStore store = activity.dataStore;
                            store.ensureAlbums();
                            AbstractMap albums = store.albums;
                            if (albums != null && albums.containsKey(albumName)) {
                                store.albums.get(albumName).startOffsetTime = startOffset;
                                store.saveAlbums();
                            }
                        }
                        int endOffset = activity.mode;
                        if (endOffset >= 0) {
                            PlayDataStore store = activity.dataStore;
                            store.ensureAlbums();
                            AbstractMap albums = store.albums;
                            if (albums != null && albums.containsKey(albumName)) {
                                store.albums.get(albumName).endOffsetTime = endOffset;
                                store.saveAlbums();
                            }
                        }
                        dialog.closing = true;
                    }

                    @Override
                    public void onSecondary() {
                    }
                });

                // The dialog is shown only after all its buttons are bound.
                dialog.show();
            }
            // Runs after every branch, including when the dialog has just opened, so the popup
            // does not stay on screen beneath it.
            activity.popupMenu.dismiss();
        }

        @Override
        public final void onItemLongClick(int itemIndex) {
            String albumName = activity.adapter.getItem(position).name;
            MenuAdapter.MenuItem item =
                    activity.popupMenu.getItem(itemIndex);
            String subText = item != null ? item.subtext : "";
            // Removal is tied to the long press, so a tap on the remove entry only closes the
            // popup.
            if (subText == "remove") {
                PlayDataStore store = activity.dataStore;
                store.ensureAlbums();
                AbstractMap albums = store.albums;
                boolean deleted;
                // The album is deleted from the store map and saved only if it exists; otherwise a
                // "delete failed" toast names it.
                if (albums != null && albums.containsKey(albumName)) {
                    store.albums.remove(albumName);
                    store.saveAlbums();
                    deleted = true;
                } else {
                    deleted = false;
                }
                if (deleted) {
                    AlbumListAdapter adapter = activity.adapter;
                    int pos = position;
                    // Removes the row at the bound position, then rebinds the rows from there on
                    // so their listeners pick up shifted positions. For example, deleting row 1 of
                    // 3 moves the old row 2 to position 1.
                    adapter.items.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.notifyItemRangeChanged(pos, adapter.getItemCount());
                    // The ActionFileCountChange broadcast is sent only after the row has left the
                    // adapter.
                    Intent intent = new Intent("ActionFileCountChange");
                    activity.sendBroadcast(intent);
                } else {
                    Toast.makeText(activity.appContext, "delete failed " + albumName, Toast.LENGTH_SHORT).show();
                }
            } else if (subText == "remove_place_top") {
                PlayDataStore store = PlayDataStore.getInstance();
                // Unpinning clears and reloads the whole list, as pinning does, so the order is
                // rebuilt from the store.
                store.removeTopFile(5, albumName);
                activity.adapter.clearItems();
                activity.loadAlbums();
            }

            activity.popupMenu.dismiss();
        }
    }
