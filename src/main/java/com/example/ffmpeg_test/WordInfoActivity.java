/*
 * Builds a word frequency list from a lyric file and shows it, with actions to look a word up or
 * to open the lines that use it. onCreate splits each lyric line on whitespace and the characters
 * . , ? !, counts the pieces in lower case in an insertion-ordered map and copies each entry into
 * the WordAdapter. A tap opens a DictionaryDialog for the word. A long-press, or the menu's only
 * entry, starts WordDetailActivity with the lyric path and the word.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.example.ffmpeg_test.Util.LyricLoader;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import app.dialog.DictionaryDialog;
import app.dialog.MenuPopup;

public class WordInfoActivity extends BaseActivity implements WordAdapter.WordActionListener {
    public WordAdapter adapter;
    public String filePath;
    public String lyricFilePath;
    /**
     * Keys are lower-cased words and values are their counts; LinkedHashMap keeps first-seen
     * order, which becomes the list order.
     */
    public LinkedHashMap<String, Integer> wordCounts = new LinkedHashMap<>();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_word_info);
        this.actionBarId = R.id.word_info_abc;
        this.title = "单词详情";
        initActionBar();
        this.filePath = getIntent().getStringExtra("file_path");
        this.lyricFilePath = getIntent().getStringExtra("lyric_file_path");
        String path = this.lyricFilePath;
        if (!(path == null || path.length() == 0)) {
            LyricLoader.LyricData lyricData = LyricLoader.loadLyrics(this.lyricFilePath);
            if (lyricData != null) {
                // Count how often each word occurs in the lyric lines
                for (int i = 0; i < lyricData.lines.size(); i++) {
                    // Example: "Hi, hi there." splits into Hi, an empty string, hi and there,
                    // giving hi=2 and there=1.
                    for (String word : ((LyricLoader.LyricLine) lyricData.lines.get(i)).text.split("\\s|\\.|\\,|\\?|\\!")) {
                        // Empty pieces from adjacent separators are skipped, as are pieces whose
                        // first char sorts below 'A', such as digits, quotes or hyphens. This is a
                        // plain char comparison, so pieces starting with a lower-case or non-Latin
                        // letter pass.
                        if (word != null && word.length() > 0 && word.charAt(0) >= 'A') {
                            Integer count = this.wordCounts.get(word.toLowerCase());
                            if (count == null) {
                                count = 0;
                            }
                            this.wordCounts.put(word.toLowerCase(), Integer.valueOf(count.intValue() + 1));
                        }
                    }
                }
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_word_list);
        this.adapter = new WordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.adapter);
        this.adapter.listener = this;
        // Each map entry becomes a WordItem, and notifyDataSetChanged runs once after all of them
        // are added.
        if (this.wordCounts != null && this.wordCounts.size() != 0) {
            for (String word : this.wordCounts.keySet()) {
                Integer count = this.wordCounts.get(word);
                if (count != null) {
                    WordAdapter wordAdapter = this.adapter;
                    wordAdapter.words.add(new WordAdapter.WordItem(word, count.intValue()));
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new single-entry popup is built on each click; position is final so the anonymous listener
     * opens details for the row that was clicked.
     */
    @Override
    public final void onMoreClick(View view, final int position) {
        final MenuPopup menuPopup = new MenuPopup(this, null);
        ArrayList<MenuAdapter.MenuItem> arrayList = new ArrayList<>();
        arrayList.add(new MenuAdapter.MenuItem("句子详情", "detail", 0));
        menuPopup.populate(arrayList);
        menuPopup.setSize(160.0f, ((float) arrayList.size()) * 45.5f);
        menuPopup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int i) {
                MenuAdapter.MenuItem menuItem = menuPopup.getItem(i);
                if ((menuItem != null ? menuItem.subtext : "") == "detail") {
                    WordAdapter.WordItem item = WordInfoActivity.this.adapter.getWord(position);
                    Intent intent = new Intent();
                    String path = WordInfoActivity.this.lyricFilePath;
                    // file_path is only added when a lyric path is known; without it,
                    // WordDetailActivity shows an empty match list.
                    if (path != null && path.length() > 0) {
                        intent.putExtra("file_path", WordInfoActivity.this.lyricFilePath);
                    }
                    intent.putExtra("intent_extra_word_name", item.word);
                    intent.setClass(WordInfoActivity.this.context, WordDetailActivity.class);
                    WordInfoActivity.this.startActivity(intent);
                }
                menuPopup.dismiss();
            }

            @Override
            public final void onItemLongClick(int i) {
                menuPopup.getItem(i);
                menuPopup.dismiss();
            }
        };
        menuPopup.showAsDropDown(view);
    }

    @Override
    public final void onItemClick(View view, int position) {
        WordAdapter.WordItem item = this.adapter.getWord(position);
        // The lookup passes filePath, not lyricFilePath, with 0L as the mark's long value.
        new DictionaryDialog(this, 320, 400).showWord(new PlayDataStore.WordMark(item.word, this.filePath, 0L));
    }

    /**
     * Same navigation as the menu's detail entry, reached without opening the popup.
     */
    @Override
    public final void onItemLongClick(View view, int position) {
        WordAdapter.WordItem item = this.adapter.getWord(position);
        Intent intent = new Intent();
        String path = this.lyricFilePath;
        if (path != null && path.length() > 0) {
            intent.putExtra("file_path", this.lyricFilePath);
        }
        intent.putExtra("intent_extra_word_name", item.word);
        intent.setClass(this.context, WordDetailActivity.class);
        startActivity(intent);
    }
}
