/*
 * Lists the lyric lines of one lyric file that contain a given word, opened with the file_path and
 * intent_extra_word_name extras. onCreate uses the word as the action-bar title, logs an analytics
 * event, loads the lyrics and collects the matching lines into matches. It then shows them through
 * a WordDetailAdapter whose host is this activity. When either extra is missing or empty, or
 * loading returns null, the list stays empty.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.LyricLoader;

import app.datastore.BaseActivity;

public class WordDetailActivity extends BaseActivity implements WordDetailAdapter.WordDetailHost {
    public WordDetailAdapter adapter;
    public String filePath;
    public String wordName;
    public LinkedList<LyricLoader.LyricLine> matches = new LinkedList<>();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_word_detail);
        String stringExtra = getIntent().getStringExtra("intent_extra_word_name");
        this.wordName = stringExtra;
        // Both fields are assigned before initActionBar is called, the same order WordInfoActivity
        // and WordToSpeechActivity use.
        this.actionBarId = R.id.word_detail_abc;
        this.title = stringExtra;
        initActionBar();
        this.filePath = getIntent().getStringExtra("file_path");
        String path = this.filePath;
        if (!(path == null || path.length() == 0)) {
            String word = this.wordName;
            if (!(word == null || word.length() == 0)) {
                String message = "word detail: " + this.wordName;
                Analytics.logEvent("word", message);
                LyricLoader.LyricData lyricData = LyricLoader.loadLyrics(this.filePath);
                if (lyricData != null) {
                    // Keep the lines that start with the word or contain it after a space
                    for (int i = 0; i < lyricData.lines.size(); i++) {
                        LyricLoader.LyricLine lyricLine = (LyricLoader.LyricLine) lyricData.lines.get(i);
                        // Matching ignores case but has no word boundary at the end. For the word
                        // go, "Going home" matches at index 0 and "we go" matches after a space,
                        // while "ago" does not match.
                        if (lyricLine.text.toLowerCase().indexOf(this.wordName.toLowerCase()) == 0 || lyricLine.text.toLowerCase().contains(" " + this.wordName.toLowerCase())) {
                            this.matches.add(lyricLine);
                        }
                        // or opens the second line of a two-line subtitle entry, as the word count splits them
                        else if (lyricLine.text.toLowerCase().contains("\n" + this.wordName.toLowerCase())) {
                            this.matches.add(lyricLine);
                        }
                    }
                }
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_word_detail);
        this.adapter = new WordDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.adapter);
        // adapter.lines is the same LinkedList object as matches, not a copy, so later changes to
        // matches show in the adapter.
        this.adapter.host = this;
        this.adapter.lines = this.matches;
        // Notifies only when there are matches; an empty list relies on the adapter's initial
        // state.
        if (this.matches != null && this.matches.size() != 0) {
            WordDetailAdapter wordDetailAdapter = this.adapter;
            wordDetailAdapter.lines = this.matches;
            wordDetailAdapter.notifyDataSetChanged();
        }
    }
}
