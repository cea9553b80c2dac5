/*
 * Feeds a RecyclerView with the time segments of one file; each row shows its number and time
 * range, a playing label and an optional mark. Row state lives in PartItem: state 1 marks the
 * playing row, which selectedPosition tracks, and editing switches a row between showing its mark
 * and showing an editor with confirm and cancel buttons. Every bind attaches new listener objects
 * that hold the adapter and the row position. Those listeners pass seeks, menu opens and long
 * presses to the PartActionListener in callback, which must be set before the user taps.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.R;

import java.util.ArrayList;

// 绑定每个片段数据
public final class PartAdapter extends RecyclerView.Adapter
{
    // 片段数据
    public final static class PartItem
    {
        public String title;
        public int startTime;
        public int endTime;
        /**
         * 1 means the row is playing; any other value shows no label.
         */
        public int state;
        public String mark;
        public boolean editing = false;   // 是否处于编辑模式

        public PartItem(int index, int newStartTime, int newEndTime, int newState, String newMark)
        {
            startTime = newStartTime;
            endTime = newEndTime;
            state = newState;
            // index is zero-based but shown one-based, so index 0 becomes 1, followed by both
            // times from AppUtil.formatTime. The title is built only here, so later changes to the
            // times don't update it.
            title = String.format("%d   %s - %s", index + 1, AppUtil.formatTime(newStartTime, 1),
                    AppUtil.formatTime(newEndTime, 1));
            mark = newMark;
        }
    }

    // 片段显示
    public final static class PartViewHolder extends RecyclerView.ViewHolder
    {
        public TextView timeInfo;
        public TextView playingLabel;
        public View moreButton;
        public TextView markInfo;
        public EditText markEdit;
        public View markButton;
        public View cancelButton;

        public PartViewHolder(View itemView)
        {
            super(itemView);
            timeInfo = itemView.findViewById(R.id.tv_time_info);
            moreButton = itemView.findViewById(R.id.btn_item_more);
            playingLabel = itemView.findViewById(R.id.tv_time_playing);
            markInfo = itemView.findViewById(R.id.part_mark_info);
            markEdit = itemView.findViewById(R.id.edit_part_info);
            markButton = itemView.findViewById(R.id.btn_part_mark);
            cancelButton = itemView.findViewById(R.id.btn_part_mark_cancel);
        }
    }

    /**
     * Holds only PartItem objects; every read casts the raw list's element back.
     */
    public ArrayList items;
    public Context context;
    public int layoutId = R.layout.part_content_view;
    public String fileName;
    /**
     * Index of the row with state 1, or -1 when none has been selected.
     */
    public int selectedPosition = -1;

    public PartActionListener callback;

    /**
     * Implemented by the screen that owns the list; every index passed is an adapter position.
     */
    public interface PartActionListener
    {
        void seekTo(int index);
        void showMoreMenu(View button, int index);
        void onItemLongPress();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    // 绑定数据到显示中
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        PartViewHolder viewHolder = (PartViewHolder)holder;
        final PartItem partItem = (PartItem) items.get(position);
        viewHolder.timeInfo.setText(partItem.title);
        String playingText = "";
        if (partItem.state == 1)
        {
            playingText = "播放中";
        }
        viewHolder.playingLabel.setText(playingText);
        viewHolder.markInfo.setText(partItem.mark);

        // 根据编辑状态，决定标准区域的显示方式
        if (partItem.editing == true)
        {
            viewHolder.markEdit.setVisibility(View.VISIBLE);
            viewHolder.markButton.setVisibility(View.VISIBLE);
            viewHolder.cancelButton.setVisibility(View.VISIBLE);
            viewHolder.markInfo.setVisibility(View.GONE);

            // 如果当前标注为空，设备默认提示，否则，也在编辑框中显示当前标注
            String mark = viewHolder.markInfo.getText().toString();
            // markInfo was just set from partItem.mark, so the editor starts with the stored mark
            // as both its text and its hint.
            if (mark.length() > 0)
            {
                viewHolder.markEdit.setHint(mark);
                viewHolder.markEdit.setText(mark);
            }
            else
            {
                viewHolder.markEdit.setHint("请输入标注");
                viewHolder.markEdit.setText("");
            }
        }
        else
        {
            // Both branches set all four views because holders are reused between rows and may
            // still show another row's editing state.
            viewHolder.markInfo.setVisibility(View.VISIBLE);
            viewHolder.markEdit.setVisibility(View.GONE);
            viewHolder.markButton.setVisibility(View.GONE);
            viewHolder.cancelButton.setVisibility(View.GONE);
        }
        // 标注按钮的行为
        viewHolder.markButton.setOnClickListener(new MarkConfirmListener(this, viewHolder, partItem, position));

        // 取消按钮的行为
        viewHolder.cancelButton.setOnClickListener(new MarkCancelListener(viewHolder, partItem));

        // Listeners are replaced on every bind; otherwise a recycled holder would keep the
        // previous row's item and position.
        viewHolder.moreButton.setOnClickListener(new MoreClickListener(this, position));
        viewHolder.itemView.setOnClickListener(new SeekClickListener(this, position));
        viewHolder.itemView.setOnLongClickListener(new PartLongClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new PartViewHolder(itemView);
    }

    public PartAdapter(Context con, String newFileName)
    {
        items = new ArrayList();
        context = con;
        fileName = newFileName;
    }

    public void addItem(PartItem item)
    {
        items.add(item);
        // The last item added with state 1 is recorded as the selected one.
        if (item.state == 1)
        {
            selectedPosition = items.size() - 1;
        }
    }

    public PartItem getItem(int position)
    {
        return (PartItem) items.get(position);
    }

    public void selectItem(int newPos)
    {
        // Clears the old playing row, marks the new one and redraws only those two rows. An
        // invalid newPos throws from the list.
        if (selectedPosition >= 0)
        {
            getItem(selectedPosition).state = 0;
            notifyItemChanged(selectedPosition);
        }
        PartItem part = getItem(newPos);
        if (part != null)
        {
            part.state = 1;
            notifyItemChanged(newPos);
            selectedPosition = newPos;
        }
    }
}
