/*
 * Shows a catalogue of online files grouped into tabs and opens a file's detail screen on tap.
 * onCreate sets up the RecyclerView and posts the uid to /getOnlineFile with an
 * OnlineListCallback. onResume posts the uid and stored user name to /getDownScore with a
 * DownScoreCallback. OnlineFileHandler runs on the main looper: for UPDATE_LIST it turns the
 * groups list into one tab per group, loads each tab picture and shows the first group, and for
 * UPDATE_SET_ERROR it swaps the loading tip for an error tip. showGroup copies one group's entries
 * into the adapter, storing each file id in the item's time field, which onItemClick later reads
 * back.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import app.listeners.DownScoreCallback;
import app.listeners.MoreClickListener;
import app.listeners.OnlineListCallback;
import app.listeners.OnlineTabClickListener;
import app.listeners.TabSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineFileActivity extends BaseActivity implements OnlineFileAdapter.OnlineFileItemListener {

    public String uid;
    public static final int DEFAULT_INDEX = 0;
    private static final int UPDATE_LIST = 0x01;
    private static final int UPDATE_SET_ERROR = 0x02;

    public int tabIndex = 0;
    // Files the user may still download today, from /getDownScore.
    public int downloadLimit = 0;
    /**
     * Read by showGroup and the UPDATE_LIST branch, both indexing it by tab position; UPDATE_LIST
     * builds nothing while it is null or empty.
     */
    public ArrayList<OnlineFileGroup> groups;

    public TabLayout tabLayout;

    /**
     * key selects the bundled picture and names the cached picture file, title labels the tab,
     * picUrl is the picture source, and entries become the list rows.
     */
    public static final class OnlineFileGroup {
        public String key;
        public String title;
        public String picUrl;
        public ArrayList<OnlineFileEntry> entries;

        /**
         * Holds only strings; fileSize is shown as the row description and fileId travels in the
         * row's time field.
         */
        public static final class OnlineFileEntry {
            public String fileId;
            public String fileName;
            public String fileSize;
            public String fileUrl;
        }
    }

    public OnlineFileAdapter fileAdapter;

    /**
     * Clears the list, then fills it with the entries of group pos. A pos at or past the group
     * count leaves the list empty: for example, pos 3 with 3 groups returns right after clearing.
     */
    public final void showGroup(int pos) {
        fileAdapter.items.clear();
        fileAdapter.notifyDataSetChanged();

        if (pos >= groups.size()) {
            return;
        }

        OnlineFileGroup group = groups.get(pos);


        if (group.entries != null && group.entries.size() > 0) {
            for (int i = 0; i < group.entries.size(); i++) {
                String desc = group.entries.get(i).fileName;
                OnlineFileAdapter.FileItem fileItem = new OnlineFileAdapter.FileItem(desc, this);
                // The file id goes into time and the size into description; onItemClick reads time
                // back as the id.
                fileItem.time = group.entries.get(i).fileId;
                fileItem.description = group.entries.get(i).fileSize;
                fileItem.url = group.entries.get(i).fileUrl;
                fileAdapter.items.add(fileItem);
            }
        }
    }

    /**
     * Bound to the main looper in its constructor, so handleMessage can touch views whichever
     * thread posts the message.
     */
    public static final class OnlineFileHandler extends Handler {
        public OnlineFileActivity activity;

        public OnlineFileHandler(OnlineFileActivity a) {
            super(Looper.getMainLooper());
            activity = a;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST: {
                    OnlineFileActivity activity = this.activity;

                    // While groups is null or empty nothing is built, so the loading tips stay
                    // visible.
                    if (activity.groups != null && activity.groups.size() != 0) {
                        activity.findViewById(R.id.panel_online_file_tips).setVisibility(View.GONE);

                        // Bundled pictures for three known group keys, used only when the group's
                        // picUrl contains _default_.
                        HashMap<String, Integer> pics = new HashMap<>();
                        pics.put("movie", R.mipmap.movie);
                        pics.put("new_concept", R.mipmap.mp3);
                        pics.put("IELTS", R.mipmap.album);

                        // 添加tabs
                        activity.tabLayout = (TabLayout)activity.findViewById(R.id.tl_online_file);
                        activity.tabLayout.setVisibility(View.VISIBLE);
                        for (OnlineFileGroup group : activity.groups) {
                            TabLayout.Tab tab = activity.tabLayout.newTab();
                            View tabView = LayoutInflater.from(activity).inflate(R.layout.online_item_list, null);

                            TextView textView = tabView.findViewById(R.id.online_text_desc);
                            if (textView != null) {
                                textView.setText(group.title);
                            }
                            ImageView imageView = tabView.findViewById(R.id.online_pic_desc);
                            if (imageView != null) {
                                imageView.setOnClickListener(new OnlineTabClickListener(activity, tab));

                                boolean hasPic = group.picUrl != null && group.picUrl.length() > 0;
                                boolean defaultPic = hasPic && group.picUrl.contains("_default_");
                                // Each tab's picture is chosen in three steps. A _default_ url
                                // with a known key uses the bundled image. Otherwise the cached
                                // file download/online/pic/<key>.jpg is decoded if it exists.
                                // Failing that, a non-empty picUrl starts a PicDownloadThread with
                                // that url and path. Example: key IELTS with a _default_ url shows
                                // R.mipmap.album, while key music with the same url falls through
                                // to the cache check.
                                if (defaultPic && pics.containsKey(group.key)) {
                                    imageView.setImageResource(pics.get(group.key));
                                } else {
                                    String picPath = AppUtil.getDirPath("download/online/pic") + "/"
                                            + group.key + ".jpg";
                                    if (new File(picPath).exists()) {
                                        try {
                                            imageView.setImageBitmap(BitmapFactory.decodeFile(picPath));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if (hasPic) {
                                            OnlineFileAdapter.PicDownloadThread thread =
                                                    new OnlineFileAdapter.PicDownloadThread(
                                                            group.picUrl, picPath, activity, imageView);
                                            thread.start();
                                        }
                                    }
                                }
                            }
                            tab.setCustomView(tabView);

                            // Tabs are added unselected; the first one is selected explicitly once
                            // the selection listener is attached below.
                            activity.tabLayout.addTab(tab, false);
                        }

                        // 分组指示器
                        CircleIndicatorView indicatorView = (CircleIndicatorView) activity.findViewById(R.id.chapter_indicator);
                        if (indicatorView != null) {
                            indicatorView.setVisibility(View.GONE);
                            indicatorView.setVisibility(View.VISIBLE);
                            indicatorView.setRadius(15);
                            indicatorView.setCount(activity.groups.size());
                        }

                        activity.tabLayout.addOnTabSelectedListener(new TabSelectedListener(activity, indicatorView));
                        // The listener is attached before tab 0 is selected, and showGroup(0) is
                        // also called directly so the first group's rows are filled here.
                        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(0), true);
                        activity.showGroup(0);
                    }
                    }
                    break;
                case UPDATE_SET_ERROR:
                    BaseActivity activity = this.activity;

                    // Hides the spinner, switches the tip text to a load-error message and shows
                    // the error image. Each view is null-checked, so a missing one is simply
                    // skipped.
                    ProgressBar bar = (ProgressBar)activity.findViewById(R.id.pb_online_file_tips);
                    if (bar != null) {
                        bar.setVisibility(View.GONE);
                    }
                    TextView tips = (TextView)activity.findViewById(R.id.tv_online_file_tips);
                    if (tips != null) {
                        tips.setText("加载出错");
                    }
                    ImageView imageView = (ImageView)activity.findViewById(R.id.img_online_file_tips);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
        }
    }

    /**
     * Holds this activity so handleMessage can reach its views and its groups list.
     */
    public OnlineFileHandler handler = new OnlineFileHandler(this);

    @Override
    public void onItemClick(View view, int position) {
        // position indexes fileAdapter.items directly, so it must match the rows filled by
        // showGroup.
        OnlineFileAdapter.FileItem fileItem = (OnlineFileAdapter.FileItem)fileAdapter.items.get(position);
        String fileName = fileItem.name;
        String fileId = fileItem.time;

        Analytics.logEvent("online_file_item", fileName + "_" + fileId);

        PlayDataStore pds = PlayDataStore.getInstance();
        String userName = pds.getPlayInfo("last_user_name");

        Intent ni=new Intent();
        // An empty stored user name means nobody is logged in. In that case the login screen is
        // started instead of the detail screen, and no file name or id is passed.
        if (userName.length() == 0) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            ni.setClass(OnlineFileActivity.this, LoginActivity.class);
        } else {
            ni.setClass(OnlineFileActivity.this, OnlineFileDetailActivity.class);
            ni.putExtra("OnlineFileName", fileName);
            ni.putExtra("OnlineFileId", fileId);
        }
        this.startActivity(ni);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_file);

        actionBarId = R.id.online_file_abc;
        title = "在线资源";
        initActionBar();

        // uid is set here before any request; onResume, which runs after onCreate, reuses it.
        uid = AppUtil.getUid();
        View rightBtn = findViewById(R.id.tv_menu_more);
        if (rightBtn != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(new MoreClickListener(this));
        }

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv_online_file_detail);
        fileAdapter = new OnlineFileAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.listener = this;

        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlName = "/getOnlineFile";
        // The response is handled by OnlineListCallback, which is given this activity.
        Analytics.post(urlName, json.toString(), new OnlineListCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();

        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            String userName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
            // With no stored user name the method returns before posting, so /getDownScore is
            // requested only when a user name is stored.
            if (userName.length() <= 0) return;
            json.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlName = "/getDownScore";
        Analytics.post(urlName, json.toString(), new DownScoreCallback(this));
    }
}
