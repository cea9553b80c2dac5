/*
 * Lists text-to-speech output files and handles row actions, fed from PlayDataStore's speechList.
 * onCreate loads that list into the datastore singleton if it is not there yet. It keeps only
 * paths that FileScanner's media map knows and adds a row for each with an icon, a last-played
 * mark, progress and play-time text. Sharing goes through RecordFileActivity.share tagged
 * speech_file. Removal updates and saves speechList before deleting the file.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

import app.datastore.BaseActivity;
import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import strings.StringTable;

public class SpeechFileActivity extends BaseActivity implements FileListAdapter.FileItemListener {
    public FileListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the recorded-file layout and its view ids.
        setContentView(R.layout.activity_record_file);
        actionBarId = R.id.record_file_abc;
        title = "文字转语音列表";
        initActionBar();

        RecyclerView rv = findViewById(R.id.rv_record_file_detail);
        adapter = new FileListAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        adapter.listener = this;
        adapter.setPlayMode(6, 0);
        adapter.clearItems();
        PlayDataStore dataStore = PlayDataStore.getInstance();
        // Loaded only while speechList is null; after that every opening of this screen reuses the
        // list cached on the singleton.
        if(null == dataStore.speechList)
            dataStore.speechList = dataStore.loadSpeechList();
        LinkedList<String> speeches = dataStore.speechList;
        if (null != speeches && 0 != speeches.size()) {
            LinkedHashMap<String, FileScanner.MediaFileInfo> mediaTreeMap = FileScanner.getMediaFiles(false);
            if(null != mediaTreeMap && mediaTreeMap.size() != 0) {
                String lf = PlayDataStore.getInstance().getPlayInfo("last_file");
                for (String speech : speeches) {
                    // Paths missing from the media map are skipped.
                    FileScanner.MediaFileInfo mediaFileInfo = mediaTreeMap.get(speech);
                    if(null == mediaFileInfo)
                        continue;
                    int imgId = R.mipmap.mp3;
                    if (AppUtil.isVideoFile(speech)) {
                        imgId = R.mipmap.movie;
                    }
                    FileListAdapter.RecentFileItem fi = new FileListAdapter.RecentFileItem(mediaFileInfo.path,imgId);

                    // mark the last played file
                    if(speech.equals(lf)){
                        fi.stateFlags = 1;
                    }
                    PlayDataStore.DayStat playStat = PlayDataStore.getInstance().getPlayStat(speech);
                    int td = playStat.today;
                    int toc = playStat.total;
                    // Total played seconds over the length in seconds, rounded down. For example,
                    // 90 s played on a 30000 ms file gives 9000 / 3001 = 2. The +1 keeps the
                    // divisor nonzero.
                    int pg = toc * 100 / ((mediaFileInfo.duration / 1000) * 100 + 1);
                    fi.progress = pg;
                    String[] texts = StringTable.values;
                    // Today's and total seconds are multiplied by 1000 to match the millisecond
                    // duration.
                    fi.description = texts[45] + AppUtil.formatTime(mediaFileInfo.duration, 0)
                            + texts[57] + AppUtil.formatTime(td * 1000, 0)
                            + texts[58] + AppUtil.formatTime(toc * 1000, 0);
                    adapter.addItem(fi);
                }
            }
        }
    }

    @Override
    public final void onMoreClick(View view, int position) {
        FileListAdapter.FileItem item = adapter.getItem(position);
        // Broadcasts the path under FileListAction and closes this list.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", item.path);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public final void onMenuItemSelected(int position, String item) {
        if (Objects.equals(item, "share")) {
            // Shares through the recorded-file helper; speech_file names this page in the
            // analytics event.
            RecordFileActivity.share(context, adapter, position, "speech_file");
        }
    }

    @Override
    public final boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public final void onItemClick(View view, int position) {
    }

    @Override
    public final void onItemAction(int position, String item) {
        if (item == "remove") {
            // Read before removeItem changes what the position refers to.
            FileListAdapter.FileItem i = adapter.getItem(position);
            String filePath = i.path;
            PlayDataStore dataStore = PlayDataStore.getInstance();
            // The list is changed and saved only when it holds the path, so a missing entry causes
            // no write.
            if(null != dataStore.speechList && 0 != dataStore.speechList.size()) {
                if (dataStore.speechList.contains(filePath)) {
                    dataStore.speechList.remove(filePath);
                    dataStore.saveSpeechList();
                }
            }
            adapter.removeItem(position);
            try {
                File f = new File(filePath);
                if (f.exists()) {
                    // FileScanner is updated only when a file existed at the path; the result of
                    // delete is not checked.
                    f.delete();
                    FileScanner.removeFile(filePath,true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Sent after every removal, whatever happened to the file.
            sendBroadcast(new Intent("ActionFileCountChange"));
        }
    }
}
