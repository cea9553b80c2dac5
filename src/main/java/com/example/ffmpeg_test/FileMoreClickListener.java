/*
 * Builds the popup menu for a file row's more button and carries out the chosen action. The
 * adapter listener can claim the tap first through onItemLongClick, and then no menu appears. The
 * entries depend on the categories captured at bind time, while the handlers re-read the adapter's
 * current playMode. Taps add the file, or the files scanned from it, to an album, or pin the file;
 * long presses unpin or remove it. All results are reported back through the adapter's
 * FileItemListener.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import app.dialog.AddMultiFileListener;
import app.dialog.AddSingleFileListener;
import app.dialog.MenuPopup;
import app.dialog.RecordListPopup;

import java.util.AbstractMap;
import java.util.ArrayList;

public final class FileMoreClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final int category;
    public final int position;
    public final int subcategory;
    public final int pinned;

    @Override
    public final void onClick(View v) {
        // A true result consumes the tap and skips the menu.
        if (adapter.listener.onItemLongClick(v, position)) return;

        MenuPopup menu = new MenuPopup((Activity) adapter.context, null);
        ArrayList<MenuAdapter.MenuItem> itemList = new ArrayList<>();

        itemList.add(new MenuAdapter.MenuItem("添加到合集...", "add", R.mipmap.new_album));

        if (category == 6) {
            itemList.add(new MenuAdapter.MenuItem("分享", "share", R.mipmap.icon_share));
        }
        // The blank entry has an empty tag, so choosing it only reports an empty action before the
        // menu closes.
        itemList.add(new MenuAdapter.MenuItem("", "", 0)); // blank item
        // Example: category 1 with sub 2 gives add, blank, pin and remove, which is four entries,
        // so setSize receives 45.5*4 = 182.
        if (category == 1 && subcategory == 2) {
            itemList.add(new MenuAdapter.MenuItem(
                    (pinned == 0 ? "置顶" : "长按取消置顶"),
                    "place_top", R.mipmap.icon_top));
            itemList.add(new MenuAdapter.MenuItem("长按删除", "remove", R.mipmap.icon_del));
        }
        if (category == 5 || category == 6) {
            itemList.add(new MenuAdapter.MenuItem("长按删除", "remove", R.mipmap.icon_del));
        }

        menu.populate(itemList);
        menu.setSize(160, 45.5f * itemList.size());
        menu.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int itemIndex) {
                MenuAdapter.MenuItem menuItem = menu.getItem(itemIndex);
                String tag = (menuItem != null) ? menuItem.subtext : "";

                // Adding needs at least one album; otherwise a toast is shown and the handler
                // returns before the menu is dismissed.
                if (tag == "add") {
                    // 添加到合集
                    AbstractMap albumList = PlayDataStore.getInstance().loadAlbums();
                    if (albumList == null || albumList.size() == 0) {
                        Toast.makeText(adapter.context, "没有合集列表", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RecordListPopup popup = new RecordListPopup((Activity) adapter.context);
                    FileListAdapter.FileItem item = adapter.getItem(position);
                    String path = item.path;

                    // 播放模式为 1 且子类别 >= 2 时，添加扫描出的多个文件
                    ArrayList<String> jwFiles = new ArrayList<>();
                    int playMode = adapter.playMode;
                    // Example: playMode 258 (main 1, sub 2) selects multi-file mode, and the sub
                    // value 2 is passed on to the scanner.
                    boolean isJwMode = (playMode / 256 == 1 && playMode % 256 >= 2);

                    if (isJwMode) {
                        ArrayList<FileScanner.MediaFileInfo> scannedFiles = FileScanner.findMediaFiles(path, playMode % 256, 0);
                        // A null scan result ends the action with no album popup shown and the
                        // menu still open.
                        if (scannedFiles == null) return;
                        for (FileScanner.MediaFileInfo fileInfo : scannedFiles) {
                            jwFiles.add(fileInfo.path);
                        }
                    }

                    if (isJwMode) {
                        // 多文件添加
                        if (popup.keys != null && popup.menuItems != null) {
                            popup.listener = new AddMultiFileListener(popup, jwFiles);
                        }
                    } else {
                        // 单文件添加
                        if (popup.keys != null && popup.menuItems != null) {
                            popup.listener = new AddSingleFileListener(popup, path);
                        }
                    }

                    popup.setSize(160, popup.getItemCount() * 45.5f);
                    popup.showAsDropDown(v);
                } else if (tag == "place_top" && adapter.playMode / 256 == 1 && adapter.playMode % 256 == 2) {
                    // 置顶
                    FileListAdapter.FileItem item = adapter.getItem(position);
                    String path = item.path;
                    // Pinning is stored only for main 1 and sub 2, and the listener then gets
                    // "place_top_add" in addition to the plain "place_top" reported below.
                    PlayDataStore.getInstance().addTopFile(2, path);
                    adapter.listener.onMenuItemSelected(position, "place_top_add");
                }
                // Every tap, whether handled above or not, is reported with its raw tag, which is
                // how "share" and the other tags reach the host.
                adapter.listener.onMenuItemSelected(position, tag);
                menu.dismiss();
            }

            @Override
            public final void onItemLongClick(int itemIndex) {
                MenuAdapter.MenuItem menuItem = menu.getItem(itemIndex);
                String tag = (menuItem != null) ? menuItem.subtext : "";

                // A long press on the pin entry unpins only in main 1 with sub 2, matching the
                // condition in the tap handler.
                if (tag == "place_top" && adapter.playMode / 256 == 1 && adapter.playMode % 256 == 2) {
                    // 取消置顶
                    FileListAdapter.FileItem item = adapter.getItem(position);
                    String path = item.path;
                    PlayDataStore.getInstance().removeTopFile(2, path);
                    adapter.listener.onItemAction(position, "place_top_remove");
                } else if (tag == "remove") {
                    // 删除操作
                    FileListAdapter.FileItemListener listener = adapter.listener;
                    // Removal is only reported here; this handler does not change the adapter's
                    // items itself.
                    if (listener != null) {
                        listener.onItemAction(position, "remove");
                    }
                }
                menu.dismiss();
            }
        };
        menu.showAsDropDown(v);
    }

    public FileMoreClickListener(FileListAdapter adapter, int position, int category, int subcategory, int pinned) {
        this.adapter = adapter;
        this.position = position;
        this.category = category;
        this.subcategory = subcategory;
        this.pinned = pinned;
    }


}
