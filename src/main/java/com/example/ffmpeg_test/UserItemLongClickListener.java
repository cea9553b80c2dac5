/*
 * Long-click handler that only requires the adapter's listener to be set, throwing
 * NullPointerException when it is null. It returns true, so no click follows the long press.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

    /**
     * Attached to every row by UserListAdapter on each bind. It reads only the adapter, so every
     * row behaves the same.
     */
    public final class UserItemLongClickListener implements View.OnLongClickListener {
        public final UserListAdapter adapter;

        public UserItemLongClickListener(UserListAdapter adapter, int position) {
            this.adapter = adapter;
        }

        @Override
        public final boolean onLongClick(View itemView) {
            // The adapter's listener must be set; the long click is always consumed
            Objects.requireNonNull(adapter.listener);
            return true;
        }
    }
