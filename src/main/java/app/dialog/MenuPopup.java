/*
 * Base for list popups: a RecyclerView in main_menu shows items through a MenuAdapter that reports
 * taps back here. onItemClick and onItemLongClick then pass the position on to the
 * MenuItemListener, if one is set. Subclasses either fill items themselves or call populate, and
 * items stays null until one of these runs.
 */
package app.dialog;

import android.app.Activity;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuPopup extends BasePopup implements MenuAdapter.MenuActionListener {

	public ArrayList items;
	/**
	 * Holds the same activity as the inherited activity field; listeners such as the album add
	 * listeners use this one.
	 */
	public Activity activity2;

	public MenuAdapter adapter;

	public interface MenuItemListener {
		public void onItemClick(int index);

		public void onItemLongClick(int index);
	}

	public MenuItemListener listener = null;

	public MenuPopup(Activity ac, MenuItemListener listener) {
		super(ac, R.layout.main_menu);
		activity2 = ac;
		this.listener = listener;
	}

	public final void populate(ArrayList<MenuAdapter.MenuItem> menus) {
		RecyclerView mainViews = contentView.findViewById(R.id.main_menu_view);
		mainViews.setLayoutManager(new LinearLayoutManager(activity));
		// Each call builds a new list and adapter, so items from an earlier populate are dropped;
		// copies of the caller's MenuItems are added, not the objects themselves.
		items = new ArrayList<MenuAdapter.MenuItem>();
		adapter = new MenuAdapter(items, R.layout.pop_menu_list);
		mainViews.setAdapter(adapter);
		adapter.listener = (MenuAdapter.MenuActionListener) this;
		if (menus.size() > 0) {
			Iterator iter = menus.iterator();
			while (iter.hasNext()) {
				MenuAdapter.MenuItem item = (MenuAdapter.MenuItem) iter.next();
				items.add(new MenuAdapter.MenuItem(item.text, item.subtext, item.iconRes));
			}
		}
	}

	public final void setItemTitle(int index, String title) {
		if (index < items.size() && index >= 0) {
			((MenuAdapter.MenuItem) items.get(index)).text = title;
			// The whole list is refreshed after one title changes; indexes outside 0..size-1 do
			// nothing.
			adapter.notifyDataSetChanged();
		}
	}

	public final int getItemCount() {
		// Returns zero before any list is built.
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	public final MenuAdapter.MenuItem getItem(int i) {
		if (i >= 0 && i < items.size()) {
			return (MenuAdapter.MenuItem) items.get(i);
		}
		return null;
	}

	@Override
	public void onItemClick(final int position) {
		Log.d("12345", "onItemClick: " + position);
		if (listener != null) listener.onItemClick(position);
	}

	@Override
	public void onItemLongClick(int position) {
		if (listener != null) listener.onItemLongClick(position);
	}
}
