/*
 * Builds a three-tab screen: each tab gets an AudioFileListFragment in modes 1 to 3, a custom view
 * with title and icon, and the pager adapter from ContentFileActivity. Tab selection goes to
 * RecentFileTabListener, icon taps to TabClickListener, and the quit button to
 * RecentFileCloseListener.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.datastore.BaseActivity;
import app.listeners.RecentFileCloseListener;
import app.listeners.RecentFileTabListener;
import app.listeners.TabClickListener;

import java.util.ArrayList;

import per.goweii.actionbarex.ActionBarEx;

/**
 * Three tabs of AudioFileListFragment: recent files, files with saved parts and files with marked
 * segments.
 */
public class RecentFileActivity extends BaseActivity {
    public TabLayout tabLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_file);
        tabLayout = findViewById(R.id.tlRecentFile);
        ViewPager viewPager = findViewById(R.id.vpRecentFile);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("最近播放");
        titles.add("段列表");
        titles.add("收藏段");
        // icons must match titles in order and count, as both loops index by i.
        int[] icons = new int[]{R.mipmap.recent, R.mipmap.icon_list, R.mipmap.icon_save};
        ArrayList<AudioFileListFragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); ++i) {
            // The fragment's mode is the tab index plus one: 1, 2 and 3.
            fragments.add(new AudioFileListFragment(i + 1));
        }
        viewPager.setAdapter(new ContentFileActivity.TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Creates one tab per adapter page, which getTabAt returns in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < titles.size(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated without a parent; the tab adopts it as its custom view.
            View tabView = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, (ViewGroup) null);
            ((TextView) tabView.findViewById(R.id.text_desc)).setText(titles.get(i));
            ImageView descPic = tabView.findViewById(R.id.pic_desc);
            descPic.setImageResource(icons[i]);
            // The icon gets its own listener, bound to the tab it belongs to.
            descPic.setOnClickListener(new TabClickListener(this, tab));
            tab.setCustomView(tabView);
        }
        tabLayout.addOnTabSelectedListener(new RecentFileTabListener(this, tabLayout));
        // Clearing the selection first makes selecting tab 0 a real change, so the listener added
        // above fires for the first tab too.
        tabLayout.selectTab(null, true);
        tabLayout.selectTab(tabLayout.getTabAt(0), true);
        ActionBarEx actionBar = findViewById(R.id.recent_file_abc);
        actionBar.getView(R.id.btn_menu_quit).setOnClickListener(new RecentFileCloseListener(this));
    }
}
