/*
 * Main popup menu with four fixed entries: search, multi-select, add selected files to an album,
 * and sort by duration. The listener receives positions 0 to 3 in that order, and the list is
 * built directly rather than through populate.
 */
package app.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class MainMenu extends MenuPopup {

	public MainMenu(Activity activity, MenuItemListener listener) {
		super(activity, listener);
		RecyclerView mainViews = contentView.findViewById(R.id.main_menu_view);
		mainViews.setLayoutManager(new LinearLayoutManager(activity));
		items = new ArrayList<MenuAdapter.MenuItem>();
		adapter = new MenuAdapter(items, R.layout.pop_menu_list);
		mainViews.setAdapter(adapter);
		adapter.listener = (MenuAdapter.MenuActionListener) this;

		items.add(new MenuAdapter.MenuItem("搜索", R.mipmap.icon_find));
		items.add(new MenuAdapter.MenuItem("多选", R.mipmap.icon_mul_sel));
		items.add(new MenuAdapter.MenuItem("所选文件加入合集", R.mipmap.new_album));
		items.add(new MenuAdapter.MenuItem("按时长排序", R.mipmap.icon_sort));
	}
}
