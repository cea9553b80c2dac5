/*
 * Popup menu with a single settings entry at position 0. It is built like the other fixed menus,
 * filling items directly and routing taps through MenuPopup to the listener.
 */
package app.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SettingsMenu extends MenuPopup {

	public SettingsMenu(Activity activity, MenuItemListener listener) {
		super(activity, listener);
		RecyclerView mainViews = contentView.findViewById(R.id.main_menu_view);
		mainViews.setLayoutManager(new LinearLayoutManager(activity));
		items = new ArrayList<MenuAdapter.MenuItem>();
		adapter = new MenuAdapter(items, R.layout.pop_menu_list);
		mainViews.setAdapter(adapter);
		adapter.listener = (MenuAdapter.MenuActionListener) this;

		items.add(new MenuAdapter.MenuItem("设置", R.mipmap.icon_set));
	}
}
