/*
 * Shows a user list that can be searched and sorted. onCreate wires the adapter, the quit,
 * search-and-sort and search buttons. It then starts a separate thread running EventRunnable with
 * a UserListResponseCallback. refreshUserList rebuilds the adapter from the users field and sorts
 * it first when asked.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import per.goweii.actionbarex.ActionBarEx;

import app.datastore.BaseActivity;
import app.dialog.MenuPopup;
import app.listeners.EventRunnable;
import app.listeners.QuitClickListener;
import app.listeners.UserListResponseCallback;
import app.listeners.UserSearchClickListener;

public class UserListActivity extends BaseActivity implements UserListAdapter.ItemActionListener {
    public UserListAdapter adapter;
    public static final int DEFAULT_FLAG = 0;
    public MenuPopup dialog;
    /**
     * Set in onCreate; refreshUserList uses it for its toast.
     */
    public Context appContext = null;
    /**
     * Full list of loaded users; the adapter receives its entries in display order.
     */
    public ArrayList<UserListAdapter.UserItem> users = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        appContext = getApplicationContext();

        RecyclerView rv = findViewById(R.id.rv_user_list);
        adapter = new UserListAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.listener = this;

        ActionBarEx actionBarEx = findViewById(R.id.user_list_abc);
        TextView title = (TextView) actionBarEx.getView(R.id.abc_common_title);
        title.setText("用户列表");
        View buttonQuit = actionBarEx.getView(R.id.btn_menu_quit);
        buttonQuit.setOnClickListener(new QuitClickListener(this));

        View buttonSortSearch = actionBarEx.getView(R.id.btn_menu_more);
        buttonSortSearch.setOnClickListener(new SearchSortMenuListener(this));

        Button btnFind = findViewById(R.id.btn_search);
        EditText editSearchUid = findViewById(R.id.edit_uid);
        btnFind.setOnClickListener(new UserSearchClickListener(this, editSearchUid));

        UserListResponseCallback callback = new UserListResponseCallback(this);
        // Runs off the UI thread, and onCreate returns without waiting for it.
        Thread thread = new Thread(new EventRunnable(callback));
        thread.start();
    }

    /**
     * Changes the adapter and shows a toast, so it belongs on the main thread.
     */
    public static void refreshUserList(UserListActivity activity, boolean needSort) {
        // The adapter is cleared and notified first, so the list shows empty even when no users
        // remain.
        activity.adapter.items.clear();
        activity.adapter.notifyDataSetChanged();
        if (activity.users.size() > 0) {
            if (needSort) {
                // Sorts users in place with UserFlagComparator, so the stored order changes as
                // well.
                activity.users.sort(new UserFlagComparator());
            }
            for (int i = 0; i < activity.users.size(); i++) {
                UserListAdapter.UserItem imgItem = activity.users.get(i);
                activity.adapter.items.add(imgItem);
            }
            activity.adapter.notifyDataSetChanged();
        } else {
            // With an empty users list the view stays empty and 没有数据 is shown.
            Toast.makeText(activity.appContext, "没有数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
