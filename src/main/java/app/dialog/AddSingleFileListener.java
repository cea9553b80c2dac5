/*
 * Adds one file path to the album chosen in a RecordListPopup, saves the albums, toasts the
 * result, broadcasts "MultiFileSel" and dismisses the popup.
 */
package app.dialog;

import android.content.Intent;
import android.widget.Toast;

import app.datastore.PlayDataStore;

// 从实现方面来说，是增加了文件，到合集
public final class AddSingleFileListener implements MenuPopup.MenuItemListener {
	public final RecordListPopup owner;
	public final String filePath;

	public AddSingleFileListener(RecordListPopup owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	@Override
	public void onItemClick(int position) {
		PlayDataStore playStore = PlayDataStore.getInstance();
		final int count = owner.keys.length;
		// Uses the same reversed mapping as the menu order: with three albums, position 0 selects
		// keys[2].
		final String albumKey = owner.keys[count - 1 - position];
		final String path = filePath;
		playStore.ensureAlbums();
		boolean success = false;
		// This fails when no albums are loaded or the key is absent; the toast then reports
		// failure, but the broadcast still goes out.
		if (playStore.albums != null && playStore.albums.size() != 0 && playStore.albums
				.containsKey(albumKey)) {
			playStore.albums.get(albumKey).addFile(path);
			playStore.saveAlbums();
			success = true;
		}
		String info = success ? "添加成功" : "添加失败";
		Toast.makeText(owner.activity2, info, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent("MultiFileSel");
		owner.activity2.sendBroadcast(intent);
		owner.dismiss();
	}

	@Override
	public void onItemLongClick(int position) {
		// 长按不需要处理
	}
}
