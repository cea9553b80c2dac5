/*
 * Shows a list of MenuItem entries in a RecyclerView, inflating each row from the layout id given
 * to the constructor. Binding sets the row's text and shows the icon only when iconRes is nonzero.
 * A zero icon hides the image view with GONE, so it takes no space. Each bind attaches new
 * MenuClickListener and MenuLongClickListener objects that hold that position, and these call the
 * adapter's listener field.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * The click classes call this without a null check, so it has to be set before a row can be
     * tapped or long-pressed.
     */
    public MenuActionListener listener;
    public List<MenuItem> items;
    public int layoutId;
    /**
     * The list is kept by reference and getItemCount reads its size each time, so changes show
     * only after a RecyclerView notify call.
     */
    public MenuAdapter(List<MenuItem> items, int layoutId) {
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public final MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.textView.setText(item.text);
        if (item.iconRes != 0) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(item.iconRes);
            holder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new MenuClickListener(this, position));
        holder.itemView.setOnLongClickListener(new MenuLongClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public interface MenuActionListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public static final class MenuItem {
            public String text;
            public int iconRes;
            public String subtext;
        public MenuItem(String text, int iconId) {
            this.text = text;
            this.iconRes = iconId;
        }
        public MenuItem(String text, String section, int iconId) {
            this.text = text;
            this.iconRes = iconId;
            this.subtext = section;
        }
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView iconView;
        /**
         * The row layout must contain a TextView menu_text_desc and an ImageView menu_pic_desc, or
         * binding fails on a null view.
         */
        public MenuViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.menu_text_desc);
            iconView = (ImageView) view.findViewById(R.id.menu_pic_desc);
        }
    }
}
