/*
 * Shows the scanned media files from FileScanner in a RecyclerView. The list is either flat
 * (fileType 1) or grouped by parent folder, album or artist (fileType 2, 3 and 4). onCreate builds
 * the view, the adapter and the broadcast receiver, then calls reloadFiles; onCreateView only
 * returns that view. reloadFiles and refreshFiles load the map into fileMap and pass it to
 * showFlatFiles or showGroupedFiles. Those two methods append adapter rows after applying the
 * saved video filter and the search text. Adapter callbacks and received broadcasts delete, pin,
 * filter or re-render entries through these same paths.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import strings.StringTable;
import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import app.listeners.ButtonClickAdapter;

public final class FileListFragment extends Fragment implements FileListAdapter.FileItemListener{
    /**
     * Root FrameLayout inflated in onCreate. onCreateView returns it, and the receiver looks up
     * the search panel in it.
     */
    public FrameLayout binding;
    public Context context;
    /**
     * Last map loaded from FileScanner. It is kept so that refreshFiles(false) can re-render after
     * a filter change without rescanning, and deletes pass it to FileScanner.removeFile. It stays
     * null until a load returns a map.
     */
    public LinkedHashMap<String, FileScanner.MediaFileInfo> fileMap;
    public PlayDataStore settings;
    /**
     * When searchActive is true, both render methods keep only entries whose name contains
     * searchText, compared in lower case. The constructor starts with search off and an empty
     * text.
     */
    public boolean searchActive;
    public String searchText;

    public FileListAdapter adapter;

    /**
     * A value of 1 selects the flat list; 2, 3 and 4 select grouping by parent folder, album and
     * artist in showGroupedFiles. Broadcasts also compare their tab position against this value.
     */
    public int fileType;
    /**
     * Registered in onCreate and unregistered in onDestroy. It stays null only if onCreate threw
     * before registering.
     */
    public FileScanReceiver scanReceiver;

    /**
     * Only the flat tab reacts to a tap. It opens a dialog whose positive button deletes the file
     * from fileMap and from the adapter, and whose negative button marks the file liked through
     * settings. All dialog texts come from StringTable.
     */
    @Override
    public final void onItemClick(final View view, int position) {
        if(this.fileType == 1)
        {
            // The path is read once, when the dialog opens, and both button handlers use this
            // captured value.
            final String path = adapter.getItem(position).path;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
            String[] strings = StringTable.values;
            dialog.setTitle(strings[47]);
            dialog.setMessage(strings[48]);
            dialog.setPositiveButton(strings[50], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // 删除选中的项目
                    if (fileMap != null) {
                        // The last argument is true here, as on the final call of the folder
                        // delete in onItemAction. If no load has produced a map yet, only the
                        // adapter row is removed.
                        FileScanner.removeFile(fileMap, path, true);
                    }
                    adapter.removeItem(position);
                    Toast.makeText(context, StringTable.values[52], Toast.LENGTH_SHORT).show();
                    dialog.dismiss(); // 关闭对话框
                }
            });
            dialog.setNegativeButton(strings[49], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    settings.likeFile(path);
                    Toast.makeText(context, StringTable.values[51], Toast.LENGTH_SHORT).show();
                    dialog.dismiss(); // 关闭对话框
                }
            });
            dialog.create().show();
        }
    }

    /**
     * In the flat tab, the file path is broadcast under the action "FileListAction". In the
     * grouped tabs, DetailFileActivity opens with the tab type, the saved filter and the item
     * path. For a group row, that path is the group key: a folder, album or artist.
     */
    @Override
    public void onMoreClick(View view, int position) {
        FileListAdapter.FileItem item = adapter.getItem(position);
        if (this.fileType == 1) {
            Intent intent = new Intent("FileListAction");
            intent.putExtra("file_path", item.path);
            this.context.sendBroadcast(intent);
        }
        else {
            // This is the same saved filter the render methods read, so the detail screen starts
            // with the filter shown here.
            int filter_ext = settings.getPrefInt("last_show_file_type", 0);
            Intent intent = new Intent();
            intent.putExtra("DetailType", this.fileType);
            intent.putExtra("FileTypeFilter", filter_ext);
            intent.putExtra("DetailTitle", item.path);
            intent.setClass(this.context, DetailFileActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    /**
     * Pinning a group changes its order, so the list is cleared and rebuilt, because reloadFiles
     * appends without clearing. Objects.equals lets a null subtext fall through without a match.
     */
    @Override
    public void onMenuItemSelected(int position, String subtext) {
        if (Objects.equals(subtext, "place_top_add")) {
            adapter.clearItems();
            reloadFiles();
        }
    }

    /**
     * subtext must be non-null here, since equals is called on it directly. "place_top_remove"
     * rebuilds the list as pinning does. "remove" deletes a whole folder, and only in the folder
     * tab (fileType 2).
     */
    @Override
    public void onItemAction(int position, String subtext) {
        if (subtext.equals("place_top_remove")) {
            adapter.clearItems();
            reloadFiles();
        }
        else if(subtext.equals("remove")){
            final int _position = position;
            if(this.fileType == 2)
            {
                if(fileMap != null) {
                    String index = adapter.getItem(_position).path;
                    // Looks up the files of the folder whose path is this row's group key.
                    ArrayList<FileScanner.MediaFileInfo> filesgroup = FileScanner.findMediaFiles(index, 2, 0);
                    if (filesgroup != null && filesgroup.size() > 0) {
                        int listLength = filesgroup.size();
                        // Only the last removeFile call gets true. With three files in the folder,
                        // the flags are false, false, true.
                        for (int i = 0; i < listLength; i++) {
                            boolean is_last = false;
                            if (i == listLength - 1) {
                                is_last = true;
                            }
                            FileScanner.removeFile(fileMap, filesgroup.get(i).path, is_last);
                        }
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                    // The row is removed even when the lookup found no files; in that case no
                    // toast is shown.
                    adapter.removeItem(_position);
                    adapter.notifyDataSetChanged(); // 通知适配器数据已更改
                }
            }
        }
    }

    /**
     * Only the flat tab asks FileScanner for a fresh fetch. In the flat tab, a null or empty
     * result shows a toast, starts SelectScanFolderActivity, and leaves fileMap and the list
     * untouched. Other tabs store an empty map and render nothing, and they ignore a null one.
     * Rows are appended, so any caller other than onCreate must clear the adapter first.
     */
    public final void reloadFiles(){
        boolean reFetch = this.fileType == 1;
        LinkedHashMap<String, FileScanner.MediaFileInfo> fileMapNew = FileScanner.getMediaFiles(reFetch);
        if (fileMapNew != null) {
            if (fileMapNew.size() == 0) {
                if (this.fileType == 1) {
                    Toast.makeText(this.context, "没有文件,请扫描", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SelectScanFolderActivity.class);
                    startActivity(intent);//通知界面跳转
                    return ;
                }
            }
            this.fileMap = fileMapNew;
            if (this.fileType == 1) {
                showFlatFiles(fileMapNew);
            }else {
                showGroupedFiles(fileMapNew, this.fileType);
            }
        }
        else {
            if (fileType == 1) {
                Toast.makeText(this.context, "文件为空,请扫描", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(getContext(), SelectScanFolderActivity.class);
                startActivity(intent);//通知界面跳转
                return ;
            }
        }
    }

    /**
     * Clears the adapter, then renders either a fresh scan (reFetch true) or the cached fileMap.
     * If the scan returns null, the old fileMap is kept and rendered. In the flat tab, an empty
     * scan is stored and announced with a toast, and the method returns before rendering.
     */
    public final void refreshFiles(boolean reFetch){
        adapter.clearItems();
        LinkedHashMap<String, FileScanner.MediaFileInfo> fileMapNew;
        if (reFetch) {
            fileMapNew = FileScanner.getMediaFiles(true);
            if (fileMapNew != null) {
                this.fileMap = fileMapNew;

                if (this.fileMap.size() == 0 && this.fileType == 1) {
                    Toast.makeText(this.context, "没有扫描到文件", Toast.LENGTH_SHORT).show();
                    return ;
                }
            }
        }
        fileMapNew = this.fileMap;
        if (fileMapNew != null) {
            if (this.fileType == 1) {
                showFlatFiles(fileMapNew);
            }
            else {
                showGroupedFiles(fileMapNew, this.fileType);
            }
        }
    }

    /**
     * Inner class, so it reads and updates the enclosing fragment's fields. Only the three actions
     * registered in onCreate reach it, so getAction returns one of them.
     */
    public final class FileScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intentReceived) {
            String action = intentReceived.getAction();
            if (action.equals("RecvScanFile")) {
                // Each fragment registers its own receiver, so every tab rescans on this action,
                // whatever its type.
                refreshFiles(true);
            }
            else if (action.equals("OnlyShowFilterFile")) {
                // 只处理当前页面对应的广播
                int positionNum = intentReceived.getIntExtra("intent_extra_content_pos", 0);
                // The extra counts tabs from 0, but fileType starts at 1. For example, position 0
                // is the flat tab (fileType 1) and position 2 is the album tab (fileType 3). A
                // missing extra counts as position 0.
                if(positionNum + 1 != fileType)
                {
                    return;
                }
                int filter_ext = intentReceived.getIntExtra("FileTypeFilter", 0);
                String filter_ext_str = filter_ext + "";
                // Saved as text under the key the render methods read with getPrefInt. The cached
                // fileMap is then re-rendered without rescanning.
                settings.putPlayInfo("last_show_file_type", filter_ext_str);
                refreshFiles(false);
            }
            else if (action.equals("SearchFileFilter")) {
                // 只处理当前页面对应的广播
                int positionNum = intentReceived.getIntExtra("intent_extra_content_pos", 0);
                if(positionNum + 1 != fileType)
                {
                    return;
                }
                // Only shows the search panel; searchActive and searchText are not changed here.
                binding.findViewById(R.id.panel_search_view).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built here, not in onCreateView, which just returns binding, so this
        // must run first.
        View view = getLayoutInflater().inflate(R.layout.fragment_audio, null, false);
        // Each required view is looked up in turn, with viewId holding the id being checked. The
        // first missing view leaves its id in viewId and falls through to the throw below; for
        // example, a missing edit_search_view puts that resource name in the exception message.
        int viewId = R.id.btn_search_view;
        Button searchBtn = (Button) view.findViewById(viewId);
        if (searchBtn != null) {
            viewId = R.id.btn_search_view_quit;
            Button cancelSearchBtn = (Button) view.findViewById(viewId);
            if (cancelSearchBtn != null) {
                viewId = R.id.edit_search_view;
                EditText editText = (EditText) view.findViewById(viewId);
                if (editText != null) {
                    viewId = R.id.list_file_view;
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(viewId);
                    if (recyclerView != null) {
                        viewId = R.id.panel_search_view;
                        LinearLayout linearLayout = (LinearLayout) view.findViewById(viewId);
                        if (linearLayout != null) {
                            this.binding = (FrameLayout) view;
                            this.context = getContext();
                            this.settings = PlayDataStore.getInstance();
                            RecyclerView recyclerView2 =
                                    (RecyclerView)this.binding.findViewById(R.id.list_file_view);
                            recyclerView2.setLayoutManager(new LinearLayoutManager(this.context));
                            this.adapter = new FileListAdapter(this.context);
                            this.adapter.setPlayMode(1, this.fileType);
                            recyclerView2.setAdapter(this.adapter);
                            this.adapter.listener = this;

                            final View layout = this.binding;
                            Button searchButton = layout.findViewById(R.id.btn_search_view);
                            // Both buttons use ButtonClickAdapter and are told apart by the last
                            // argument: 0 for the search button, 1 for the quit button.
                            searchButton.setOnClickListener(new ButtonClickAdapter(this, layout, 0));
                            Button cancelButton = layout.findViewById(R.id.btn_search_view_quit);
                            cancelButton.setOnClickListener(new ButtonClickAdapter(this, layout, 1));

                            final IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("RecvScanFile");
                            intentFilter.addAction("OnlyShowFilterFile");
                            intentFilter.addAction("SearchFileFilter");
                            this.scanReceiver = new FileScanReceiver();
                            // Registered on the fragment's context, so it keeps receiving until
                            // onDestroy, even after the view is destroyed.
                            this.context.registerReceiver(this.scanReceiver, intentFilter);

                            // Fills the adapter before onCreateView returns the view. In the flat
                            // tab with no files, this can already start SelectScanFolderActivity.
                            reloadFiles();
                            return;
                        }
                    }
                    else {
                        viewId = R.id.list_file_view;
                    }
                }
                else {
                    viewId = R.id.edit_search_view;
                }
            }
            else {
                viewId = R.id.btn_search_view_quit;
            }
        }
        // Reached only when one of the five lookups returned null.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The tab type is fixed at construction, and search starts off.
     */
    public FileListFragment(int fileType) {
        this.searchActive = false;
        this.searchText = "";
        this.fileType = fileType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate; inflater and container are ignored. onCreate must
        // have completed normally, or this returns null.
        return this.binding;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.scanReceiver != null) {
            // Pairs with the registerReceiver call in onCreate on the same context.
            this.context.unregisterReceiver(this.scanReceiver);
        }
    }

    /**
     * Walks the map in insertion order and appends one row for each file that passes both the
     * search text and the saved filter. The filter values are: 0 keeps all files, 1 drops videos,
     * 2 keeps only videos. Video rows get the movie icon and all others the mp3 icon. Each
     * description is StringTable entry 45 followed by the formatted duration. notifyDataSetChanged
     * runs even for a null or empty map.
     */
    public final void showFlatFiles(LinkedHashMap<String, FileScanner.MediaFileInfo> fileMap)
    {
        if (fileMap != null && fileMap.size() > 0) {
            int i_res;
            Collection<FileScanner.MediaFileInfo> filesMapSet = fileMap.values();
            Iterator<FileScanner.MediaFileInfo> it = filesMapSet.iterator();
            int filter_ext = settings.getPrefInt("last_show_file_type", 0);
            while(it.hasNext()) {
                FileScanner.MediaFileInfo mediaInfo = it.next();

                i_res = R.mipmap.mp3;

                String path = mediaInfo.path;
                String item_name = mediaInfo.name;
                boolean has_text = false;

                if(searchActive)
                {
                    // The match ignores letter case. For example, the name "Song" is kept for the
                    // search text "SO", because "song" contains "so".
                    if (item_name.toLowerCase().contains(searchText.toLowerCase())) {
                        has_text = true;
                    }
                }
                else {
                    has_text = true;
                }

                // 过滤: 1 不显示视频, 2 只显示视频
                boolean ext_is_match = true;
                if (AppUtil.isVideoFile(path)) {
                    i_res = R.mipmap.movie;
                    if(filter_ext == 1)
                    {
                        ext_is_match = false;
                    }
                }
                else {
                    if(filter_ext == 2)
                    {
                        ext_is_match = false;
                    }
                }

                if(has_text && ext_is_match) {

                    FileListAdapter.RecentFileItem item = new FileListAdapter.RecentFileItem(path, i_res);
                    item.folder = mediaInfo.folder;
                    item.description = StringTable.values[45] + AppUtil.formatTime(mediaInfo.duration, 0);

                    adapter.addItem(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * First buckets the files that pass the saved filter into a HashMap keyed by parent folder
     * (2), album (3) or artist (4). Any other grouptype leaves the map null, so only the adapter
     * is notified. In the folder tab, pinned folders from loadTopFiles(2) are then appended first,
     * in their stored order. The remaining groups follow in HashMap order, which is unspecified.
     * Every shown caller passes this.fileType as grouptype.
     */
    public final void showGroupedFiles(LinkedHashMap<String, FileScanner.MediaFileInfo> filesList, int grouptype)
    {
        int i_res = R.mipmap.folder;
        HashMap<String, ArrayList<FileScanner.MediaFileInfo>> filesGroup = null;
        int filter_ext = settings.getPrefInt("last_show_file_type", 0);
        if(grouptype == 2)
        {
            if (filesList != null && filesList.size() > 0) {
                filesGroup = new HashMap<>();
                Collection<FileScanner.MediaFileInfo> filesSet = filesList.values();
                Iterator<FileScanner.MediaFileInfo> iterator = filesSet.iterator();
                while(iterator.hasNext()) {
                    FileScanner.MediaFileInfo mediaInfo = iterator.next();
                    String path = mediaInfo.path;

                    boolean ext_is_match = true;
                    if (AppUtil.isVideoFile(path)) {
                        if(filter_ext == 1)
                        {
                            ext_is_match = false;
                        }
                    }
                    else {
                        if(filter_ext == 2)
                        {
                            ext_is_match = false;
                        }
                    }

                    if(!ext_is_match)
                    {
                        continue;
                    }

                    File filepath = new File(path);
                    // Files in the same directory share one parent path and so land in one bucket.
                    String pfolder = filepath.getParent();

                    ArrayList<FileScanner.MediaFileInfo> tempArray = null;
                    if (filesGroup.containsKey(pfolder)) {
                        tempArray = filesGroup.get(pfolder);
                    } else {
                        tempArray = new ArrayList<>();
                    }

                    tempArray.add(mediaInfo);

                    // When the key already exists, put stores the same list back, so each key maps
                    // to a single growing list.
                    filesGroup.put(pfolder, tempArray);
                }
            }
        }
        else if(grouptype == 3)
        {
            if (filesList != null && filesList.size() > 0) {
                filesGroup = new HashMap<>();
                Collection<FileScanner.MediaFileInfo> filesSet = filesList.values();
                Iterator<FileScanner.MediaFileInfo> iterator = filesSet.iterator();
                while(iterator.hasNext()) {
                    FileScanner.MediaFileInfo mediaInfo = iterator.next();
                    String path = mediaInfo.path;

                    boolean ext_is_match = true;
                    if (AppUtil.isVideoFile(path)) {
                        if(filter_ext == 1)
                        {
                            ext_is_match = false;
                        }
                    }
                    else {
                        if(filter_ext == 2)
                        {
                            ext_is_match = false;
                        }
                    }

                    if(!ext_is_match)
                    {
                        continue;
                    }

                    String album = mediaInfo.album;

                    ArrayList<FileScanner.MediaFileInfo> tempArray = null;
                    if (filesGroup.containsKey(album)) {
                        tempArray = filesGroup.get(album);
                    } else {
                        tempArray = new ArrayList<>();
                    }

                    tempArray.add(mediaInfo);

                    filesGroup.put(album, tempArray);
                }
            }
            // Album groups use the album icon; folder groups keep the folder icon set at the top.
            i_res = R.mipmap.album;
        }
        else if(grouptype == 4)
        {
            if (filesList != null && filesList.size() > 0) {
                filesGroup = new HashMap<>();

                Collection<FileScanner.MediaFileInfo> filesSet = filesList.values();
                Iterator<FileScanner.MediaFileInfo> iterator = filesSet.iterator();
                while(iterator.hasNext()) {
                    FileScanner.MediaFileInfo mediaInfo = iterator.next();
                    String path = mediaInfo.path;

                    boolean ext_is_match = true;
                    if (AppUtil.isVideoFile(path)) {
                        if(filter_ext == 1)
                        {
                            ext_is_match = false;
                        }
                    }
                    else {
                        if(filter_ext == 2)
                        {
                            ext_is_match = false;
                        }
                    }

                    if(!ext_is_match)
                    {
                        continue;
                    }

                    String artist = mediaInfo.artist;

                    ArrayList<FileScanner.MediaFileInfo> tempArray = null;
                    if (filesGroup.containsKey(artist)) {
                        tempArray = filesGroup.get(artist);
                    } else {
                        tempArray = new ArrayList<>();
                    }

                    tempArray.add(mediaInfo);

                    filesGroup.put(artist, tempArray);
                }
            }
            // Artist groups use the author icon.
            i_res = R.mipmap.author;
        }
        if (filesGroup != null && filesGroup.size() > 0) {
            // 置顶的文件夹优先排列
            Map<String, Integer> funPathsMap = null;
            if(this.fileType == 2) {
                AbstractCollection<PlayDataStore.TopFileEntry> fileList = PlayDataStore.getInstance().loadTopFiles(2);
                // A LinkedHashMap keeps the pinned order and drops repeated paths.
                funPathsMap = new LinkedHashMap<>();
                for (PlayDataStore.TopFileEntry item : fileList) {
                    funPathsMap.put(item.path, 1);
                }
                //取出filesGroup中的节点优先排列
                Set<String> keySet = funPathsMap.keySet();
                for (String key : keySet) {
                    ArrayList<FileScanner.MediaFileInfo> files = filesGroup.get(key);
                    // A pinned folder with no files left after filtering, or no longer present in
                    // the scan, gets no row.
                    if (files == null) {
                        continue;
                    }
                    FileListAdapter.RecentFileItem item = new FileListAdapter.RecentFileItem(key, i_res);
                    //处理搜索
                    if (searchActive) {
                        if (!item.getDisplayName().toLowerCase().contains(searchText.toLowerCase())) {
                            continue;
                        }
                    }

                    // Example: with /b pinned and holding 1 file, and /a unpinned with 3 files,
                    // the /b row comes first with a count of 1, then /a with 3.
                    item.pinned = 1;
                    item.description = StringTable.values[46] + files.size();

                    adapter.addItem(item);
                }
            }

            Set<String> keySet = filesGroup.keySet();
            for (String key : keySet) {
                FileListAdapter.RecentFileItem item = null;
                if(this.fileType == 2) {
                    // Pinned keys were already handled above, whether they were added or dropped
                    // by the search, so skipping them here keeps any group from appearing twice.
                    if (funPathsMap != null && funPathsMap.containsKey(key)) {
                        continue;
                    }
                    item = new FileListAdapter.RecentFileItem(key, i_res);
                }
                else {
                    item = new FileListAdapter.RecentFileItem(key, i_res);
                    if (this.fileType == 3) {
                        ArrayList<FileScanner.MediaFileInfo> files = filesGroup.get(key);
                        FileScanner.MediaFileInfo mediaInfo = files.get(0);
                        // Album rows take their thumbnail from the first file added to that
                        // album's bucket. A bucket is created only when a file is added, so its
                        // list is never empty.
                        item.thumbnail = AppUtil.getThumbnail(context, mediaInfo.path, 1);
                    }

                }

                //处理搜索
                if(searchActive) {
                    if (!item.getDisplayName().toLowerCase().contains(searchText.toLowerCase())) {
                        continue;
                    }
                }

                ArrayList<FileScanner.MediaFileInfo> files = filesGroup.get(key);
                // The description is StringTable entry 46 followed by the number of files in the
                // group.
                item.description = StringTable.values[46]+files.size();

                adapter.addItem(item);
            }
        }
        // Runs even when no groups were built, so the cleared list is redrawn empty.
        adapter.notifyDataSetChanged();
    }
}
