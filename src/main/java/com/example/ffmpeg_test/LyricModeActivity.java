/*
 * Builds the lyric list once from the launching intent: the file's lyrics, shifted by the saved
 * offset, fill a LyricAdapter, and the line for the current segment is highlighted and scrolled
 * to. Afterwards a receiver registered for the activity's lifetime moves the highlight, updates
 * the repeat count and relabels the play button. Taps on a line go to LyricSeekListener, and the
 * buttons have their own listeners, all built with this activity.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.LyricCloseClick;
import app.listeners.LyricPlayClickListener;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricLoader;

/**
 * Full-screen lyric list of the file being played. Like the landscape screen it sends commands as
 * broadcasts (play/pause, seek to a line's segment, font size) and follows the player's segment,
 * repeat count and play state broadcasts.
 */
public class LyricModeActivity extends Activity {
    public Context appContext;
    public LyricAdapter lyricAdapter;
    public RecyclerView lyricRecycler;
    public Button playButton;
    public TextView repeatCountView;
    public LyricInfoReceiver lyricInfoReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyric_mode);
        appContext = getApplicationContext();

        Intent intent = getIntent();
        String filePath = intent.getStringExtra("file_path");
        int segmentIndex = intent.getIntExtra("extra_play_segment_index", 0);
        // Read with getIntExtra and widened to long, so the sender must put it as an int; another
        // type yields the default 0.
        long segStartTime = intent.getIntExtra("extra_play_segment_a_time", 0);

        findViewById(R.id.btn_lyric_close).setOnClickListener(new LyricCloseClick(this));
        findViewById(R.id.btn_lyric_font).setOnClickListener(new LyricFontSizeClickListener(this));
        playButton = (Button) findViewById(R.id.btn_lyric_play);
        playButton.setOnClickListener(new LyricPlayClickListener(this));
        // 1 means playing, so the button offers to pause.
        showPlayState(intent.getIntExtra("play_state", 0));
        repeatCountView = (TextView) findViewById(R.id.tv_lyric_repeat_cnt);

        lyricAdapter = new LyricAdapter(this);
        lyricAdapter.displayFlags = intent.getByteExtra("lyric_line_state", (byte) 0x03);
        lyricRecycler = (RecyclerView) findViewById(R.id.rv_lyric_content);
        lyricRecycler.setLayoutManager(new LinearLayoutManager(this));
        lyricRecycler.setAdapter(lyricAdapter);
        // A missing file path loads no lyrics and leaves the list empty.
        LyricLoader.LyricData ld = filePath == null ? null : LyricLoader.loadLyrics(filePath);
        // The file's saved offset, as the player's list applies it.
        int offset = PlayDataStore.getInstance().getLyricOffset(filePath);
        if (ld != null) {
            for (int i = 0; i < ld.lines.size(); i++) {
                LyricLoader.LyricLine line = ld.lines.get(i);
                LyricAdapter.LyricLine line1 = new LyricAdapter.LyricLine(line.text);
                // Lines are shifted by subtracting the offset: a line from 12000 to 15000 with
                // offset 500 is listed with times 11500 to 14500, and its subtitle number counts
                // from 1.
                line1.startTime = line.startTime - offset;
                line1.endTime = line.endTime - offset;
                line1.subtitle = (i + 1) + ".  " + AppUtil.formatTime(line.startTime - offset, 1) + "-" + AppUtil.formatTime(line.endTime - offset, 1);
                lyricAdapter.addLine(line1);
            }
        }
        // The listener is set after the lines are in place; the scroll position is the index
        // findAndHighlightLine returns for the segment.
        lyricAdapter.lineListener = new LyricSeekListener(this);
        lyricRecycler.scrollToPosition(lyricAdapter.findAndHighlightLine(segmentIndex, segStartTime));

        IntentFilter filter = new IntentFilter();
        filter.addAction("play_segment_index");
        filter.addAction("play_segment_repeat_cnt");
        filter.addAction("PlayStateResult");
        lyricInfoReceiver = new LyricInfoReceiver();
        // Registered last, once every view the receiver touches exists; RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out.
        registerReceiver(lyricInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Any state other than 1, including the default 0, shows "播放".
     */
    public void showPlayState(int playState) {
        playButton.setText(playState == 1 ? "暂停" : "播放");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no receiver outlives the screen.
        unregisterReceiver(lyricInfoReceiver);
    }

    /**
     * An inner class, so onReceive can reach the activity's views; a receiver registered this way
     * runs onReceive on the main thread, where view updates are allowed.
     */
    public final class LyricInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("play_segment_index")) {
                int segmentIndex = intent.getIntExtra("extra_play_segment_index", 0);
                // Same int-extra rule as in onCreate.
                long segStartTime = intent.getIntExtra("extra_play_segment_a_time", 0);
                lyricRecycler.scrollToPosition(lyricAdapter.findAndHighlightLine(segmentIndex, segStartTime));
            } else if (action.equals("play_segment_repeat_cnt")) {
                repeatCountView.setText(intent.getStringExtra("extra_play_segment_cnt"));
            } else if (action.equals("PlayStateResult")) {
                showPlayState(intent.getIntExtra("play_state", 0));
            }
        }
    }
}
