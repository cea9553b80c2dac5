/*
 * Feeds album rows to a RecyclerView. Each row shows the item count with an HTML status tag, the
 * name, a pin icon and the creation time. Each row also gets click, more-button and long-click
 * listeners built for its position. Items sit in a raw list and are cast to AlbumItem on every
 * read, so only AlbumItem objects may be added.
 */
package com.example.ffmpeg_test;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class AlbumListAdapter extends RecyclerView.Adapter {
    public AlbumListHost host;
    public int layoutRes = R.layout.album_list_view_item;
    public ArrayList items = new ArrayList();

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        AlbumItem item = (AlbumItem) items.get(position);

        // 构建副标题文本
        StringBuilder subText = new StringBuilder();
        subText.append("数量: ").append(item.count);

        // Status 2 appends a bold olive "playing" tag and status 1 a "last played" tag; any other
        // value shows the count alone.
        if (item.status == 2) {
            subText.append("<b><font color=\"#c0c000\">     播放中</font></b>");
        } else if (item.status == 1) {
            subText.append("<b><font color=\"#c0c000\">     上次播放</font></b>");
        }
        viewHolder.contentView.setText(Html.fromHtml(subText.toString()));

        // 设置名称
        viewHolder.nameView.setText(item.name);

        // 设置置顶图标
        if (item.pinned == 1) {
            // findViewById returns null when the inflated layout lacks media_file_top, which is
            // possible because layoutRes can be replaced; hence the null checks.
            if(viewHolder.topIcon != null)
                viewHolder.topIcon.setVisibility(View.VISIBLE);
        } else {
            if(viewHolder.topIcon != null)
                viewHolder.topIcon.setVisibility(View.GONE);
        }

        // 获取并格式化时间显示
        SimpleDateFormat formicinfo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime holds Unix seconds as text and is scaled to milliseconds, so "90" becomes
        // 90000. A null or non-numeric value makes parseLong throw NumberFormatException.
        long timestamp = Long.parseLong(item.createTime) * 1000L;
        // The time is formatted in the device's default time zone and locale, with a new formatter
        // on each bind.
        String timeStr = formicinfo.format(new Date(timestamp));
        viewHolder.timeView.setText("创建时间: " + timeStr + "  " + item.extra);

        // Listeners capture the position at bind time, so after a removal the shifted rows must be
        // rebound before their listeners point at the right item.
        viewHolder.moreButton.setOnClickListener(new AlbumMoreClickListener(this, position));

        viewHolder.itemView.setOnClickListener(new AlbumItemClickListener(this, position));

        viewHolder.itemView.setOnLongClickListener(new AlbumItemLongClickListener(this, position));
    }


    @Override
    public final int getItemCount() {
        return items.size();
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row to the
        // parent.
        View view = inflater.inflate(layoutRes, parent, false);
        return new AlbumViewHolder(view);
    }


    public final AlbumItem getItem(int position) {
        return (AlbumItem) items.get(position);
    }

    public final void clearItems() {
        items.clear();
        // Empties the list and redraws the whole RecyclerView, so no stale rows remain before a
        // reload.
        notifyDataSetChanged();
    }

    public interface AlbumListHost {
    }

    public static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public View moreButton;
        public TextView timeView;
        public ImageView topIcon;

        /**
         * Looks up the row's views once per holder, so binding does no lookups.
         */
        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.album_name);
            this.timeView = (TextView) itemView.findViewById(R.id.album_time);
            this.contentView = (TextView) itemView.findViewById(R.id.album_content);
            this.moreButton = itemView.findViewById(R.id.btn_item_more);
            this.topIcon = (ImageView) itemView.findViewById(R.id.media_file_top);
        }
    }

    public static final class AlbumItem {
        public int count;
        /**
         * Seconds since the epoch as a decimal string, parsed on every bind.
         */
        public String createTime;
        public String extra;
        /**
         * 1 shows the pin icon; any other value hides it.
         */
        public int pinned = 0;
        public int status;
        public String name;

        public AlbumItem(String name) {
            this.name = name;
        }
    }
}
