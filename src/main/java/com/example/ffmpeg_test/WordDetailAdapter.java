/*
 * Lists subtitle lines, each showing its text and a start-end time range formatted by
 * AppUtil.formatTime. Rows are inflated from layoutRes. Each bind attaches a tap listener that
 * asks playback to seek to that line and a long-press listener that consumes the press. The lines
 * field must be set before the list is laid out, because getItemCount reads its size directly.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricLoader;

import java.util.List;

public final class WordDetailAdapter extends RecyclerView.Adapter {
    public int layoutRes = R.layout.word_detail_view;
    /**
     * The click listener casts this to WordDetailActivity, so that activity is the expected host.
     */
    public WordDetailHost host;
    public List<LyricLoader.LyricLine> lines;

    @Override
    public final int getItemCount() {
        return lines.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WordDetailViewHolder viewHolder = (WordDetailViewHolder) holder;
        LyricLoader.LyricLine line = lines.get(position);

        // 显示字幕文本
        viewHolder.sentenceView.setText(line.text);

        // 格式化并显示时间范围
        String startTime = AppUtil.formatTime(line.startTime, 1);
        String endTime = AppUtil.formatTime(line.endTime, 1);
        viewHolder.indexView.setText(startTime + "-" + endTime);

        // 设置点击监听器
        viewHolder.itemView.setOnClickListener(new WordDetailClickListener(this, position));
        viewHolder.itemView.setOnLongClickListener(new WordDetailLongClickListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutRes, parent, false);
        return new WordDetailViewHolder(view);
    }

    public static final class WordDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public TextView sentenceView;

        public WordDetailViewHolder(View itemView) {
            super(itemView);
            sentenceView = itemView.findViewById(R.id.word_sentence);
            indexView = itemView.findViewById(R.id.lyric_content_index);
        }
    }

    /**
     * A marker type with no methods; it only lets the adapter hold a reference to its host.
     */
    public interface WordDetailHost {
    }
}
