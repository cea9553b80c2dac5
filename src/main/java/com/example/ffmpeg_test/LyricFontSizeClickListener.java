/*
 * Opens a two-item drop-down under the tapped view for lyric text size. A tap on the first item
 * gives every line of the activity's lyric adapter an offset of 1, and a tap on the second gives
 * -1. A long press on either item sets 0, which resets the lines to 15. Each change is followed by
 * an ActionFontSizeChange broadcast, and nothing changes when the activity has no adapter yet. The
 * menu closes after every tap and every long press.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

import app.dialog.MenuPopup;

import java.util.ArrayList;

public final class LyricFontSizeClickListener
implements View.OnClickListener {
    /**
     * The activity holds the lyric adapter, which may still be null when the menu is used.
     */
    public final LyricModeActivity activity;

    public LyricFontSizeClickListener(LyricModeActivity lyricModeActivity) {
        this.activity = lyricModeActivity;
    }

    @Override
    public final void onClick(View view) {
        final MenuPopup menuPopup = new MenuPopup(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> arrayList = new ArrayList<MenuAdapter.MenuItem>();
        arrayList.add(new MenuAdapter.MenuItem("\u5b57\u5e55\u5927 \u957f\u6309\u590d\u539f", "zoom_out_lyric", R.mipmap.icon_add));
        arrayList.add(new MenuAdapter.MenuItem("\u5b57\u5e55\u5c0f \u957f\u6309\u590d\u539f", "zoom_in_lyric", R.mipmap.no_ab_repeat));
        menuPopup.listener = new MenuPopup.MenuItemListener(){

            @Override
            public final void onItemClick(int n) {
                MenuAdapter.MenuItem menuItem = menuPopup.getItem(n);
                String key;
                if (menuItem != null) {
                    key = menuItem.subtext;
                } else {
                    key = "";
                }
                // The zoom_out_lyric key gives a +1 step and zoom_in_lyric gives -1; an item with
                // no entry falls through with an empty key and only closes the menu.
                if (key == "zoom_out_lyric") {
                    LyricAdapter lyricAdapter = LyricFontSizeClickListener.this.activity.lyricAdapter;
                    if (lyricAdapter != null) {
                        // setFontSizeDelta rebinds every row, and the next bind turns the step
                        // into a new saved size, for example 15 to 16.
                        lyricAdapter.setFontSizeDelta(1);
                        Intent intent = new Intent("ActionFontSizeChange");
                        LyricFontSizeClickListener.this.activity.sendBroadcast(intent);
                    }
                } else if (key == "zoom_in_lyric") {
                    LyricAdapter lyricAdapter = LyricFontSizeClickListener.this.activity.lyricAdapter;
                    if (lyricAdapter != null) {
                        lyricAdapter.setFontSizeDelta(-1);
                        Intent intent = new Intent("ActionFontSizeChange");
                        LyricFontSizeClickListener.this.activity.sendBroadcast(intent);
                    }
                }
                menuPopup.dismiss();
            }

            @Override
            public final void onItemLongClick(int n) {
                MenuAdapter.MenuItem menuItem = menuPopup.getItem(n);
                String key;
                if (menuItem != null) {
                    key = menuItem.subtext;
                } else {
                    key = "";
                }
                // A long press on either item resets all lines to the fixed size 15.
                if (key == "zoom_out_lyric") {
                    LyricAdapter lyricAdapter = LyricFontSizeClickListener.this.activity.lyricAdapter;
                    if (lyricAdapter != null) {
                        lyricAdapter.setFontSizeDelta(0);
                        Intent intent = new Intent("ActionFontSizeChange");
                        LyricFontSizeClickListener.this.activity.sendBroadcast(intent);
                    }
                } else if (key == "zoom_in_lyric") {
                    LyricAdapter lyricAdapter = LyricFontSizeClickListener.this.activity.lyricAdapter;
                    if (lyricAdapter != null) {
                        lyricAdapter.setFontSizeDelta(0);
                        Intent intent = new Intent("ActionFontSizeChange");
                        LyricFontSizeClickListener.this.activity.sendBroadcast(intent);
                    }
                }
                menuPopup.dismiss();
            }
        };
        menuPopup.populate(arrayList);
        // Height is 45.5 per item, so 91 for these two.
        menuPopup.setSize(160.0f, (float)arrayList.size() * 45.5f);
        menuPopup.showAsDropDown(view);
    }

}
