/*
 * Lists the stored albums, pinned ones first and the rest newest first, with a form to create an
 * album. loadAlbums fills the adapter from PlayDataStore once in onCreate. When the screen is
 * opened with container mode 2 for an existing album, it also opens that album's detail screen on
 * top. A receiver registered in onCreate and unregistered in onDestroy closes this screen on any
 * "FileListAction" broadcast. The detail screen sends that same action when it starts playback, so
 * both screens close together.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import app.dialog.MenuPopup;
import app.listeners.AlbumListCloseListener;
import app.listeners.CreateAlbumClickListener;

import java.util.AbstractCollection;
import java.util.LinkedHashMap;

import per.goweii.actionbarex.ActionBarEx;

/* ----------------------- 合集列表 ----------------------- */
 
 
public class AlbumListActivity extends BaseActivity implements AlbumListAdapter.AlbumListHost
{
	public int lastIndex = 0;
	public PlayDataStore dataStore = null;
	public AlbumListAdapter adapter;
	public int mode = 0;
	public Context appContext;
	/**
	 * Non-null only once onCreate has registered it, which is why onDestroy checks it before
	 * unregistering.
	 */
	public AlbumListActivity.FileListReceiver fileListReceiver;

	public MenuPopup popupMenu;


	@Override
	public final void onDestroy(){
		super.onDestroy();

		if (fileListReceiver != null)
			unregisterReceiver(fileListReceiver);
	}


	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);

		appContext = getApplicationContext();
		 
		dataStore = PlayDataStore.getInstance();
		 
		RecyclerView listView;

		listView = (RecyclerView) findViewById(R.id.rv_album_list);

		adapter = new AlbumListAdapter();

		LinearLayoutManager layout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		listView.setLayoutManager(layout);
		listView.setAdapter(adapter);

		adapter.host = this; 

		ActionBarEx actionBar =  (ActionBarEx) findViewById(R.id.album_list_abc);
		((TextView)actionBar.getView(R.id.abc_common_title)).setText("合集列表");

		actionBar.getView(R.id.btn_menu_more).setOnClickListener(new AlbumListNewAlbumClickListener(this) );

		actionBar.getView(R.id.btn_menu_quit).setOnClickListener(new AlbumListCloseListener(this));

		Button button = (Button) findViewById(R.id.btn_new_album);
		EditText editText = (EditText) findViewById(R.id.edit_album_name);
		button.setOnClickListener(new CreateAlbumClickListener(this, editText));

		loadAlbums();

		// Opened from the last album played: that album's files are shown on top of the list.
		String lastAlbumName = getIntent().getStringExtra("AlbumName");
		// A missing mode extra defaults to 1, so only an explicit 2 opens the detail screen.
		if (getIntent().getIntExtra("PlayFileContainerMode", 1) == 2 && dataStore.getAlbum(lastAlbumName) != null) {
			Intent intent = new Intent();
			intent.putExtra("AlbumName", lastAlbumName);
			intent.setClass(this, AlbumDetailActivity.class);
			startActivity(intent);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("FileListAction"); 
		fileListReceiver = new AlbumListActivity.FileListReceiver();
		registerReceiver(fileListReceiver, filter);
	}


	public final void loadAlbums(){
		LinkedHashMap<String, PlayDataStore.Album> albums = dataStore.loadAlbums();
		String last_album = dataStore.getPlayInfo("last_album_name");
		
		// The last-played album's row gets this value as its status, 1 when the preference is
		// unset.
		int last_list = dataStore.getPrefInt("last_play_file_from", 1); 

		AlbumListAdapter.AlbumItem  item;
		
		// With no albums the list stays empty, and onCreate still goes on to register the
		// receiver.
		if (albums == null || albums.size() == 0 ){
			Toast.makeText(appContext, "没有专辑列表", Toast.LENGTH_SHORT).show();
			return ;
		}
		 
		 
		// Top-file entry paths are used as album names here; the LinkedHashMap drops duplicates
		// while keeping their order, and names with no album are skipped below.
		LinkedHashMap<String, Integer> pinnedList = new LinkedHashMap<>();
		AbstractCollection<PlayDataStore.TopFileEntry> entries = PlayDataStore.getInstance().loadTopFiles(5);
		for (PlayDataStore.TopFileEntry entry : entries)
			pinnedList.put(entry.path, 1);
		
		 
		PlayDataStore.Album album;
		for (String albumName : pinnedList.keySet()){
			album = albums.get(albumName);
			if (album == null)
				continue; 
			
			item = new AlbumListAdapter.AlbumItem(album.name);
			item.pinned = 1;
			album.fileListText();
			item.count = album.fileCount();
			item.createTime = "" + album.createTime;


			if (album.name.equals(last_album))
				  item.status = last_list; 
			
			item.extra = album.getTodayTotalText();
			adapter.items.add(item);
		}

		// The keys are copied to an array so they can be walked backwards; for albums stored A, B,
		// C with B pinned, the rows come out B, C, A.
		int i = 0, size = albums.size();
		String[] nameList = new String[size];
		for (String albumName : albums.keySet()){
			nameList[i] = albumName;
			i ++;
		} 

		// newest albums first, pinned ones were already added
		for (i = size - 1; i >= 0; i --){  
			
			if (pinnedList.containsKey(nameList[i]))
				continue;
			
			album = albums.get(nameList[i]);
			item = new AlbumListAdapter.AlbumItem(album.name);
			album.fileListText();
			item.count = album.fileCount();
			item.createTime = "" + album.createTime;
			
			
			if (album.name.equals(last_album))
				item.status = last_list; 
			item.extra = album.getTodayTotalText();
			adapter.items.add( item );
		}

		 
	}
 
	/* ---------------------------------------------------------------------- */
	/* ---------------------------------------------------------------------- */

	public final class FileListReceiver extends BroadcastReceiver{

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			 
			// Any broadcast with this action closes the list, whatever its extras.
			if (action.equals("FileListAction")){ 
				finish();
			}

		}

	}

}
