/*
 * Shows one online entry named by the OnlineFileId and OnlineFileName extras: onCreate posts the
 * detail request and OnlineFileCallback receives the answer. addItem builds one row per file. Each
 * row's download button posts the same request with the file named, handing the row and url to
 * FileDetailCallback. DownloadThread writes the file on its own thread. It reports to the row's
 * progress bar and to the download record on the UI thread, finding the row by file name.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpRequester;
import com.example.ffmpeg_test.Util.ReboundScrollView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.datastore.BaseActivity;
import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import app.listeners.DownloadTipClickListener;
import app.listeners.OnlineDetailScrollListener;
import app.listeners.OnlineFileCallback;

/**
 * One online entry: its files, each downloaded with progress into the app's download folder and
 * recorded among the downloads.
 */
public class OnlineFileDetailActivity extends BaseActivity {
    /**
     * Per-row state; picUrl and picName stay null for a default picture.
     */
    public static final class DetailItem {
        public String picName;
        public String picUrl;
        public String fileName;
        public String savePath;
        /**
         * The inflated row, added to the panel by addItem.
         */
        public View view;
        // The row's progress bar.
        public Object target;
    }

    /**
     * Sent as "id" in every request of this screen.
     */
    public String entryId;
    public String entryName;
    public int downloadLimit;
    /**
     * Rows in insertion order; progress updates search it by fileName.
     */
    public ArrayList<DetailItem> items = new ArrayList<>();

    // Message 2: the detail could not be loaded.
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so a network thread may send to it; other what
            // values are ignored.
            if (msg.what == 2) {
                findViewById(R.id.pb_online_file_tips).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_online_file_tips)).setText("加载出错");
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_file_detail);
        // entryName also becomes the action bar title and the label stored with each download
        // record.
        entryName = getIntent().getStringExtra("OnlineFileName");
        entryId = getIntent().getStringExtra("OnlineFileId");
        actionBarId = R.id.online_file_detail_abc;
        title = entryName;
        initActionBar();
        findViewById(R.id.tv_download_tip).setOnClickListener(new DownloadTipClickListener(this));
        ((ReboundScrollView) findViewById(R.id.sv_online_file_detail)).scrollListener = new OnlineDetailScrollListener(this);
        // request(null) asks for the whole entry; the callback gets the activity to fill the list.
        Analytics.post("/fileDetail", request(null), new OnlineFileCallback(this));
    }

    // The entry's detail, or with a file the permission to download it (counted by the server).
    public final String request(String file) {
        // Builds the JSON body: uid, last user name, entry id and, for a download check, the file.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", AppUtil.getUid());
            json.put("userName", PlayDataStore.getInstance().getPlayInfo("last_user_name"));
            json.put("id", entryId);
            // Only a download check names the file; the detail request leaves it out.
            if (file != null) json.put("file", file);
        } catch (JSONException e) {
            // A JSONException is swallowed; the body then holds the fields put so far.
            e.printStackTrace();
        }
        return json.toString();
    }

    // A row for one file of the entry; its download button asks the server first.
    public final void addItem(final String fileUrl, String pic) {
        final DetailItem item = new DetailItem();
        // The file name is the url's last path segment: "a/b.mp3" gives "b.mp3", and a url without
        // a slash keeps the whole string.
        item.fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
        item.savePath = AppUtil.getDirPath("download");
        // Urls containing "_default_" leave picUrl and picName null.
        if (!pic.contains("_default_")) {
            item.picUrl = pic;
            item.picName = pic.substring(pic.lastIndexOf('/') + 1);
        }
        ViewGroup list = findViewById(R.id.panel_online_file_detail);
        // The parent supplies layout params; attachToRoot is false because addView follows.
        item.view = LayoutInflater.from(this).inflate(R.layout.online_file_detail_item, list, false);
        ((TextView) item.view.findViewById(R.id.file_name)).setText(item.fileName);
        // Kept as Object; onProgress casts it back to ProgressBar.
        item.target = item.view.findViewById(R.id.pb_download);
        item.view.findViewById(R.id.pic_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url and row go to the callback so its answer can act on this row.
                Analytics.post("/fileDetail", request(fileUrl), new FileDetailCallback(OnlineFileDetailActivity.this, item, fileUrl));
            }
        });
        list.addView(item.view);
        items.add(item);
    }

    /**
     * Downloads url (under the server's download address) as name into saveDir; without saveDir
     * it is a picture for the picture cache, fetched without progress.
     */
    public final class DownloadThread extends Thread implements Analytics.ProgressCallback {
        /**
         * Relative to HttpRequester.getDownloadUrl(), which run() prepends.
         */
        public final String url;
        public final String name;
        public final String saveDir;
        /**
         * Set by onTotal from the content length, which HttpURLConnection reports as -1 when
         * unknown.
         */
        public int total;

        public DownloadThread(String url, String name, String saveDir) {
            this.url = url;
            this.name = name;
            this.saveDir = saveDir;
        }

        @Override
        public void run() {
            // Pictures go to download/online/pic; files go to their saveDir.
            String dir = saveDir != null ? saveDir : AppUtil.getDirPath("download/online/pic");
            // Blocks this thread for the whole transfer; a picture passes no listener, so it gets
            // no progress, record or toast.
            AppUtil.downloadFile(HttpRequester.getDownloadUrl() + url, dir + "/" + name, saveDir != null ? this : null);
        }

        @Override
        public void onTotal(int total) {
            this.total = total;
            // Reporting progress 0 sets the bar's maximum and resets it as the transfer starts.
            onProgress(0);
        }

        @Override
        public void onProgress(final int progress) {
            // Called on the download thread for every chunk, so bar and record updates are posted
            // to the UI thread with this call's progress.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every row with the same file name is updated, so two rows for one name share
                    // a bar.
                    for (DetailItem item : items) {
                        if (item.fileName.equals(name)) {
                            ((ProgressBar) item.target).setMax(total);
                            ((ProgressBar) item.target).setProgress(progress);
                        }
                    }
                    // Keyed by the full saved path, the same path addFile gets on completion.
                    PlayDataStore.getInstance().updateDownload(saveDir + "/" + name, entryName, total, progress);
                }
            });
        }

        @Override
        public void onComplete() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The local list holds it too, with the name and length its metadata gives.
                    FileScanner.addFile(saveDir + "/" + name);
                    // Sent after the file is added, so receivers find it listed.
                    sendBroadcast(new Intent("ActionFileCountChange"));
                    Toast.makeText(context, "下载完成: " + name, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
