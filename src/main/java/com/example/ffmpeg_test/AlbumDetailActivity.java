/*
 * Shows the files of one album, named by the "AlbumName" intent extra, as rows. A long press on a
 * row can remove its file from the album, and a more-click starts playing the album from that
 * file. onCreate wires the adapter, then loadFiles joins the album's stored path list with the
 * scanner's media map, flags the rows and records where to scroll. Repeat marks are kept as
 * indexes into the album's file list, so markCheckedFiles reads them back by index, and each
 * reorder or removal of album.files goes through keepRepeatMarks before saveAlbums. Playing sends
 * a "FileListAction" broadcast with the album name and a file index, then finishes.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.BaseActivity;
import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import app.dialog.MenuPopup;
import app.listeners.AlbumSortComparator;
import app.listeners.AlbumNameComparator;
import app.listeners.FinishActivityClickListener;
import strings.StringTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import per.goweii.actionbarex.ActionBarEx;

//合集 详情
public class AlbumDetailActivity extends BaseActivity
	implements FileListAdapter.FileItemListener 
 
{
 
	/**
	 * Set to this in onCreate; the anonymous menu listener uses it as the Context for toasts and
	 * broadcasts.
	 */
	public AlbumDetailActivity activity; 
	
	 
	/**
	 * lastPlayedPosition stays -1 when no row matches a last-played file, and then the initial
	 * scroll is skipped. In saveAlbumOrder, sortMode 2 or 3 uses AlbumSortComparator, 0 or 1 uses
	 * AlbumNameComparator, and any other value keeps the stored order.
	 */
	public int lastPlayedPosition = -1, sortMode = 0;
	/**
	 * Must be set before loadFiles runs, since every lookup of the album's files, repeat marks and
	 * stored entry is keyed by it.
	 */
	public String albumName;
	public FileListAdapter adapter;
	/**
	 * Built on the first long press and reused; later presses only replace its listener.
	 */
	public MenuPopup popupMenu;
	public PlayDataStore dataStore = null;
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState)  
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail);
        activity = this;
        dataStore = PlayDataStore.getInstance();
         
        
        RecyclerView rView = (RecyclerView) findViewById(R.id.rv_album_detail);
		
		adapter = new FileListAdapter(activity, R.layout.recent_file_view_item);
		adapter.setPlayMode(4, 0);
		LinearLayoutManager layout = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
		rView.setLayoutManager(layout);
		rView.setAdapter(adapter);
		// Routes the adapter's item events to the FileItemListener methods below.
		adapter.listener = this;
        
		Intent intent = getIntent();
		albumName = intent.getStringExtra("AlbumName"); 
        
		
		// loadFiles must run before the scroll check, since it is what sets lastPlayedPosition.
		loadFiles();
		int pos = lastPlayedPosition; 
		if (pos >= 0)
			rView.scrollToPosition(pos + 3);
		
		
		ActionBarEx actionBar =  (ActionBarEx) findViewById(R.id.album_detail_abc);
		((TextView)actionBar.getView(R.id.abc_common_title)).setText(albumName);
		actionBar.getView(R.id.btn_menu_more).setOnClickListener(new AlbumDetailMenuClickListener(this));
		actionBar.getView(R.id.btn_menu_quit).setOnClickListener(new FinishActivityClickListener(this));
		
    }
        
	
	/**
	 * Rebuilds the rows from the album's path list. A path the scanner has no info for gets no
	 * row, so a row's position can be smaller than its path's index in the album. Repeat marks are
	 * looked up by the album index i, while lastPlayedPosition uses the row position pos. Bit 1
	 * marks the global last file, bit 4 the album's last file and bit 2 a repeat mark.
	 */
	public final void loadFiles(){ 
		String last = dataStore.getPlayInfo("last_file");
		LinkedList<String> albumFileList = dataStore.getAlbumFiles(albumName);
		
		// An empty or missing album returns before clearItems, so whatever rows the adapter
		// already held stay.
		if (albumFileList == null || albumFileList.size() == 0)
			return;
		
		adapter.clearItems(); 
		int i, f, count = albumFileList.size(), pos = -1; 
		
		// ensureAlbums runs before dataStore.albums is read, and the null check still guards the
		// map.
		dataStore.ensureAlbums();
		String lastAlbumFile;
		if (dataStore.albums != null && dataStore.albums.containsKey(albumName))
			lastAlbumFile = dataStore.albums.get(albumName).lastFile;
		else
			lastAlbumFile = null;
		
		HashMap<Integer, Integer> flags = dataStore.getRepeatPositions(albumName);
		
		LinkedHashMap<String, FileScanner.MediaFileInfo> fileMap = FileScanner.getMediaFiles(false);
		if (fileMap == null || fileMap.size() == 0)
			return; 
		 
		String path;
		FileScanner.MediaFileInfo fileInfo;
		FileListAdapter.RecentFileItem fitem; 
		PlayDataStore.DayStat stat;
		for (i = 0; i < count; i ++){
			path = albumFileList.get(i);
			fileInfo = fileMap.get(path);  
			if (fileInfo == null) 
				continue;
			
			f = R.mipmap.mp3;
			if (AppUtil.isVideoFile(path))
				f = R.mipmap.movie;
			
				
			// Example: album [a, b, c] with b unknown to the scanner gives a row for a at 0 and
			// for c at 1, while i for c is 2.
			pos ++;
			fitem = new FileListAdapter.RecentFileItem(fileInfo.path, f);
				
			// last played file
			if (path.equals(last)){
				fitem.stateFlags |= 1;
				lastPlayedPosition = pos;
			}
			
			// last played file of this album
			if (lastAlbumFile != null && path.equals(lastAlbumFile)){
				fitem.stateFlags |= 4;
				// When several rows match, the later one wins, so the scroll goes to the last
				// matching row in album order.
				lastPlayedPosition = pos;
			}
				
				 
			
			// repeat mark
			if (flags != null && flags.containsKey(i))
				fitem.stateFlags |= 2;
				
			stat  = dataStore.getPlayStat(path);
			int 
			    last_listen = stat.today,
				listen_today = stat.total;
				
			// Listening time as a percentage of the file's length. The +1 keeps the divisor nonzero
			// for durations under one second. For duration 60000 and total 30: 3000 / 61 = 49.
			fitem.progress = (int) (  listen_today  * 100 / (1 + fileInfo.duration / 1000)  );
				
			// Joins three table strings with the file length and the two listen counts; the counts
			// are multiplied by 1000 before formatTime.
			fitem.description = 
						StringTable.values[45] +
						AppUtil.formatTime(fileInfo.duration, 0) + 
						StringTable.values[57] + 
						AppUtil.formatTime(last_listen * 1000, 0) + 
						StringTable.values[58] + 
						AppUtil.formatTime(listen_today * 1000, 0);
		    adapter.addItem( fitem );
			
		}
		
		adapter.notifyDataSetChanged();
    }
	
	
	
	/**
	 * Reapplies bit 2 to the existing rows by their index in the album's file list, without
	 * rebuilding them. A null repeat map clears bit 2 on every row.
	 */
	public static void markCheckedFiles(AlbumDetailActivity activity){
		HashMap<Integer, Integer> flags = PlayDataStore.getInstance().getRepeatPositions(activity.albumName);
		
		if (flags == null)
			flags = new HashMap<>();
		
		LinkedList<String> albumFiles = activity.dataStore.getAlbumFiles(activity.albumName);
		// Rows are matched back to album indexes through their path, so a path listed twice takes
		// the mark of its first occurrence.
		for (FileListAdapter.FileItem fi : (ArrayList<FileListAdapter.FileItem>) activity.adapter.items ){

			// The casts rely on every row being a RecentFileItem, which is all loadFiles adds.
			if (flags.containsKey(albumFiles.indexOf(fi.path)))
				((FileListAdapter.RecentFileItem)fi).stateFlags |= 2;
			else
				((FileListAdapter.RecentFileItem)fi).stateFlags &= ~2;
		}
		activity.adapter.notifyDataSetChanged();
		
	}
	
	 

	
	 
	/* ---------------------------------------------------------------------------------------------- */
	/* ---------------------------------------------------------------------------------------------- */
	/* ---------------------------------------------------------------------------------------------- */

	
	public static void saveAlbumOrder(AlbumDetailActivity activity){
		// Paths missing from the scanner's file map are left out of files. When anything is
		// rewritten, they follow the sorted ones with their repeat marks.
		LinkedList<String> list = activity.dataStore.getAlbumFiles(activity.albumName);
		if (list == null || list.size() == 0)
			return;  
		
		LinkedHashMap<String, FileScanner.MediaFileInfo> fileMap = FileScanner.getMediaFiles(false);
		if (fileMap == null)
			return;
		ArrayList<FileScanner.MediaFileInfo> files = new ArrayList<>();
		 
		int i, count = list.size();
		FileScanner.MediaFileInfo file;
		for (i = 0; i < count; i ++){
			file = fileMap.get(list.get(i));
			if (file == null)
				continue;
			
			files.add(file);
		}
		
		if (activity.sortMode == 2 
			|| activity.sortMode == 3 ){
			files.sort(new AlbumSortComparator(activity));
			
		}else if (activity.sortMode == 0
			|| activity.sortMode == 1 ){
			 
			files.sort(new AlbumNameComparator(activity));
		}
		 
		ArrayList<String> list2 = new ArrayList<>();  
		for (FileScanner.MediaFileInfo fi : files )
			list2.add(fi.path);
		// Example: list [a, b, c] with b absent from the map and the sort giving [c, a] yields [c,
		// a, b].
		for (String path : list)
			if (fileMap.get(path) == null)
				list2.add(path);
		 
		PlayDataStore dataStore = activity.dataStore;
		String albumName = activity.albumName;
		dataStore.ensureAlbums();
		if (dataStore.albums != null && dataStore.albums.size() != 0
			&& dataStore.albums.containsKey(albumName)){
			PlayDataStore.Album album = dataStore.albums.get(albumName);
			if (list2.size() != 0){
				// The copy is taken before clearing because keepRepeatMarks maps each old index to
				// its path through oldFiles.
				LinkedList<String> oldFiles = new LinkedList<>(album.files);
				album.files.clear();
				for (String path : list2)
					album.files.add(path);
				keepRepeatMarks(album, oldFiles);
			}
			// Saved whenever the album exists, even when the order came out unchanged.
			dataStore.saveAlbums();
		}
	}
	
	 

	@Override
	public final void onItemClick(View view, int position) {
		
	}

	@Override
	public final boolean onItemLongClick(View viewId, int position) {
		if (popupMenu == null){
			popupMenu = new MenuPopup(this, null);
			ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<>();
			menuItems.add( new MenuAdapter.MenuItem("", "", 0) );
			
			
			MenuAdapter.MenuItem menuItem = new MenuAdapter.MenuItem("长按删除", "remove", R.mipmap.icon_del);
			menuItems.add(menuItem);
			popupMenu.populate(menuItems);
			// Height scales with the item count: the two items here give 160 by 91.
			popupMenu.setSize(160.0F, menuItems.size() * 45.5F);
			 
		}
		
		// Replaced on each long press so the captured position is the row just pressed.
		popupMenu.listener = new MenuPopup.MenuItemListener(){
				@Override
				public final void onItemClick(int index) {
					MenuAdapter.MenuItem item = popupMenu.getItem(index);
					
					String action = null;
					if (item == null) 
						;
					else
						action = item.subtext;
					
					if (action == "play"){ 
						 
						LinkedList<String> list = dataStore.getAlbumFiles(albumName);
						if (list == null || list.size() == 0)
							Toast.makeText(activity, "专辑为空,快去添加吧", Toast.LENGTH_SHORT).show();
						else{
							Intent intent = new Intent("FileListAction");
							intent.putExtra("play_album", albumName);
							intent.putExtra("play_album_index", list.indexOf(activity.adapter.getItem(position).path));
							activity.sendBroadcast(intent);
							finish();
						}
					}

					popupMenu.dismiss();
					
				}

				@Override
				public final void onItemLongClick(int index) {
					MenuAdapter.MenuItem item = popupMenu.getItem(index);

					String action =  null;
					if (item == null) 
						;
					else
						action = item.subtext;
					
					if (action == "remove"){ 

						String path = activity.adapter.getItem(position).path;
						
						boolean isRemove;
						dataStore.ensureAlbums();
						if (dataStore.albums != null && dataStore.albums.containsKey(albumName)){
							PlayDataStore.Album album = dataStore.albums.get(albumName);
							// Removal and mark shifting happen only when the path is in the album;
							// otherwise the album is still saved and the row still removed.
							if (path != null && path.length() != 0 && album.files.contains(path)) {
								LinkedList<String> oldFiles = new LinkedList<>(album.files);
								album.files.remove(path);
								// Example: files [a, b, c] with a mark at 2; removing b leaves [a,
								// c] and the mark moves to 1.
								keepRepeatMarks(album, oldFiles);
							}
							dataStore.saveAlbums();
							isRemove = true;
						}else
							isRemove = false;
						
						// The row goes only when the album exists in the store; otherwise a toast
						// names the album and the row stays.
						if (isRemove == true)  
							adapter.removeItem(position);  
						else
							Toast.makeText(activity, "delete failed " + albumName, Toast.LENGTH_SHORT).show();
					}
					
					popupMenu.dismiss();
					
				}

		};
        
		popupMenu.showAsDropDown(viewId); 
		return true;
	}

	@Override
	public final void onItemAction(int position, String action) {
		
	}

	@Override
	public final void onMoreClick(View view, int position) {
		LinkedList<String> 
		list = dataStore.getAlbumFiles(albumName);
		
		// An empty album shows a toast and starts nothing.
		if (list == null || list.size() == 0){
			Toast.makeText(activity, "合集为空,快去添加吧", Toast.LENGTH_SHORT).show();
			popupMenu.dismiss();
			return;
		}
		
		
		if (adapter.multiSelect){
			;
		}else{
			Intent intent = new Intent("FileListAction");
			intent.putExtra("play_album", albumName);
			// The player indexes the album's file list, which rows skip for files the scan lacks.
			intent.putExtra("play_album_index", list.indexOf(adapter.getItem(position).path));
			activity.sendBroadcast(intent);
			finish();
		}
	}

	// Repeat marks are indexes in album.files; after the list changed they move with their files.
	public static void keepRepeatMarks(PlayDataStore.Album album, LinkedList<String> oldFiles){
		// An album with no marks keeps repeatPos null.
		if (album.repeatPos == null)
			return;
		ArrayList<Integer> moved = new ArrayList<>();
		for (int pos : album.repeatPos){
			// Marks past the end of oldFiles, or whose file is gone from album.files, are dropped;
			// a path listed twice maps to its first index. Example: old [a, b, c] with mark 1 and
			// new [c, a, b] give mark 2.
			int index = pos < oldFiles.size() ? album.files.indexOf(oldFiles.get(pos)) : -1;
			if (index >= 0)
				moved.add(index);
		}
		album.repeatPos = moved;
	}

	@Override
	public final void onMenuItemSelected(int position, String subtext) {
		
	}

 

	
 
}
