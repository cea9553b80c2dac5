/*
 * Binds file rows in a RecyclerView from a list of FileItem objects, which onBindViewHolder casts
 * to RecentFileItem to read the pin, progress, play-state and selection fields. Display rules
 * depend on playMode, a packed main and sub category set through setPlayMode, and multiSelect
 * shows or hides the row checkboxes. Each bind attaches fresh click listeners that capture the row
 * position and forward to the shared FileItemListener, so positions must be refreshed after
 * removals. Views missing from a layout come back null, which is why most optional views are
 * null-checked.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public final class FileListAdapter extends RecyclerView.Adapter {
    public boolean multiSelect = false;  // 多选
    public FileItemListener listener;// 事件监听接口
    /**
     * Every row is inflated from this layout; the two-argument constructor replaces the default
     * with the recent-files layout.
     */
    public int layoutRes = R.layout.media_file_list_item; // 布局
    /**
     * Binding casts each entry to RecentFileItem, so entries must be of that type to be displayed.
     */
    public ArrayList items = new ArrayList();   // 列表数据
    public Context context;  // Host

    /**
     * Packed as main*256+sub by setPlayMode and split back with /256 and %256.
     */
    public int playMode; // 播放模式

    public FileListAdapter(Context host) {
        this.context = host;
    }

    public FileListAdapter(Context host, int subcategory) {
        this.context = host;
        layoutRes = R.layout.recent_file_view_item;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder viewHolder = (FileViewHolder) holder;
        FileItem item = (FileItem) items.get(position);

        // 设置缩略图
        if (item.thumbnail != null) {
            viewHolder.picView.setImageBitmap(item.thumbnail);
        } else {
            // With no thumbnail, the item's icon resource is shown instead; setting one or the
            // other on every bind replaces a bitmap left by a recycled row.
            viewHolder.picView.setImageResource(item.iconRes);
        }

        // 设置文件名
        viewHolder.nameView.setText(item.getDisplayName());

        // 设置描述
        viewHolder.descView.setText(item.description);

        // 获取主要和次要类别
        int mainCategory = playMode / 256;
        // Example: setPlayMode(1, 2) gives 258, so main is 1 and sub is 2.
        int subCategory = playMode % 256;

        // 处理文件夹显示
        if ((mainCategory == 1 && subCategory == 1) || mainCategory == 2) {
            // The folder line is shown for main 1 sub 1, or for any main 2, when the item has a
            // folder, and hidden when it has none.
            if (item.folder != null) {
                viewHolder.folderView.setText(item.folder);
                viewHolder.folderView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.folderView.setVisibility(View.GONE);
            }
        } else {
            // In this branch the folder view may be absent from the layout, so it is null-checked
            // before being hidden.
            if (viewHolder.folderView != null) {
                viewHolder.folderView.setVisibility(View.GONE);
            }
        }

        // Binding requires a RecentFileItem; a plain FileItem throws ClassCastException here.
        RecentFileItem recentItem = (RecentFileItem) item;
        // 处理专辑显示
        if (viewHolder.albumView != null) {
            // The album line is always hidden but keeps its space, because it is set to INVISIBLE
            // rather than GONE.
            viewHolder.albumView.setVisibility(View.INVISIBLE);
        }

        // 处理置顶显示
        if (recentItem.pinned == 1) {
            if(viewHolder.topView != null)
                viewHolder.topView.setVisibility(View.VISIBLE);
        } else {
            if(viewHolder.topView != null)
                viewHolder.topView.setVisibility(View.GONE);
        }

        // 处理进度条
        if (viewHolder.progressBar != null) {
            int progress = recentItem.progress;
            // A negative progress, such as the constructor default of -1, leaves the bar at
            // whatever value the recycled row last had.
            if (progress >= 0) {
                viewHolder.progressBar.setProgress(progress);
            }
        }

        // 处理播放状态: 1 播放中, 4 上次播放, 2 本次循环
        int stateFlags = recentItem.stateFlags;
        String propertyText = "";
        // Playing (bit 1) wins over last-played (bit 4), and the loop bit 2 is appended. Example:
        // flags 3 give "播放中 本次循环", while flags 2 alone give " 本次循环" with a leading space.
        if ((stateFlags & 1) != 0) {
            propertyText = propertyText + "播放中";
        } else if ((stateFlags & 4) != 0) {
            propertyText = propertyText + "上次播放";
        }

        if ((stateFlags & 2) != 0) {
            propertyText = propertyText + " 本次循环";
        }

        // Empty text hides the line only for main category 3. In other modes visibility stays as
        // the recycled view left it, unless the check after the selection block hides it.
        if (propertyText.length() > 0) {
            viewHolder.propertyView.setVisibility(View.VISIBLE);
        } else if (mainCategory == 3) {
            // 隐藏属性
            viewHolder.propertyView.setVisibility(View.INVISIBLE);
        }
        viewHolder.propertyView.setText(propertyText);

        // 处理多选
        if (multiSelect) {
            // 处理多选模式(批量操作)
            if (viewHolder.checkBox != null) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }

            // 本次循环或已选中时勾选
            if ((recentItem.stateFlags & 2) != 0 || recentItem.checkedState == 1) {
                recentItem.checkedState = 1;
                viewHolder.checkBox.setChecked(true);
            } else {
                recentItem.checkedState = 0;
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            if (viewHolder.checkBox != null) {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
        }
        // Main category 1 with any sub other than 1 hides the play-state line, overriding the
        // visibility set above.
        if ((playMode / 256) == 1 && playMode % 256 != 1) {
            viewHolder.propertyView.setVisibility(View.INVISIBLE);
        }

        // Listeners are replaced on every bind because each one captures the position. The more
        // button also receives the current categories and pin flag, which it uses to build its
        // menu.
        viewHolder.moreButton.setOnClickListener(new FileMoreClickListener(this, position, mainCategory, subCategory, recentItem.pinned));
        viewHolder.itemView.setOnClickListener(new FileItemClickListener(this, position));
        viewHolder.itemView.setOnLongClickListener(new FileItemLongClickListener(this, position));
        if(viewHolder.checkBox != null) {
            viewHolder.checkBox.setOnClickListener(new CheckBoxClickListener(viewHolder, item));
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutRes, parent, false);
        return new FileViewHolder(view);
    }

    public final void addItem(FileItem item) {
        items.add(item);
    }

    public final FileItem getItem(int position) {
        return (FileItem) items.get(position);
    }

    public final void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public final void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows from the removed index onward gives their listeners the shifted
        // positions; without this, taps on later rows would report their old index.
        notifyItemRangeChanged(position, getItemCount());
    }

    public final void setPlayMode(int mode1, int mode2) {
        // mode2 must stay within 0..255; larger values carry into the main category when decoded.
        playMode = mode1 * 256 + mode2;
    }

    public final void setMultiSelect(int enable) {
        boolean isEnable = enable == 0;
        multiSelect = isEnable;
        // An argument of 0 turns multi-select on and any other value turns it off. Every row is
        // then rebound, so checkboxes appear or hide at once.
        notifyDataSetChanged();
    }

    /**
     * Receives the events forwarded by the row and menu listeners, each keyed by row position.
     */
    public interface FileItemListener {
        void onItemClick(View view, int id);

        void onItemAction(int position, String action);

        void onMoreClick(View view, int position);

        void onMenuItemSelected(int position, String menu);

        boolean onItemLongClick(View view, int id);
    }

    public static class FileItem {
        public int iconRes;
        public String path;
        public String folder;
        public String description;
        public Bitmap thumbnail;

        public FileItem(String path, int iconRes) {
            this.path = path;
            this.iconRes = iconRes;
        }

        /**
         * A null or empty path is replaced in the field itself with a placeholder, so later reads
         * of path see the placeholder too.
         */
        public String getDisplayName() {
            if (path == null || path.length() == 0) {
                path = "未知";
            }
            return path;
        }
    }

    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView picView;
        public TextView nameView;
        public TextView folderView;
        public TextView albumView;
        public TextView descView;
        public TextView propertyView;
        public ProgressBar progressBar;
        public View moreButton;
        public ImageView topView;
        public CheckBox checkBox;

        /**
         * Any ID missing from the inflated layout leaves its field null.
         */
        public FileViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.media_file_pic);
            topView = itemView.findViewById(R.id.media_file_top);
            nameView = itemView.findViewById(R.id.media_file_txt);
            folderView = itemView.findViewById(R.id.media_file_folder);
            albumView = (TextView) itemView.findViewById(R.id.tv_media_file_album);
            descView = itemView.findViewById(R.id.tv_media_file_list_desc);
            propertyView = itemView.findViewById(R.id.tv_media_file_property);
            progressBar = itemView.findViewById(R.id.recent_process);
            moreButton = itemView.findViewById(R.id.btn_item_more);
            checkBox = itemView.findViewById(R.id.check_multi_sel);
        }
    }

    /**
     * Adds the playback and selection state that onBindViewHolder reads. The constructor sets
     * progress to -1, no state flags, checkedState to -1 and the item to unpinned.
     */
    public static final class RecentFileItem extends FileItem {
        public int stateFlags;// 播放状态位: 1 播放中，4 上次播放，2 本次循环
        public int progress; // 播放进度; 小于0时不更新进度条
        public int pinned;
        public int checkedState; // 选择状态:-1:空，0: 未选择，1: 选中

        public RecentFileItem(String path, int iconRes) {
            super(path, iconRes);
            progress = -1;
            stateFlags = 0;
            checkedState = -1;
            pinned = 0;
        }

        @Override
        public final String getDisplayName() {
            // Shows only the final name in the path; for example, "/a/b/c.mp4" gives "c.mp4".
            return new File(path).getName();
        }

    }
}
