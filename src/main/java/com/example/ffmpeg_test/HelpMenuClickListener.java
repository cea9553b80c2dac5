/*
 * Shows a one-entry help menu under the tapped view; choosing that entry loads the bundled help
 * page from the app's assets into the given WebView. Long presses on the entry are ignored, and
 * any tap closes the menu.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.webkit.WebView;

import app.dialog.MenuPopup;

import java.util.ArrayList;

public final class HelpMenuClickListener implements View.OnClickListener {
    public final WebBrowser browser;
    public final WebView webView;

    public HelpMenuClickListener(WebBrowser browser, WebView webView) {
        this.browser = browser;
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {
        MenuPopup popup = new MenuPopup(browser, null);
        ArrayList<MenuAdapter.MenuItem> itemList = new ArrayList<>();
        itemList.add(new MenuAdapter.MenuItem("本地帮助文档", "local", 0));
        popup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemLongClick(int itemIndex) {
            }

            @Override
            public final void onItemClick(int itemIndex) {
                MenuAdapter.MenuItem menuItem = popup.getItem(itemIndex);
                String tag = (menuItem != null) ? menuItem.subtext : "";
                if (tag == "local") {
                    webView.loadUrl("file:///android_asset/help.html");
                }
                popup.dismiss();
            }
        };
        popup.populate(itemList);
        // The width is 100 and the height is 45.5 per entry, so 45.5 for the single entry.
        popup.setSize(100, 45.5f * itemList.size());
        popup.showAsDropDown(v);
    }
}
