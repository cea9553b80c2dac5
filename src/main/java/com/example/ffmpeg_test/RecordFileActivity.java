/*
 * Lists recorded media files, builds their rows and handles row actions. onCreate walks the stored
 * record paths from PlayDataStore and keeps only those that appear in the FileScanner media map.
 * It adds one row per match with an icon, a last-played mark, a progress value and a text of
 * duration and play times. Row callbacks from FileListAdapter come back here. The more button
 * broadcasts the path and closes the screen, the share menu item calls the static share helper,
 * and the remove action drops the record, the row and the file on disk.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

import app.datastore.BaseActivity;
import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import strings.StringTable;
import per.goweii.actionbarex.ActionBarEx;

public class RecordFileActivity extends BaseActivity implements FileListAdapter.FileItemListener {
    public FileListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_file);
        actionBarId = R.id.record_file_abc;
        title = "我的录音";
        initActionBar();
        ActionBarEx actionBarEx = findViewById(R.id.record_file_abc);
        View rightButton = actionBarEx.getView(R.id.btn_menu_more);
        // Show right button
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new DeleteAllClickListener(this));

        RecyclerView rv = findViewById(R.id.rv_record_file_detail);
        adapter = new FileListAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        adapter.listener = this;
        adapter.setPlayMode(6, 0);
        // Starts from an empty adapter so that rows come only from the loop below.
        adapter.clearItems();
        LinkedList<String> records = PlayDataStore.getInstance().getRecords();
        if (null != records && 0 != records.size()) {
            // The media map is keyed by path, and a record with no entry in it gets no row.
            LinkedHashMap<String, FileScanner.MediaFileInfo> mediaTreeMap = FileScanner.getMediaFiles(false);
            if(null != mediaTreeMap && mediaTreeMap.size() != 0) {
                // Read once before the loop; each record path is compared with it to mark the last
                // played file.
                String lf = PlayDataStore.getInstance().getPlayInfo("last_file");
                for (String record : records) {
                    FileScanner.MediaFileInfo mediaFileInfo = mediaTreeMap.get(record);
                    if(null == mediaFileInfo)
                        continue;
                    int imgId = R.mipmap.mp3;
                    if (AppUtil.isVideoFile(record)) {
                        imgId = R.mipmap.movie;
                    }
                    FileListAdapter.RecentFileItem fi = new FileListAdapter.RecentFileItem(mediaFileInfo.path,imgId);

                    // mark the last played file
                    if(record.equals(lf)){
                        fi.stateFlags = 1;
                    }
                    PlayDataStore.DayStat playStat = PlayDataStore.getInstance().getPlayStat(record);
                    int td = playStat.today;
                    int toc = playStat.total;
                    // Total played seconds over the length in seconds, scaled by 100 on both sides
                    // and rounded down by integer division. For example, 240 s played on a 120000
                    // ms file gives 24000 / 12001 = 1. The +1 keeps the divisor above zero for
                    // files shorter than a second.
                    int pg = toc * 100 / ((mediaFileInfo.duration / 1000) * 100 + 1);
                    fi.progress = pg;
                    String[] texts = StringTable.values;
                    // today and total are in seconds, so they are multiplied by 1000 to match the
                    // millisecond duration passed alongside them.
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
        // Hands the chosen path out by broadcast under the action FileListAction, then closes this
        // list.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", item.path);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public final void onMenuItemSelected(int position, String item) {
        // Objects.equals also handles a null item without throwing.
        if (Objects.equals(item, "share")) {
            share(context, adapter, position, "record_file");
        }
    }

    // Shares a listed file as audio; the speech file list shares its files here too.
    public static void share(BaseActivity context, FileListAdapter adapter, int position, String page) {
        // Any failure below ends in the toast instead of a crash. Examples are getUriForFile
        // rejecting the path or no app accepting ACTION_SEND.
        try {
            FileListAdapter.FileItem i = adapter.getItem(position);
            String filePath = i.path;
            File f = new File(filePath);
            // The authority must match the FileProvider declared for this app, and the file must
            // lie in one of its configured folders; otherwise getUriForFile throws.
            Uri shareUri = FileProvider.getUriForFile(context,
                    "com.example.ffmpeg_test.ess.file.provider"
                    , f);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);//设置分享行为
            intent.setType("audio/*");  //设置分享内容的类型
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(intent);
            // Logged only after startActivity returned normally; page tells which list the share
            // came from.
            Analytics.logEvent(page, "share");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context,"分享失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final boolean onItemLongClick(View view, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public final void onItemClick(View view, int position) {

    }

    @Override
    public final void onItemAction(int position, String item) {
        if (item == "remove") {
            // The item is read before removeItem, since the position no longer points to it
            // afterwards.
            FileListAdapter.FileItem i = adapter.getItem(position);
            String filePath = i.path;
            // The stored record is dropped first, so the path leaves the list even if deleting the
            // file fails.
            PlayDataStore.getInstance().removeRecord(filePath);
            adapter.removeItem(position);
            try {
                File f = new File(filePath);
                // FileScanner is told only when a file existed at the path; the result of delete
                // is not checked.
                if (f.exists()) {
                    f.delete();
                    FileScanner.removeFile(filePath,true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Sent after every removal, whether or not a file was deleted.
            sendBroadcast(new Intent("ActionFileCountChange"));
        }
    }
}
