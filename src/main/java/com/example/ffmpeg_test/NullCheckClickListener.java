/*
 * Click handler that only checks the adapter's listener: a click throws NullPointerException when
 * that listener is null and otherwise has no visible effect.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class NullCheckClickListener implements View.OnClickListener {
    public final UserListAdapter adapter;

    public NullCheckClickListener(UserListAdapter userListAdapter, int i) {
        this.adapter = userListAdapter;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(this.adapter.listener);
    }
}
