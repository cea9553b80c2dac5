/*
 * Lists the media files of one category, chosen by the DetailType and DetailTitle intent extras,
 * in a RecyclerView. Each row shows the file's length and its play time today and in total.
 * loadFiles rebuilds the adapter from FileScanner on the first show and on every re-sort, marking
 * the last played file and remembering its row. A drop-down menu opens the search panel, changes
 * the adapter's multi-select state, adds checked files to an album through RecordListPopup, or
 * switches between name and duration sorting. Tapping a row offers to remove the file or like it,
 * and a row's more button broadcasts "FileListAction" with the path, then closes this screen.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.datastore.BaseActivity;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

import app.listeners.SearchToggleClickListener;

import app.dialog.AddMultiFileListener;
import app.dialog.MainMenu;
import app.dialog.MenuPopup;
import app.dialog.RecordListPopup;

import strings.StringTable;

import per.goweii.actionbarex.ActionBarEx;

public class DetailFileActivity extends BaseActivity implements FileListAdapter.FileItemListener {
    /**
     * The category kind from the intent. The value 2 means title is a folder path; the value is
     * passed on to FileScanner and to the adapter.
     */
    public int detailType;
    public String title;
    public RecyclerView fileList;
    public PlayDataStore settings = null;
    /**
     * Adapter index of the last played file, set when a load finds it. onCreate scrolls near it.
     */
    public int lastPosition = -1;
    public FileListAdapter fileAdapter;
    /**
     * Read again by every loadFiles call. It is used only to remove a file from the collection in
     * the delete dialog.
     */
    public LinkedHashMap<String, FileScanner.MediaFileInfo> collectionMap;
    /**
     * The filter passed to FileScanner.findMediaFiles. It comes from the intent, and nothing in
     * this class changes it afterwards.
     */
    public int fileTypeFilter = 0;
    /**
     * 0 and 1 sort by name, 2 and 3 by duration. A plain menu click switches between 0 and 2, and
     * a long click between 1 and 3.
     */
    public int sortType = 0;
    public static final int DEFAULT_TYPE = 0;

    // inner class
    public final class MoreMenuClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            final DetailFileActivity activity = DetailFileActivity.this;
            // The main menu is built on the first press and reused, so sort titles set earlier
            // stay in place.
            if (activity.moreMenu == null) {
                MenuPopup.MenuItemListener listener = new MenuPopup.MenuItemListener() {
                    @Override
                    public final void onItemClick(int position) {
                        if (position == 0) {
                            findViewById(R.id.panel_search_view).setVisibility(View.VISIBLE);
                        } else if (position == 1) {
                            // A click passes 0 to setMultiSelect. A long click passes -1, the same
                            // value that the MultiFileSel broadcast sends.
                            fileAdapter.setMultiSelect(0);
                        } else if (position == 2) {
                            ArrayList<String> multiSelPaths = new ArrayList<>();
                            for (FileListAdapter.FileItem item : (ArrayList<FileListAdapter.FileItem>) fileAdapter.items) {
                                // Every adapter item is read as a RecentFileItem, which holds
                                // because loadFiles adds only RecentFileItems. A checkedState of 1
                                // marks a checked row.
                                if (((FileListAdapter.RecentFileItem) item).checkedState == 1) {
                                    multiSelPaths.add(item.path);
                                }
                            }
                            if (multiSelPaths.size() > 0) {
                                Context context = activity;
                                AbstractMap albums = PlayDataStore.getInstance().loadAlbums();
                                // With no album to add to, the handler shows a message and returns
                                // before building the popup.
                                if (albums == null || albums.size() == 0) {
                                    Toast.makeText(context, "没有合集列表", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                RecordListPopup ctMenu = new RecordListPopup(activity);
                                // The AddMultiFileListener, which carries the checked paths, is
                                // attached only when the popup has both keys and menu items.
                                if (ctMenu.keys != null && ctMenu.menuItems != null) {
                                    ctMenu.listener = new AddMultiFileListener(ctMenu, multiSelPaths);
                                }
                                // As with the main menu, the height is 45.5 per item, so 4 albums
                                // give 182 against a width of 160.
                                ctMenu.setSize(160.0F, ctMenu.getItemCount() * 45.5F);
                                ctMenu.showAsDropDown(view);
                            } else {
                                Toast.makeText(activity, "没有多选文件", Toast.LENGTH_SHORT).show();
                            }
                        } else if (position == 3) {
                            // 排序: 文件名 时长 DetailFileActivity.this.sortType
                            DetailFileActivity thisActivity = DetailFileActivity.this;
                            // The menu title names the order the next click switches to: after a
                            // switch to duration it offers name, and after a switch to name it
                            // offers duration.
                            if (thisActivity.sortType == 0 || thisActivity.sortType == 1) {
                                thisActivity.sortType = 2;
                                thisActivity.moreMenu.setItemTitle(position, "按文件名排序");
                            } else if (thisActivity.sortType == 2 || thisActivity.sortType == 3) {
                                thisActivity.sortType = 0;
                                thisActivity.moreMenu.setItemTitle(position, "按时长排序");
                            }
                            // Reloads with isSearch false and an empty key, so search text is not
                            // applied to the new order.
                            thisActivity.loadFiles(detailType, title, false, "", thisActivity.sortType);
                        }
                        activity.moreMenu.dismiss();
                    }

                    @Override
                    public final void onItemLongClick(int position) {
                        // Dismissed first here, whatever position was pressed.
                        activity.moreMenu.dismiss();
                        if (position == 1) {
                            fileAdapter.setMultiSelect(-1);
                        } else if (position == 3) {
                            // 排序: 文件名 时长
                            DetailFileActivity thisActivity = DetailFileActivity.this;
                            if (thisActivity.sortType == 0 || thisActivity.sortType == 1) {
                                thisActivity.sortType = 3;
                                thisActivity.moreMenu.setItemTitle(position, "按文件名排序");
                            } else if (thisActivity.sortType == 2 || thisActivity.sortType == 3) {
                                thisActivity.sortType = 1;
                                thisActivity.moreMenu.setItemTitle(position, "按时长排序");
                            }
                            // The long-click path reloads in the same way as a click, but with the
                            // odd sort values 1 and 3.
                            thisActivity.loadFiles(detailType, title, false, "", sortType);
                        }
                    }
                };
                activity.moreMenu = new MainMenu(DetailFileActivity.this, listener);
            }
            // 调整弹出窗口高宽
            activity.moreMenu.setSize(160.0F, activity.moreMenu.getItemCount() * 45.5F);
            activity.moreMenu.showAsDropDown(view);
        }
    }

    public final class MultiSelectReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MultiFileSel")) {
                fileAdapter.setMultiSelect(-1);
            }
        }
    }

    public MultiSelectReceiver multiSelectReceiver;
    public MainMenu moreMenu;

    public final void loadFiles(int detailType, String title, boolean isSearch, String key, int sortType) {
        // Read again on each load, so a later delete works against the current collection.
        collectionMap = FileScanner.getMediaFiles(false);

        // Cleared before the null and empty checks, so both cases leave the list empty. Only the
        // empty case shows a message.
        fileAdapter.clearItems();
        ArrayList<FileScanner.MediaFileInfo> fileList = FileScanner.findMediaFiles(title, detailType, fileTypeFilter);
        if (fileList == null) {
            return;
        }
        if (fileList.size() == 0) {
            Toast.makeText(this, "没有文件,快去扫描吧", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Each comparator receives the exact sortType value, so both values in a pair reach it
            // unchanged.
            if (sortType == 2 || sortType == 3) {
                fileList.sort(new DurationComparator(sortType));
            } else if (sortType == 0 || sortType == 1) {
                fileList.sort(new NameComparator(sortType));
            }
        } catch (Exception ignored) {
            // a failed sort leaves the list in its loaded order
        }

        String playPath = this.settings.getPlayInfo("last_file");
        int i = -1;
        for (FileScanner.MediaFileInfo fileInfo : fileList) {
            String filePath = fileInfo.path;
            int iconIndex = R.mipmap.mp3;
            if (AppUtil.isVideoFile(filePath)) {
                iconIndex = R.mipmap.movie;
            }

            String fileName = fileInfo.name;
            // Rows whose name lacks key are skipped before i moves on. So i, and with it
            // lastPosition, counts only the rows actually added.
            if (isSearch && !fileName.contains(key)) {
                continue;
            }
            i += 1;

            FileListAdapter.RecentFileItem option = new FileListAdapter.RecentFileItem(filePath, iconIndex);
            // The row of the last played file gets stateFlags 1, and its adapter index is kept for
            // scrolling.
            if (filePath.equals(playPath)) {
                option.stateFlags = 1;
                lastPosition = i;
            }
            // The play counters are in seconds and are multiplied by 1000 before formatting, while
            // duration is passed as stored.
            PlayDataStore.DayStat stat = settings.getPlayStat(filePath);
            int today = stat.today;
            int total = stat.total;
            String[] label = StringTable.values;
            String description = label[45] + AppUtil.formatTime(fileInfo.duration, DEFAULT_TYPE) + label[57] +
                    AppUtil.formatTime(today * 1000, DEFAULT_TYPE) + label[58] + AppUtil.formatTime(total * 1000, DEFAULT_TYPE);
            option.description = description;
            fileAdapter.addItem(option);
        }
        // One full refresh after all rows have been added.
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onItemLongClick(View view, int pos) {
        return false;
    }

    @Override
    public final void onItemClick(View view, final int pos) {
        DetailFileActivity activity = this;
        // The path and position are captured when the row is tapped, so both buttons act on that
        // row.
        final String path = fileAdapter.getItem(pos).path;
        AlertDialog.Builder type = new AlertDialog.Builder(activity);
        String[] label = StringTable.values;
        type.setTitle(label[47]);
        type.setMessage(label[48]);
        type.setPositiveButton(label[50], new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Removes the row from the list. When the collection was loaded, it also removes
                // the file from it through FileScanner, with true as the third argument.
                fileAdapter.removeItem(pos);
                if (collectionMap != null) {
                    FileScanner.removeFile(collectionMap, path, true);
                }
                Context context = DetailFileActivity.this;
                Toast.makeText(context, StringTable.values[52], Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        });
        type.setNegativeButton(label[49], new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // The "like" button records the path through the shared PlayDataStore.
                settings.likeFile(path);
                Context context = DetailFileActivity.this;
                Toast.makeText(context, StringTable.values[51], Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        });
        type.create().show();
    }

    @Override
    public final void onItemAction(int position, String sAlbname) {
    }

    @Override
    public final void onMenuItemSelected(int position, String sText) {
    }

    @Override
    public final void onMoreClick(View view, int position) {
        FileListAdapter.FileItem fileItem = fileAdapter.getItem(position);
        // ContentFileActivity's FileListReceiver listens for this action and finishes when it
        // arrives.
        Intent it = new Intent("FileListAction");
        it.putExtra("file_path", fileItem.path);
        this.sendBroadcast(it);
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DetailFileActivity activity = this;

        this.setContentView(R.layout.activity_detail_file);

        fileList = (RecyclerView) this.findViewById(R.id.list_detail_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        fileList.setLayoutManager(manager);
        fileAdapter = new FileListAdapter(this);
        fileList.setAdapter(fileAdapter);
        fileAdapter.listener = this;

        Intent intent = this.getIntent();
        // Defaults to 2, the path case, when the extra is missing.
        detailType = intent.getIntExtra("DetailType", 2);
        title = intent.getStringExtra("DetailTitle");
        fileTypeFilter = intent.getIntExtra("FileTypeFilter", 0);
        fileAdapter.setPlayMode(3, detailType);

        ActionBarEx detailContentAbc = this.findViewById(R.id.file_detail_abc);
        TextView titleView = (TextView) detailContentAbc.getView(R.id.abc_common_title);
        if (detailType == 2) { // by path
            // Only the last path segment is shown, and only when the path exists. Otherwise the
            // title view keeps its layout text.
            File file = new File(title);
            if (file.exists()) {
                titleView.setText(file.getName());
            }
        } else {
            titleView.setText(title);
        }

        detailContentAbc.getView(R.id.btn_menu_more).setOnClickListener(new MoreMenuClickListener());

        detailContentAbc.getView(R.id.btn_menu_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DetailFileActivity.this.finish();
            }
        });

        Button btnSearch = (Button) this.findViewById(R.id.btn_search_view);
        btnSearch.setOnClickListener(new SearchToggleClickListener(activity, title, 0));

        Button btnSearchQuit = (Button) this.findViewById(R.id.btn_search_view_quit);
        btnSearchQuit.setOnClickListener(new SearchToggleClickListener(activity, title, 1));

        // Must be set before loadFiles, which reads the last played file and the play statistics
        // from it.
        settings = PlayDataStore.getInstance();

        loadFiles(detailType, title, false, "", DEFAULT_TYPE);
        // The scroll target is three rows past the played file. Lists of 300 rows or more are not
        // scrolled.
        if (lastPosition >= 0 && fileAdapter.getItemCount() < 300) {
            fileList.scrollToPosition(lastPosition + 3);
        }

        final IntentFilter it = new IntentFilter();
        it.addAction("MultiFileSel");
        this.multiSelectReceiver = new MultiSelectReceiver();
        // Registered for the life of the activity and removed in onDestroy.
        this.registerReceiver(this.multiSelectReceiver, it);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (multiSelectReceiver != null) {
            this.unregisterReceiver(multiSelectReceiver);
        }
    }
}
