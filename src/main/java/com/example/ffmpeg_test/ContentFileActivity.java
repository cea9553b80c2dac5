/*
 * Shows four file-list pages in a ViewPager under a TabLayout. Each page is a FileListFragment
 * built with a type number from 1 to 4, and a drop-down menu acts on the page being shown. The
 * pager adapter writes the index of the shown page into the static currentPosition, and the menu's
 * broadcasts carry that value. The menu can broadcast a search request, open
 * SelectScanFolderActivity, or broadcast one of three file-type filters while moving a check mark
 * between those three items. A receiver is registered in onCreate and removed in onDestroy; it
 * closes the screen when a "FileListAction" broadcast arrives.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import app.dialog.FindFileMenu;
import app.dialog.MenuPopup;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ContentTabClickListener;
import app.listeners.RecentFileTabListener;

import per.goweii.actionbarex.ActionBarEx;

public class ContentFileActivity extends BaseActivity {
    /**
     * Static so the menu broadcasts can read it. It holds -1 until the pager adapter's
     * setPrimaryItem() callback first reports a page, and it is shared by every instance of this
     * screen.
     */
    public static int currentPosition = -1;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Filled in onCreate with one fragment per tab. The same list object goes to the pager
     * adapter, so its order is the page order.
     */
    public ArrayList fragments = new ArrayList();
    /**
     * Kept so that onDestroy can unregister the same receiver that onCreate registered.
     */
    public ContentFileActivity.FileListReceiver fileListReceiver;
    /**
     * Built on the first press of the menu button and reused afterwards. Item titles set by
     * earlier choices, such as the filter check mark, therefore stay while the activity lives.
     */
    public FindFileMenu moreMenu;

    /**
     * Finishes its activity when a "FileListAction" broadcast arrives.
     * DetailFileActivity.onMoreClick sends this action and then finishes itself, so while both
     * screens are alive, both close.
     */
    public static final class FileListReceiver extends BroadcastReceiver {
        public ContentFileActivity activity;

        public FileListReceiver(Activity activity) {
            // The cast assumes a ContentFileActivity is passed. Any other Activity throws
            // ClassCastException here.
            this.activity = (ContentFileActivity) activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FileListAction")) {
                this.activity.finish();
            }

        }
    }

    /**
     * Serves pages straight from the supplied lists: page i is fragments.get(i) with the title
     * titles.get(i). Both lists must have the same length and order.
     */
    public static final class TabPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        public List<String> titles;

        public TabPagerAdapter(FragmentManager fragmentManager, List fragments, List titles) {
            super(fragmentManager);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // ViewPager calls setPrimaryItem each time it settles a page as current, and it can
            // call it again for the same page. The static is written only when the index actually
            // differs.
            if (ContentFileActivity.currentPosition != position) {
                ContentFileActivity.currentPosition = position;
            }

        }

        @Override
        public final Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_content_file);
        this.tabLayout = (TabLayout) this.findViewById(R.id.tlFileList);
        this.viewPager = (ViewPager) this.findViewById(R.id.vpFileList);
        // Four titles from the string table. Their count drives the tab loop, the fragment loop
        // and the custom-view loop below.
        ArrayList titles = new ArrayList();
        titles.add(strings.StringTable.values[40]);
        titles.add(strings.StringTable.values[41]);
        titles.add(strings.StringTable.values[42]);
        titles.add(strings.StringTable.values[43]);

        // Plain tabs are added first. setupWithViewPager below rebuilds the tabs from the
        // adapter's page titles, which is why the custom views are attached only after that call.
        for (int i = 0; i < titles.size(); ++i) {
            TabLayout tabs = this.tabLayout;
            TabLayout.Tab tab = tabs.newTab();
            tab.setText((CharSequence) titles.get(i));
            tabs.addTab(tab);
        }

        for (int index = 0; index < titles.size(); ++index) {
            // Page types start at 1, so tab 0 gets type 1 and tab 3 gets type 4.
            fragments.add(new FileListFragment(index + 1));
        }

        ContentFileActivity.TabPagerAdapter pagerAdapter = new ContentFileActivity.TabPagerAdapter(this.getSupportFragmentManager(), this.fragments, titles);
        this.viewPager.setAdapter(pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // One icon per title, indexed by tab position. Adding a title also needs a matching icon
        // here, or the loop below reads past the end of this array.
        int[] icons = new int[]{R.mipmap.movie, R.mipmap.folder, R.mipmap.album, R.mipmap.author};

        for (int i = 0; i < titles.size(); ++i) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            View tabView = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, (ViewGroup) null);
            TextView descText = (TextView) tabView.findViewById(R.id.text_desc);
            if (descText != null) {
                descText.setText((CharSequence) titles.get(i));
            }

            ImageView descPic = (ImageView) tabView.findViewById(R.id.pic_desc);
            if (descPic != null) {
                descPic.setImageResource(icons[i]);
                // A tap on the icon goes to ContentTabClickListener together with this tab, apart
                // from TabLayout's own selection handling.
                descPic.setOnClickListener(new ContentTabClickListener(this, tab));
            }

            tab.setCustomView(tabView);
        }

        this.tabLayout.addOnTabSelectedListener(new RecentFileTabListener(this, this.tabLayout));
        // Clearing the selection first makes the next selection of tab 0 a real change. The
        // RecentFileTabListener added just above then gets onTabSelected for the first tab rather
        // than onTabReselected.
        this.tabLayout.selectTab(null, true);
        TabLayout tabs = this.tabLayout;
        tabs.selectTab(tabs.getTabAt(0), true);
        this.viewPager.setOffscreenPageLimit(0);
        // Stores "0" as the last shown type, which matches the tab selected just above.
        PlayDataStore.getInstance().putPlayInfo("last_show_file_type", "0");
        ActionBarEx actionBar = (ActionBarEx) this.findViewById(R.id.file_content_abc);
        ((TextView) actionBar.getView(R.id.abc_common_title)).setText("本地文件");
        actionBar.getView(R.id.btn_menu_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ContentFileActivity.this.finish();
            }
        });
        actionBar.getView(R.id.btn_menu_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The menu and its listener are built once. Later presses only resize the existing
                // menu and show it again.
                if (ContentFileActivity.this.moreMenu == null) {
                    MenuPopup.MenuItemListener listener = new MenuPopup.MenuItemListener() {
                        @Override
                        public final void onItemClick(int position) {
                            Intent intent;
                            // Position 0 broadcasts "SearchFileFilter" with the current page
                            // index. If no page has been reported yet, the index sent is -1.
                            if (position == 0) {
                                intent = new Intent("SearchFileFilter");
                                intent.putExtra("intent_extra_content_pos", currentPosition);
                                ContentFileActivity.this.sendBroadcast(intent);
                            } else {
                                int filterType;
                                // Position 1 only opens the scan-folder screen and broadcasts
                                // nothing.
                                if (position == 1) {
                                    Context context = ContentFileActivity.this;
                                    int contentPos = currentPosition;
                                    Intent scanIntent = new Intent();
                                    scanIntent.setClass(context, SelectScanFolderActivity.class);
                                    context.startActivity(scanIntent);
                                } else if (position == 2) {
                                    ContentFileActivity.this.moreMenu.setItemTitle(position, "只看音频文件 √");
                                    ContentFileActivity.this.moreMenu.setItemTitle(position + 1, "只看视频文件");
                                    ContentFileActivity.this.moreMenu.setItemTitle(position + 2, "全部文件");
                                    intent = new Intent("OnlyShowFilterFile");
                                    filterType = 1;
                                    intent.putExtra("FileTypeFilter", filterType);
                                    intent.putExtra("intent_extra_content_pos", currentPosition);
                                    ContentFileActivity.this.sendBroadcast(intent);
                                } else if (position == 3) {
                                    ContentFileActivity.this.moreMenu.setItemTitle(position - 1, "只看音频文件");
                                    ContentFileActivity.this.moreMenu.setItemTitle(position, "只看视频文件 √");
                                    ContentFileActivity.this.moreMenu.setItemTitle(position + 1, "全部文件");
                                    intent = new Intent("OnlyShowFilterFile");
                                    filterType = 2;
                                    intent.putExtra("FileTypeFilter", filterType);
                                    intent.putExtra("intent_extra_content_pos", currentPosition);
                                    ContentFileActivity.this.sendBroadcast(intent);
                                } else if (position == 4) {
                                    ContentFileActivity.this.moreMenu.setItemTitle(position - 2, "只看音频文件");
                                    ContentFileActivity.this.moreMenu.setItemTitle(position - 1, "只看视频文件");
                                    ContentFileActivity.this.moreMenu.setItemTitle(position, "全部文件 √");
                                    intent = new Intent("OnlyShowFilterFile");
                                    filterType = 0;
                                    intent.putExtra("FileTypeFilter", filterType);
                                    intent.putExtra("intent_extra_content_pos", currentPosition);
                                    ContentFileActivity.this.sendBroadcast(intent);
                                }
                            }

                            // Runs after every choice, including positions that match no branch.
                            ContentFileActivity.this.moreMenu.dismiss();
                        }

                        @Override
                        public final void onItemLongClick(int position) {
                        }
                    };
                    ContentFileActivity.this.moreMenu = new FindFileMenu(ContentFileActivity.this, listener);
                }

                // The height is recomputed on each open as 45.5 per item, so a menu with 5 items
                // gets 227.5 against a fixed width of 160.
                ContentFileActivity.this.moreMenu.setSize(160.0F, ContentFileActivity.this.moreMenu.getItemCount() * 45.5F);
                ContentFileActivity.this.moreMenu.showAsDropDown(view);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("FileListAction");
        this.fileListReceiver = new ContentFileActivity.FileListReceiver(this);
        // Stays registered for the whole life of the activity and is removed in onDestroy.
        this.registerReceiver(this.fileListReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException. The
        // null check avoids that call when no receiver was created.
        if (this.fileListReceiver != null) {
            this.unregisterReceiver(this.fileListReceiver);
        }

    }
}
