/*
 * Binds lyric lines to rows, highlights the line being played and applies a per-line size offset
 * for zoom. findAndHighlightLine moves the highlight as playback advances and keeps its index in
 * currentIndex. setFontSizeDelta gives every line an offset, and the next bind turns that offset
 * into a text size. Each bind stores the size it applied under last_lyric_text_size, and lines
 * with offset -2 read that key back through getPrefInt.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.PlayDataStore;

import java.util.ArrayList;
import java.util.Iterator;

public final class LyricAdapter
extends RecyclerView.Adapter {
    public LyricLineListener lineListener;
    public int layoutResId = R.layout.lyric_content_view;
    /**
     * findAndHighlightLine uses this as the index where its search starts; a negative value starts
     * at 0.
     */
    public int fontSizeDelta = -1;
    /**
     * The highlighted line's index, kept so the old highlight can be cleared when another line is
     * chosen.
     */
    public int currentIndex = 0;
    /**
     * Bit 1 shows the second part of a two-line entry and bit 2 the first part. At 3, the default,
     * the whole text is shown with a line break.
     */
    public byte displayFlags = (byte)3;
    public ArrayList lines = new ArrayList();
    public Context context;

    public LyricAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.lines.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutResId, viewGroup, false);
        return new LyricViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        LyricViewHolder holder = (LyricViewHolder) viewHolder;
        LyricLine line = (LyricLine) this.lines.get(n);
        // a two-line entry shows the second line (bit 1) and/or the first line (bit 2)
        if (line.text.contains("\n") && (this.displayFlags & 0xF) != 3) {
            String[] stringArray = line.text.split("\\n");
            // With fewer than two parts, no text is set in this bind.
            if (stringArray.length >= 2) {
                if ((this.displayFlags & 1) == 1) {
                    holder.textView.setText(Html.fromHtml(stringArray[1]));
                }
                if ((this.displayFlags & 2) == 2) {
                    holder.textView.setText(Html.fromHtml(stringArray[0]));
                }
            }
        } else {
            // The newline is turned into <br> in the stored text so Html.fromHtml shows a line
            // break; the line keeps the changed text for later binds.
            line.text = line.text.replace("\n", "<br>");
            holder.textView.setText(Html.fromHtml(line.text));
        }
        holder.indexView.setText(line.subtitle);
        int sizeOffset = line.sizeOffset;
        // -2 uses the saved size (default 15) and 0 resets to 15. A step of ±1 is added to the
        // last measured size, or to the view's current size in sp if nothing was measured yet. For
        // example, measuredSize 15 with offset 1 gives 16.
        if (sizeOffset == -2) {
            int savedSize = PlayDataStore.getInstance().getPrefInt("last_lyric_text_size", 15);
            holder.textView.setTextSize((float) savedSize);
        } else if (sizeOffset == 0) {
            holder.textView.setTextSize(15.0f);
        } else if (line.measuredSize != 0) {
            holder.textView.setTextSize((float) (line.measuredSize + sizeOffset));
        } else {
            float f = AppUtil.pxToSp(this.context, holder.textView.getTextSize());
            holder.textView.setTextSize(f + line.sizeOffset);
        }
        // The applied size is recorded so the next step builds on the size actually shown.
        line.measuredSize = AppUtil.pxToSp(this.context, holder.textView.getTextSize());
        PlayDataStore.getInstance().putPlayInfo("last_lyric_text_size", new StringBuilder("").append(line.measuredSize).toString());
        // A zoom step is applied once: then every line takes the saved size, which is the new one.
        if (sizeOffset == 1 || sizeOffset == -1) {
            for (Object other : this.lines) {
                ((LyricLine) other).sizeOffset = -2;
            }
        }
        // Each bind creates new listeners that carry this row's position.
        holder.itemView.setOnClickListener(new ListClickListener(this, n));
        holder.itemView.setOnLongClickListener(new ListLongClickListener(this, n));
        holder.textView.setOnClickListener(new ListRowClickListener(this, n));
        holder.textView.setOnLongClickListener(new LyricLongClickListener(this, n));
        // 4 is INVISIBLE and 0 is VISIBLE, so the mask shows only on the highlighted line, whose
        // text is also drawn in a different colour.
        holder.maskView.setVisibility(line.highlighted != 1 ? 4 : 0);
        Resources resources = this.context.getResources();
        int colorRes = line.highlighted == 1 ? R.color.Yellow50 : R.color.Grey400;
        holder.textView.setTextColor(resources.getColor(colorRes));
    }

    public final void addLine(LyricLine lyricLine) {
        this.lines.add(lyricLine);
    }

    public final LyricLine getLine(int n) {
        if (n < this.lines.size() && n >= 0) {
            return (LyricLine)this.lines.get(n);
        }
        return null;
    }

    /**
     * Picks the first line from the start index whose end time is after l. For
     * example, l = 5000 with a line from 4000 to 6000 chooses that line, which is still playing.
     * If no line matches, n is used as given, and 0 is returned when n is out of range.
     */
    public final int findAndHighlightLine(int n, long l) {
        int index = this.fontSizeDelta;
        if (index < 0) {
            index = 0;
        }
        // first line that has not ended by the given position
        for (; index < this.lines.size(); index++) {
            if (this.getLine(index).endTime > l) {
                n = index;
                break;
            }
        }
        LyricLine lyricLine = this.getLine(n);
        if (lyricLine == null) {
            return 0;
        }
        // The new line is marked before the old one is cleared, so when n equals currentIndex the
        // line stays highlighted.
        lyricLine.highlighted = 1;
        this.notifyItemChanged(n);
        // The old highlight is cleared if the previous index still resolves to a line (after a
        // shorter lyric is loaded it may not); currentIndex moves to n either way.
        int previous = this.currentIndex;
        if (previous != n) {
            LyricLine previousLine = this.getLine(previous);
            if (previousLine != null) {
                previousLine.highlighted = 0;
                this.notifyItemChanged(this.currentIndex);
            }
            this.currentIndex = n;
        }
        return n;
    }

    public final void clearLines() {
        this.lines.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Every line gets the same offset and all rows are rebound; an offset of 0 makes each bound
     * line return to size 15.
     */
    public final void setFontSizeDelta(int n) {
        Iterator iterator = this.lines.iterator();
        while (iterator.hasNext()) {
            ((LyricLine) iterator.next()).sizeOffset = n;
        }
        this.notifyDataSetChanged();
    }

    public static final class LyricViewHolder
    extends RecyclerView.ViewHolder {
        public TextView indexView;
        public TextView textView;
        public View maskView;

        public LyricViewHolder(View view) {
            super(view);
            this.indexView = (TextView)view.findViewById(R.id.lyric_content_index);
            this.textView = (TextView)view.findViewById(R.id.lyric_content_txt);
            TextView descView = (TextView)view.findViewById(R.id.tv_media_file_list_desc);
            this.maskView = view.findViewById(R.id.lyric_panel_mask);
        }
    }

    /**
     * One lyric entry with its timing, highlight state and zoom state.
     */
    public static final class LyricLine {
        public String subtitle;
        public long startTime = 0L;
        public long endTime = 0L;
        public int highlighted = 0;
        /**
         * 0 means no size is recorded yet, so a zoom step starts from the view's current size.
         */
        public int measuredSize = 0;
        /**
         * Starts at -2, so a new line takes the saved text size.
         */
        public int sizeOffset = -2;
        public String text;

        public LyricLine(String string2) {
            this.text = string2;
        }
    }

    public static interface LyricLineListener {
        public void onLineClick(int position);

        /**
         * The long-press listener in this document calls onLineClick with the row's adapter
         * position.
         */
        public int adjustLine(int index, long startTime, long endTime);
    }
}
