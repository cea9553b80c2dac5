/*
 * Binds WordItem entries to rows inflated from layoutResId, showing the word, an occurrence count
 * when it is positive and the file name of its path when one is set. Every bind attaches three
 * listeners that report the row position back to listener, so listener must be set before any row
 * is tapped. Items come in two shapes from the two constructors: a word with a count, or a word
 * with a file path and a timestamp.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public final class WordAdapter extends RecyclerView.Adapter {

    public interface WordActionListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onMoreClick(View view, int position);
    }

    public WordActionListener listener;
    /**
     * Read in onCreateViewHolder, so a change affects only rows inflated after it.
     */
    public int layoutResId = R.layout.word_content_view;

    public static final class WordItem
    {
        public String word;
        public String filePath;
        public int count;
        public long timestamp;

        /**
         * Leaves filePath null, so rows built from this constructor hide the file view.
         */
        public WordItem(String itemWord, int itemCount) {
            word = itemWord;
            count = itemCount;
        }
        /**
         * Leaves count at 0, so rows built from this constructor hide the count view.
         */
        public WordItem(String itemWord, String itemfilePath, long itemTimestamp) {
            word = itemWord;
            filePath = itemfilePath;
            timestamp = itemTimestamp;
        }
    }

    public static final class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public View moreButton;
        public TextView fileView;

        public WordViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.word_name);
            countView = itemView.findViewById(R.id.word_cnt);
            TextView detailView = itemView.findViewById(R.id.word_detail);
            fileView = itemView.findViewById(R.id.word_file);
            moreButton = itemView.findViewById(R.id.btn_item_more);
        }
    }

    public ArrayList<WordItem> words = new ArrayList<>();

    public WordItem getWord(int position) {
        return words.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WordViewHolder holder = (WordViewHolder) viewHolder;
        WordItem item = words.get(position);
        holder.nameView.setText(item.word);
        // A count of 3 shows " 出现[3]次"; zero or a negative count hides the view.
        if ( item.count > 0)
        {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText( " 出现["+item.count+"]次");
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        // Only the last path segment is shown, e.g. "/sdcard/a/b.mp3" shows "b.mp3"; a null or
        // empty path hides the view.
        if( item.filePath != null && item.filePath.length()>0) {
            try {
                String filename = new File(item.filePath).getName();
                holder.fileView.setText(filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.fileView.setVisibility(View.VISIBLE);
        } else {
            holder.fileView.setVisibility(View.GONE);
        }

        // Listeners are created again on each bind because holders are recycled; each one captures
        // the position at bind time.
        holder.moreButton.setOnClickListener(new ItemMoreClickListener(this, position));
        holder.itemView.setOnClickListener(new WordClickListener(this, position));
        holder.itemView.setOnLongClickListener(new WordLongClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
