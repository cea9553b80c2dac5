/*
 * Lists the stored albums as a menu, each titled with its name and file count, such as "Songs
 * [12]". keys keeps map order while the menu is built backward, so position p is keys[n - 1 - p],
 * as the add listeners compute. With no albums, keys and items stay null.
 */
package app.dialog;

import android.app.Activity;

import app.datastore.PlayDataStore;

import com.example.ffmpeg_test.MenuAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class RecordListPopup extends MenuPopup {
	public String[] keys;
	public ArrayList<MenuAdapter.MenuItem> menuItems;

	public RecordListPopup(Activity a) {
		super(a, null);
		LinkedHashMap<String, PlayDataStore.Album> albumsMap = PlayDataStore.getInstance()
				.loadAlbums();
		if (albumsMap != null && albumsMap.size() != 0) {
			menuItems = new ArrayList<>();
			int n = albumsMap.size();
			keys = new String[n];
			Iterator iter = albumsMap.keySet().iterator();
			int i = 0;
			while (iter.hasNext()) {
				keys[i] = (String) iter.next();
				i++;
			}
			// 合集按倒序加入菜单
			while (--n >= 0) {
				PlayDataStore.Album album = albumsMap.get(keys[n]);
				String sub = "  [" + album.fileCount() + "]";
				menuItems.add(new MenuAdapter.MenuItem(new StringBuilder().append(album.name).append(sub)
						.toString(), "", 0));
			}
			this.populate(menuItems);
		}
	}
}
