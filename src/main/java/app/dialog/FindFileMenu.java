/*
 * File-search popup menu with five fixed entries, built like MenuPopup.populate but with literal
 * titles and icons. Taps reach the listener as positions in the order added: 0 find, 1 scan, 2
 * audio only, 3 video only, 4 all files, whose title carries a check mark.
 */
package app.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class FindFileMenu extends MenuPopup {

	public FindFileMenu(Activity activity, MenuItemListener listener) {
		super(activity, listener);
		RecyclerView mainViews = contentView.findViewById(R.id.main_menu_view);
		mainViews.setLayoutManager(new LinearLayoutManager(activity));
		items = new ArrayList<MenuAdapter.MenuItem>();
		adapter = new MenuAdapter(items, R.layout.pop_menu_list);
		mainViews.setAdapter(adapter);
		adapter.listener = (MenuAdapter.MenuActionListener) this;

		items.add(new MenuAdapter.MenuItem("查找文件", R.mipmap.icon_find));
		items.add(new MenuAdapter.MenuItem("扫描文件", R.mipmap.scan));
		items.add(new MenuAdapter.MenuItem("只看音频文件", R.mipmap.mp3));
		items.add(new MenuAdapter.MenuItem("只看视频文件", R.mipmap.movie));
		items.add(new MenuAdapter.MenuItem("全部文件 √", R.mipmap.documents));
	}
}
