/*
 * Lists completed downloads from PlayDataStore in a FileListAdapter and acts on the adapter's
 * callbacks: the more button plays a file through a broadcast, the remove action deletes the entry
 * from the store and the list, and the other callbacks do nothing.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;

/**
 * The completed downloads that PlayDataStore keeps. A tap plays the file; "remove" takes it off the
 * list.
 */
public class DownloadActivity extends BaseActivity implements FileListAdapter.FileItemListener {
    public FileListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // actionBarId and title are assigned before initActionBar so they are in place when it
        // runs.
        actionBarId = R.id.download_abc;
        title = "我的下载";
        initActionBar();
        RecyclerView listView = findViewById(R.id.rv_download);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileListAdapter(this);
        adapter.setPlayMode(5, 0);
        listView.setAdapter(adapter);
        adapter.listener = this;
        // Entries appear in the iteration order of the store's download map, keyed by path; a
        // video path gets the movie icon, anything else the mp3 icon.
        for (PlayDataStore.DownloadInfo info : PlayDataStore.getInstance().loadDownloads().values()) {
            FileListAdapter.RecentFileItem item = new FileListAdapter.RecentFileItem(info.path,
                    AppUtil.isVideoFile(info.path) ? R.mipmap.movie : R.mipmap.mp3);
            item.description = info.album;
            adapter.addItem(item);
        }
    }

    @Override
    public final void onMoreClick(View view, int position) {
        // The path goes out as "FileListAction" and the screen closes, leaving playback to whoever
        // receives it.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", adapter.getItem(position).path);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public final void onItemAction(int position, String action) {
        if (action.equals("remove")) {
            PlayDataStore store = PlayDataStore.getInstance();
            // The path is read before adapter.removeItem, while position still points at the same
            // entry, and the store is saved before the view changes.
            store.loadDownloads().remove(adapter.getItem(position).path);
            store.saveDownloads();
            adapter.removeItem(position);
        }
    }

    @Override
    public final void onItemClick(View view, int position) {
    }

    @Override
    public final void onMenuItemSelected(int position, String action) {
    }

    @Override
    public final boolean onItemLongClick(View view, int position) {
        return false;
    }
}
