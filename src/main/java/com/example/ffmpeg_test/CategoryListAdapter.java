/*
 * Binds CategoryItem entries of a plain list to item views: each view holder caches the name,
 * count and icon views, and each bind fills them and attaches click and long-click listeners that
 * carry the bound position. The owner fills items and sets itemListener; the adapter sends no
 * change notifications itself.
 */
package com.example.ffmpeg_test;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter over a raw list; every element must be a CategoryItem, or the cast in onBindViewHolder
 * throws ClassCastException.
 */
public final class CategoryListAdapter extends RecyclerView.Adapter {
    /**
     * Can be swapped before views are created; the layout must contain file_name, file_content and
     * media_file_type, or binding fails with a NullPointerException.
     */
    public int itemLayout = R.layout.all_file_list_view_item;

    /**
     * Click and long-click callbacks that receive the adapter position of the item.
     */
    public interface OnItemActionListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    /**
     * count starts at 0, so a new item shows no count line until count is set above 0.
     */
    public static final class CategoryItem {
        public String name;
        public int iconRes;
        public int count;

        public CategoryItem(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }
    }

    /**
     * Raw list of CategoryItem objects; getItemCount is its size.
     */
    public ArrayList items = new ArrayList();

    public OnItemActionListener itemListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the view itself; parent still
        // supplies the layout parameters.
        View view = inflater.inflate(this.itemLayout, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FileViewHolder viewHolder = (FileViewHolder) holder;
        final CategoryItem item = (CategoryItem) this.items.get(position);
        // The count text is set even when the line is hidden, e.g. "数量: 0" for an empty category.
        String s = "数量: "+ item.count;
        // A count of zero or less hides the count line, so empty categories show only their name.
        if (item.count > 0) {
            viewHolder.contentView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.contentView.setVisibility(View.GONE);
        }
        viewHolder.contentView.setText(Html.fromHtml(s));
        viewHolder.nameView.setText(item.name);
        // An iconRes of zero or less leaves the image the recycled view already shows.
        if (item.iconRes > 0)
            viewHolder.iconView.setImageResource(item.iconRes);

        // Listeners keep the position from bind time, so the list must be rebound after items
        // move.
        viewHolder.itemView.setOnClickListener(new CategoryClickListener(this, position));
        viewHolder.itemView.setOnLongClickListener(new CategoryLongClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the views once per inflated item view, so each bind only sets their contents.
     */
    public static final class FileViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView contentView;
        public ImageView iconView;

        public FileViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.file_name);
            TextView timeView = (TextView) view.findViewById(R.id.file_time);
            contentView = (TextView) view.findViewById(R.id.file_content);
            iconView = (ImageView) view.findViewById(R.id.media_file_type);
        }
    }
}
