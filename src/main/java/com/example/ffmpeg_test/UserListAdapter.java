/*
 * RecyclerView adapter over items: onCreateViewHolder inflates layoutId rows, and onBindViewHolder
 * sets the title, picks a background from state and attaches new listeners carrying the adapter
 * and the position. The listeners reach back through the adapter; the long-click one needs
 * listener to be set. getItemCount and getItem read the same list, so changes to items show only
 * after the adapter is notified.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

    /**
     * Rows for the album list. Each bind reattaches the click handlers, so they capture the row's
     * current position.
     */
    public final class UserListAdapter extends RecyclerView.Adapter {
        /**
         * Finds the title and more-button views once per inflated row, not on every bind.
         */
        public static final class UserViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public View moreButton;

            public UserViewHolder(View itemView) {
                super(itemView);
                this.titleView = (TextView) itemView.findViewById(R.id.item_content);
                this.moreButton = itemView.findViewById(R.id.btn_item_more);
            }
        }

        public static final class UserItem {
            public String key;
            public String name;
            public String title;
            /**
             * Chooses the title background in onBindViewHolder.
             */
            public int state;
            /**
             * The sort key of UserFlagComparator.
             */
            public int flag = 0;
        }

        public interface ItemActionListener {
        }

        /**
         * Read on every onCreateViewHolder, so a change affects only rows created afterwards.
         */
        public int layoutId = R.layout.user_list_view_item;
        /**
         * The positions handed to the listeners index this list.
         */
        public ArrayList<UserItem> items = new ArrayList<>();
        public ItemActionListener listener;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself. parent is still
            // passed so the layout params from the XML apply.
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new UserViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
            final UserViewHolder holder = (UserViewHolder) vHolder;
            // get throws for a position past the end, so items must not shrink without notifying
            // the adapter.
            final UserItem item = items.get(position);
            holder.titleView.setText(item.title);

            // States above 5 get the selection background and -1 gets the gradient. Every other
            // state, 0 through 5 and other negatives, gets no background, which also clears
            // whatever a recycled row showed before.
            if (item.state > 5) {
                holder.titleView.setBackgroundResource(R.drawable.lab_select);
            } else if (item.state == -1) {
                holder.titleView.setBackgroundResource(R.drawable.btn_bg_gradient);
            } else {
                // Remove any decorations for normal state
                holder.titleView.setBackground(null);
            }

            // New listeners on every bind replace the ones a recycled holder carried, so actions
            // target this position and not the row's previous one.
            holder.moreButton.setOnClickListener(new UserMenuClickListener(this, position));
            holder.itemView.setOnClickListener(new NullCheckClickListener(this, position));
            holder.itemView.setOnLongClickListener(new UserItemLongClickListener(this, position));
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        public final UserItem getItem(int position) {
            return this.items.get(position);
        }
    }
