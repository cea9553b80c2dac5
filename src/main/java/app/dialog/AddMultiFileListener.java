/*
 * Adds a batch of file paths to the album the user picks in a RecordListPopup. It then saves the
 * albums, shows a result toast, broadcasts "MultiFileSel" and closes the popup.
 */
package app.dialog;

import android.content.Intent;
import android.widget.Toast;

import app.datastore.PlayDataStore;

import java.util.ArrayList;
import java.util.Iterator;

// 从实现方面来说，是增加了文件，到合集
public final class AddMultiFileListener implements MenuPopup.MenuItemListener {
	public final RecordListPopup owner;
	public final ArrayList files;

	public AddMultiFileListener(RecordListPopup owner, ArrayList files) {
		this.owner = owner;
		this.files = files;
	}

	@Override
	public void onItemClick(int position) {
		PlayDataStore playStore = PlayDataStore.getInstance();
		final int count = owner.keys.length;
		// The popup lists albums in reverse key order, so position p maps to keys[count - 1 - p].
		// With keys A, B, C, position 0 picks C.
		final String albumKey = owner.keys[count - 1 - position];
		final ArrayList paths = files;
		playStore.ensureAlbums();
		boolean success = false;
		if (playStore.albums != null && playStore.albums.size() != 0 && playStore.albums
				.containsKey(albumKey)) {
			final PlayDataStore.Album album = playStore.albums.get(albumKey);
			if (paths != null && paths.size() != 0) {
				final Iterator iter = paths.iterator();
				while (iter.hasNext()) {
					String path = (String) iter.next();
					// Paths already in the album are skipped, so a path is never added twice.
					if (!album.files.contains(path)) {
						album.files.add(path);
					}
				}
			}
			// An empty or null path list still reaches here, so the albums are saved and success
			// is reported.
			playStore.saveAlbums();
			success = true;
		}
		String info = success ? "添加成功" : "添加失败";
		Toast.makeText(owner.activity2, info, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent("MultiFileSel");
		// The broadcast and the dismiss run whether or not the add succeeded.
		owner.activity2.sendBroadcast(intent);
		owner.dismiss();
	}

	@Override
	public void onItemLongClick(int position) {
		// 长按不需要处理
	}
}
