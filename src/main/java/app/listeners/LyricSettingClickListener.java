/*
 * Builds a two-item drop-down under the tapped view and turns its item presses into a new lyric
 * text size. Both the tap and the long press go through applyTextSize, which stores the size under
 * last_lyric_text_size, applies it to the landscape strip, adjusts the list adapter and then
 * broadcasts the change. The popup is dismissed after either kind of press.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.datastore.PlayDataStore;
import app.dialog.MenuPopup;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

/**
 * Landscape lyric settings: a tap makes the strip and the list one step bigger or smaller, a long
 * press goes back to 15 sp. The size is saved and announced with "ActionFontSizeChange".
 */
public final class LyricSettingClickListener implements View.OnClickListener {
    public final MainLandActivity activity;

    public LyricSettingClickListener(MainLandActivity mainLandActivity) {
        this.activity = mainLandActivity;
    }

    @Override
    public final void onClick(View view) {
        final MenuPopup menuPopup = new MenuPopup(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> arrayList = new ArrayList<MenuAdapter.MenuItem>();
        arrayList.add(new MenuAdapter.MenuItem("字幕大 长按复原", "zoom_out_lyric", R.mipmap.icon_add));
        arrayList.add(new MenuAdapter.MenuItem("字幕小 长按复原", "zoom_in_lyric", R.mipmap.no_ab_repeat));
        menuPopup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int n) {
                // The stored size is read fresh on every tap and defaults to 15 when none is
                // saved. From nothing, item 0 gives 16 and any other item gives 14.
                int size = PlayDataStore.getInstance().getPrefInt("last_lyric_text_size", 15);
                applyTextSize(n == 0 ? size + 1 : size - 1);
                menuPopup.dismiss();
            }

            @Override
            public final void onItemLongClick(int n) {
                applyTextSize(15);
                menuPopup.dismiss();
            }
        };
        menuPopup.populate(arrayList);
        // The height is 45.5 per row, so the two rows give 91.
        menuPopup.setSize(160.0f, (float) arrayList.size() * 45.5f);
        menuPopup.showAsDropDown(view);
    }

    // The list rows take the saved size (-2).
    public final void applyTextSize(int size) {
        PlayDataStore.getInstance().putPlayInfo("last_lyric_text_size", "" + size);
        this.activity.lyricTextView.setTextSize(size);
        this.activity.landLyricAdapter.setFontSizeDelta(-2);
        this.activity.sendBroadcast(new Intent("ActionFontSizeChange"));
    }
}
