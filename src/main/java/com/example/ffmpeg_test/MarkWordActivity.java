/*
 * Lists the words the user has bookmarked, read from the PlayDataStore singleton, and lets each
 * row be looked up, played back in its source file or removed. onCreate wires a RecyclerView to a
 * WordAdapter and calls loadWords, which rebuilds the adapter rows from the store's wordMarks map.
 * The adapter reports taps back through the WordActionListener methods. Playback is requested by
 * broadcasting a file-open intent and, when a time is known, a seek intent. Removal writes the map
 * back with saveWordMarks, reloads the list and broadcasts a count-change intent.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.Analytics;

import app.datastore.BaseActivity;
import app.datastore.PlayDataStore;
import app.dialog.DictionaryDialog;
import app.dialog.MenuPopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MarkWordActivity extends BaseActivity implements WordAdapter.WordActionListener {

    /**
     * Created in onCreate; loadWords and every click handler read rows from it, so it must exist
     * before loadWords runs.
     */
    public WordAdapter wordAdapter;
    // 标记的单词列表
    public LinkedHashMap<String, PlayDataStore.WordMark> words = new LinkedHashMap<>();

    /**
     * Reloads the marks from the store and replaces every adapter row with one WordItem per mark,
     * in the map's insertion order. After this the words field refers to the store's own map, not
     * a separate collection.
     */
    public final void loadWords() {
        PlayDataStore pds = PlayDataStore.getInstance();
        pds.loadWordMarks();
        words = pds.wordMarks;
        // Rows are cleared and the view refreshed before the empty check, so a null or empty map
        // leaves an empty list on screen instead of stale rows.
        wordAdapter.words.clear();
        wordAdapter.notifyDataSetChanged();
        if (words == null || words.size() == 0) {
            return;
        }

        // 逐条加入单词记录
        Iterator<String> iterator = words.keySet().iterator();
        while(iterator.hasNext()) {
            String wordName = iterator.next();
            // Entries whose mark is null are skipped, so the row count can be smaller than the map
            // size.
            PlayDataStore.WordMark mark = words.get(wordName);
            if (mark != null) {
                wordAdapter.words.add(new WordAdapter.WordItem(wordName, mark.filePath, mark.fileTime));
            }
        }
        wordAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_info);

        actionBarId = R.id.word_info_abc;
        title = "单词收藏";
        initActionBar();

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv_word_list);
        wordAdapter = new WordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(wordAdapter);
        wordAdapter.listener = this;

        // 加载标记过的单词
        loadWords();
    }

    @Override
    public void onItemClick(View view, int position) {
        // 显示单词详情
        WordAdapter.WordItem item = wordAdapter.getWord(position);
        // The dialog gets a new mark carrying only the word, with no file path and time 0, rather
        // than the stored mark.
        new DictionaryDialog(this,320,400).showWord(new PlayDataStore.WordMark(item.word, null, 0L));
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // 跳转到原文播放该单词位置
        WordAdapter.WordItem item = wordAdapter.getWord(position);
        // The file-open broadcast is sent even when the word has no time; only the seek broadcast
        // below needs a positive timestamp, so a row with time 0 still requests its file, just
        // without a seek.
        Intent bj = new Intent("FileListAction");
        bj.putExtra("file_path", item.filePath);
        bj.putExtra("file_from", 2);
        context.sendBroadcast(bj);

        if (item.timestamp > 0) {
            // 发送跳转时间
            Intent ni = new Intent("ActionSeekToTime");
            ni.putExtra("intent_extra_seek_time", item.timestamp);
            context.sendBroadcast(ni);
        }
        Analytics.logEvent("word", "marked word seek: " + item.word);
    }

    @Override
    public void onMoreClick(View view, int position) {
        // 跳转播放，取消收藏
        MenuPopup menu = new MenuPopup(this, null);
        ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuAdapter.MenuItem("跳转播放该单词", "seek", 0));
        menuItems.add(new MenuAdapter.MenuItem("取消收藏[长按]", "del", 0));
        menu.populate(menuItems);
        // Height scales with the item count: the 2 items here give 45.5 × 2 = 91, next to a width
        // of 160.
        menu.setSize(160, 45.5f*menuItems.size());
        menu.listener = new MenuPopup.MenuItemListener() {
            @Override
            public void onItemClick(final int menuIndex) {
                MenuAdapter.MenuItem menuItem = menu.getItem(menuIndex);
                String subName = menuItem != null ? menuItem.subtext : "";
                // A short tap acts only on the seek entry. Unlike onItemLongClick, both broadcasts
                // are skipped here and a toast is shown when the word has no positive timestamp.
                if (subName == "seek") {
                    // 跳转播放该单词
                    WordAdapter.WordItem item = wordAdapter.getWord(position);
                    if (item.timestamp > 0) {
                        Intent bj = new Intent("FileListAction");
                        bj.putExtra("file_path", item.filePath);
                        bj.putExtra("file_from", 2);
                        context.sendBroadcast(bj);

                        Intent ni = new Intent("ActionSeekToTime");
                        ni.putExtra("intent_extra_seek_time", item.timestamp);
                        context.sendBroadcast(ni);
                    } else {
                        Toast.makeText(context, "没有该单词时间信息，无法跳转", Toast.LENGTH_SHORT).show();
                    }

                    Analytics.logEvent("word", "marked word seek: " + item.word);
                    menu.dismiss();

                    return;
                }
            }

            @Override
            public void onItemLongClick(int idx) {
                MenuAdapter.MenuItem menuItem = menu.getItem(idx);
                String subName = menuItem != null ? menuItem.subtext : "";
                // Removal needs a long press on the del entry; position is the row index captured
                // when the menu was opened.
                if (subName == "del") {
                    // 取消单词收藏
                    WordAdapter.WordItem item = wordAdapter.getWord(position);
                    PlayDataStore pds = PlayDataStore.getInstance();
                    String word = item.word;
                    // The marks are reloaded from storage first, so the save writes back the
                    // freshly loaded map minus this word.
                    pds.loadWordMarks();
                    boolean ret;
                    if (pds.wordMarks.size() > 0 && pds.wordMarks.containsKey(word)) {
                        pds.wordMarks.remove(word);
                        pds.saveWordMarks();
                        ret = true;
                    } else {
                        ret = false;
                    }
                    if (ret) {
                        Toast.makeText(context,"移除成功", Toast.LENGTH_SHORT).show();

                        // 重新加载列表
                        loadWords();
                        // 发送收藏数量改变广播
                        Intent intent = new Intent("ActionFileCountChange");
                        context.sendBroadcast(intent);
                    } else {
                        Toast.makeText(context,"移除失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // The popup closes after any long press, including one on the seek entry or after
                // a failed removal.
                menu.dismiss();
            }
        };
        // 在点击的视图下方显示
        menu.showAsDropDown(view);
    }

}
