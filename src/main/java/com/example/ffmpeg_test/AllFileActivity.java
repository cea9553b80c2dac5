/*
 * Shows a three-column grid of six category tiles, each with a count, and opens the matching
 * screen when a tile is long-pressed; a plain click does nothing. Counts come from PlayDataStore:
 * the last scan's file count, the album count, the recent-file count and the download count. The
 * online and scan tiles are fixed at 0. The container mode and album name from the intent are
 * passed on only to the album list, and only when the mode is 2.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import strings.StringTable;

import java.util.AbstractMap;

public class AllFileActivity extends BaseActivity
    implements CategoryListAdapter.OnItemActionListener
{
   
    public String albumName;
    public CategoryListAdapter adapter; 
    public int containerMode;
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_file); 
        
        // actionBarId and title must be set before initActionBar reads them.
        this.actionBarId = R.id.all_file_abc;
        this.title = "我的文件";
        initActionBar();
        
        RecyclerView rview = (RecyclerView) findViewById(R.id.rv_all_file_detail);
        adapter = new CategoryListAdapter(); 
        rview.setLayoutManager(new GridLayoutManager(this, 3));
        rview.setAdapter( adapter );  
        adapter.itemListener = this;
        
        Intent intent = getIntent();
        albumName = intent.getStringExtra("AlbumName"); 
        // Defaults to 2 when the extra is absent, so the album tile then forwards mode 2 with
        // whatever albumName holds, possibly null.
        containerMode = intent.getIntExtra("PlayFileContainerMode", 2);
    
        
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        
        
        int lcount = PlayDataStore.getInstance().getPrefInt("last_scan_file_count", 0);
        AbstractMap albums =  PlayDataStore.getInstance().loadAlbums();
        // A null album map counts as 0.
        int acount = albums == null ? 0 : albums.size();
        int 
            rcount = PlayDataStore.getInstance().recentFiles.size(),
            dcount = PlayDataStore.getInstance().loadDownloads().size();
        
        // counts, titles and imgRes are parallel arrays indexed like the tile positions, and
        // onItemLongClick dispatches on the same positions, so adding or reordering a tile means
        // changing all four together.
        int[] counts = new int[]{
            lcount, 0, acount, rcount, dcount, 0
        };
        String[] titles = new String[]{
            "本地文件","在线资源","自建合集","最近播放与收藏","我的下载", "扫描文件"
        };
        int[] imgRes = new int[]{
            R.mipmap.icon_local_file,R.mipmap.online_file,
            R.mipmap.album,R.mipmap.recent,R.mipmap.icon_download,
            R.mipmap.scan 
        };
        
        CategoryListAdapter.CategoryItem item;
        for (int i = 0; i < titles.length; i++) {
            item = new CategoryListAdapter.CategoryItem(titles[i], imgRes[i]);
            String itemTitle = titles[i];
            item.count = counts[i];
            adapter.items.add(item);
        }
    }


    @Override
    public final void onItemClick(View view, int position) {
        
    }

    @Override
    public final void onItemLongClick(View view, int position) {
        Intent intent;
        
        if (position == 0) {
            // Environment.isExternalStorageManager exists only from API 30, and the && keeps it
            // from being called below that. Without all-files access the user is sent to the
            // system settings screen instead of the file browser.
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                Toast.makeText(this, StringTable.values[0], Toast.LENGTH_LONG).show();
                Intent 
                intent2 = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                startActivity(intent2);
                return;
            }
            intent = new Intent();
            intent.setClass(this, ContentFileActivity.class);
        }
        else if (position == 1) { 
            
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                Toast.makeText(this, StringTable.values[0], Toast.LENGTH_LONG).show();
                Intent 
                intent2 = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                startActivity(intent2);
                return;
            }
            
            
            intent = new Intent();
            intent.setClass(this, OnlineFileActivity.class);
        }
        else if (position == 2) {
            intent = new Intent();
            if (containerMode == 2){
                intent.putExtra("PlayFileContainerMode", containerMode);
                intent.putExtra("AlbumName", albumName);  
            }
            intent.setClass(this, AlbumListActivity.class);
        }
        else if (position == 3) {
            intent = new Intent();
            intent.setClass(this, RecentFileActivity.class);
        }
        else if (position == 4) {
            intent = new Intent();
            intent.setClass(this, DownloadActivity.class);
        }
        else if (position == 5){
            intent = new Intent();
            intent.setClass(this, SelectScanFolderActivity.class);
        }
        else 
            return;
        
        startActivity(intent);
    }
    
    
}
