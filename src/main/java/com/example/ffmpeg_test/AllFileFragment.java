/*
 * Shows a four-column grid of eight file categories with their counts and routes a tapped tile to
 * the matching screen. onCreate inflates the layout once, wires the adapter, reads the last-play
 * preferences, fills the tiles and registers FileCountReceiver. The receiver only raises
 * fileCountChanged, and onResume rebuilds the tiles when that flag is set and then clears it. Taps
 * come back through CategoryListAdapter into onItemClick. Four of the categories ask for storage
 * permission before their activity starts, and onDestroy unregisters the receiver that onCreate
 * registered.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Analytics;

import app.datastore.PlayDataStore;
import permission.PermissionCallback;
import permission.PermissionHelper;

import java.util.AbstractMap;
import java.util.List;

import per.goweii.actionbarex.ActionBarEx;

public class AllFileFragment extends Fragment implements CategoryListAdapter.OnItemActionListener {
    /**
     * Root view inflated in onCreate and handed out unchanged by onCreateView, so each instance of
     * this fragment builds its view only once.
     */
    public ConstraintLayout binding;
    /**
     * Captured in onCreate and used for the adapter, toasts, intents and both receiver calls, so
     * register and unregister go through the same Context.
     */
    public Context context;

    public CategoryListAdapter categoryAdapter;
    public FileCountReceiver fileCountReceiver;
    /**
     * Set by FileCountReceiver and consumed by onResume; a change broadcast while the fragment is
     * already resumed shows only at the next onResume.
     */
    public boolean fileCountChanged = false;
    /**
     * Read once in onCreate with default 1; when it equals 2, the album tile passes it and
     * lastAlbumName on to AlbumListActivity.
     */
    public int lastPlayFileFrom;
    public String lastAlbumName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.fragment_all_file, null, false);
        // Holds the ID being checked, so the exception below names the view that was missing; if
        // all_file_abc is absent, i still holds R.id.all_file_abc.
        int i = R.id.all_file_abc;
        ActionBarEx allFileAbc = (ActionBarEx) view.findViewById(R.id.all_file_abc);
        if (allFileAbc != null) {
            i = R.id.rv_all_file_detail;
            RecyclerView rvAllFileDetail = (RecyclerView) view.findViewById(R.id.rv_all_file_detail);
            if (rvAllFileDetail != null) {
                // Both required views were found, so the inflated root is kept as the fragment's
                // view.
                binding = (ConstraintLayout) view;

                context = getContext();
                RecyclerView categoryListRecyclerView = (RecyclerView) binding.findViewById(R.id.rv_all_file_detail);
                categoryAdapter = new CategoryListAdapter();

                // 设置布局管理器为网格布局
                GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
                // With 4 columns, the eight tiles from refreshCategories lay out as two rows of
                // four.
                categoryListRecyclerView.setLayoutManager(layoutManager);
                categoryListRecyclerView.setAdapter(categoryAdapter);
                // Routes tile taps and long presses from CategoryClickListener and
                // CategoryLongClickListener back to this fragment.
                categoryAdapter.itemListener = this;

                // Read before refreshCategories and cached here, so later preference changes reach
                // the album tile only after the fragment is created again.
                lastPlayFileFrom = PlayDataStore.getInstance().getPrefInt("last_play_file_from", 1);
                lastAlbumName =  PlayDataStore.getInstance().getPlayInfo("last_album_name");

                // Fills the tiles once at creation; after that, only onResume refreshes them, and
                // only when the receiver has set fileCountChanged.
                refreshCategories();

                IntentFilter filterFileCount = new IntentFilter();
                filterFileCount.addAction("ActionFileCountChange");
                fileCountReceiver = new FileCountReceiver();
                // Registered last, after the adapter exists, so a broadcast can only mark the
                // counts stale and never touches a half-built adapter.
                context.registerReceiver(fileCountReceiver, filterFileCount);
                return;
            }
        }
        // Reached only when one of the two required views is missing; the resource name of the ID
        // still held in i goes into the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null only if onCreate threw before registering it, and then nothing
        // needs to be unregistered.
        if (fileCountReceiver != null) {
            context.unregisterReceiver(fileCountReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs only when the flag is set, and clearing it afterwards keeps later
        // resumes from reloading every count.
        if (fileCountChanged) {
            refreshCategories();
            fileCountChanged = false;
        }
    }
    /**
     * A non-static inner class, so it can set the outer fragment's fileCountChanged; it does no
     * loading itself.
     */
    public final class FileCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ignores any other action, although the filter registered in onCreate admits only
            // this one.
            if (action.equals("ActionFileCountChange")) {
                fileCountChanged = true;
            }
        }
    }

    /**
     * Rebuilds all eight tiles from PlayDataStore. The counts, categories and icons arrays run in
     * parallel and are indexed the same way as the name array and switch in onItemClick, so
     * reordering one means reordering all of them. For example, tile 1 gets the album icon and
     * albumMap.size() as its count.
     */
    public final void refreshCategories() {
        // Empties the list and notifies first, so the adapter never shows stale tiles next to new
        // ones.
        categoryAdapter.items.clear();
        categoryAdapter.notifyDataSetChanged();

        // Defaults to 0 when the scan has never stored a count.
        int lastScanFileCount = PlayDataStore.getInstance().getPrefInt("last_scan_file_count", 0);
        AbstractMap albumMap = PlayDataStore.getInstance().loadAlbums();
        int albumCount = albumMap != null ? albumMap.size() : 0;
        int recentCount = PlayDataStore.getInstance().recentFiles.size();
        int downloadCount = PlayDataStore.getInstance().loadDownloads().size();
        int recordCount = PlayDataStore.getInstance().getRecords().size();
        PlayDataStore wordStore = PlayDataStore.getInstance();
        // wordMarks is read for the last count only after loadWordMarks has run on the same store
        // instance.
        wordStore.loadWordMarks();

        // 在线资源和扫描文件不显示数量
        int[] counts = new int[] {
                lastScanFileCount,
                albumCount,
                0,
                downloadCount,
                0,
                recentCount,
                recordCount,
                wordStore.wordMarks.size()
        };

        // Labels shown on the tiles; entries 2 and 4 get a count of 0 from the counts array.
        String[] categories = new String[] { "本地文件",
                "自建合集",
                "在线资源",
                "我的下载",
                "扫描文件",
                "最近播放、收藏、段列表",
                "我的录音",
                "单词收藏",
        };

        int[] icons = new int[] {R.mipmap.icon_local_file, R.mipmap.album, R.mipmap.online_file ,R.mipmap.icon_download, R.mipmap.scan, R.mipmap.recent, R.mipmap.icon_record, R.mipmap.icon_word};
        // Loops over categories.length, so counts and icons must hold at least as many entries
        // (eight each).
        for (int i = 0; i < categories.length; i++) {
            CategoryListAdapter.CategoryItem categoryItem = new CategoryListAdapter.CategoryItem(categories[i], icons[i]);
            categoryItem.count = counts[i];
            categoryAdapter.items.add(categoryItem);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate instead of inflating here; inflater and container go
        // unused.
        return binding;
    }

    @Override
    public void onItemLongClick(View view, int Category) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The position must lie in 0 to 7, since any other value throws
        // ArrayIndexOutOfBoundsException here before the event is logged. The entry name is the
        // analytics label, e.g. position 3 logs "download".
        String curItemName = new String[] {"content", "album", "online", "download", "scan", "recent", "record", "word"}[position];

        Analytics.logEvent("goto_file", curItemName);
        // Positions 0, 1, 4 and 5 start their activity only from the permission callback's
        // onGranted, while 2, 3, 6 and 7 start theirs at once.
        switch( position )
        {
            case 0:
                AppUtil.requestStoragePermission(getActivity(),
                        new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> deniedPermissions, boolean alwaysDenied) {
                                // When the user has denied permanently, a toast asks for the
                                // permission to be granted by hand and the system settings open
                                // for the denied permissions; otherwise only a failure toast is
                                // shown.
                                if (alwaysDenied) {
                                    Toast.makeText(context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                                    PermissionHelper.openSettings(context, deniedPermissions);
                                } else {
                                    Toast.makeText(context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onGranted(boolean isAllGranted) {
                                Intent gotoContentFileActivity = new Intent();
                                gotoContentFileActivity.setClass(context, ContentFileActivity.class);
                                startActivity(gotoContentFileActivity);
                            }
                        });
                break;
            case 1:
                AppUtil.requestStoragePermission(getActivity(),
                        new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> deniedPermissions, boolean alwaysDenied) {
                                if (alwaysDenied) {
                                    Toast.makeText(context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                                    PermissionHelper.openSettings(context, deniedPermissions);
                                } else {
                                    Toast.makeText(context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onGranted(boolean isAllGranted) {
                                Intent gotoAlbumActivity = new Intent();
                                // With lastPlayFileFrom 2, AlbumListActivity receives mode 2 and
                                // the stored album name; with any other value, it starts without
                                // extras.
                                if (lastPlayFileFrom == 2) {

                                    gotoAlbumActivity.putExtra("PlayFileContainerMode", lastPlayFileFrom);
                                    gotoAlbumActivity.putExtra("AlbumName", lastAlbumName);
                                }
                                gotoAlbumActivity.setClass(context, AlbumListActivity.class);
                                startActivity(gotoAlbumActivity);
                            }
                        });
                break;
            // Online resources do not need the storage permission, so the activity starts at once.
            case 2:
                Intent gotoOnlineFileActivity = new Intent();
                gotoOnlineFileActivity.setClass(context, OnlineFileActivity.class);
                startActivity(gotoOnlineFileActivity);
                break;
            case 3:
                Intent gotoMyDownloadActivity = new Intent();
                gotoMyDownloadActivity.setClass(context, DownloadActivity.class);
                startActivity(gotoMyDownloadActivity);
                break;
            case 4:
                AppUtil.requestStoragePermission(getActivity(),
                        new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> deniedPermissions, boolean alwaysDenied) {
                                if (alwaysDenied) {
                                    Toast.makeText(context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                                    PermissionHelper.openSettings(context, deniedPermissions);
                                } else {
                                    Toast.makeText(context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onGranted(boolean isAllGranted) {
                                Intent gotoScanFolderActivity = new Intent();
                                gotoScanFolderActivity.setClass(context, SelectScanFolderActivity.class);
                                startActivity(gotoScanFolderActivity);
                            }
                        });
                break;
            case 5:
                AppUtil.requestStoragePermission(getActivity(),
                        new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> deniedPermissions, boolean alwaysDenied) {
                                if (alwaysDenied) {
                                    Toast.makeText(context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                                    PermissionHelper.openSettings(context, deniedPermissions);
                                } else {
                                    Toast.makeText(context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onGranted(boolean isAllGranted) {
                                Intent gotoRecentActivity = new Intent();
                                gotoRecentActivity.setClass(context, RecentFileActivity.class);
                                startActivity(gotoRecentActivity);
                            }
                        });
                break;
            case 6:
                Intent gotoRecordFileActivity = new Intent();
                gotoRecordFileActivity.setClass(context, RecordFileActivity.class);
                startActivity(gotoRecordFileActivity);
                break;
            case 7:
                Intent gotoWordActivity = new Intent();
                gotoWordActivity.setClass(context, MarkWordActivity.class);
                startActivity(gotoWordActivity);
                break;
        }
    }
}
