package com.example.ffmpeg_test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import binding.HomeBinding;
import app.datastore.MediaNotifier;
import app.datastore.PlayDataStore;
import datastore.ToastOkListener;
import datastore.ToastQuitListener;
import app.dialog.BaseDialog;
import app.dialog.DictionaryDialog;
import app.dialog.WaveSettingPopup;
import app.listeners.HomePanelClickListener;
import app.listeners.PlayerSurfaceCallback;
import words.WordFinder;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

public class HomeFragment extends androidx.fragment.app.m_2 {
    public PlayerService.PlayerBinder playerBinder;
    public ServiceConnections.PlayerConnection playerConnection;
    public RepeatService.RepeatBinder repeatBinder;
    public ServiceConnections.RepeatCallback repeatConnection;
    public PauseReceiver alarmReceiver;
    public AlbumReceiver albumReceiver;
    public PlaybackReceiver volumeReceiver;
    public ActionReceiver appEventReceiver;
    public LinkedList<PlayDataStore.MarkRange> segments;
    public String albumName;
    public HashMap<Integer, Integer> segmentIndexMap;
    public HomeBinding binding;
    public ConstraintLayout rootLayout;
    public TextView mTextview;
    public String fileName;
    public AudioController audioController;
    public String mediaTitle;
    public WaveSettingPopup playerHelper;
    public PlayerManager player = null;
    public int duration = 0;
    public MyPlayer player2 = new MyPlayer();
    public boolean isSeeking = false;
    public int pointA = 0;
    public int pointB = 0;
    public boolean abStepEnabled = true;
    public boolean waveAbRepeat = false;
    public boolean loopPlaying = false;
    public float speed = 1.0F;
    public int segmentIndex = 0;
    public int segmentIndex2 = 0;
    public int repeatLimit = 3;
    public int waveRepeatStep = 1;
    public int playMode2 = 2;
    public PlayDataStore preferences = null;
    public int cacheIndex = 0;
    public int playMode = 1;
    public LinkedList<String> albumFiles = null;
    public int albumIndex = 0;
    public int albumMode = 0;
    public int lyricExist = 0;
    public byte m_shortResult = 3;
    public int lastSeekFlag = 0;
    public boolean bookMark = false;
    public boolean hasAlbum = false;
    public long oldTime = 0L;
    public long lastRepeatTime = 0L;
    public int lastSegmentIndex = 0;
    public int offset = 0;
    public int skipTime = 0;
    public boolean expired = false;
    public int openCnt = 0;
    public MainHandler handler = new MainHandler();

    public interface HomeListener {}

    @Override
    public final void U() {
        D = true;
        // 记录播放位置
        if (player != null) {
            // The position is saved on every call, whether playing or not.
            int curPos = player.getPosition();
            preferences.putPlayInfo("last_cur_pos", "" + curPos);
            PlayDataStore.PlaybackExtra pbExtra = new PlayDataStore.PlaybackExtra();
            pbExtra.lastPos = curPos;
            preferences.saveExtra(fileName, pbExtra);
            // Pauses only when the app is in the background, background pause is enabled (value
            // 1), and media is playing. lastSegmentIndex becomes 1 only after such a pause.
            int lastBgPause = preferences.getPrefInt("last_background_pause", 0);
            // 如果正在播放，则暂停
            if (!SuperPlayerApplication.isForeground() && lastBgPause == 1 &&
                    player.isPlaying()) {
                pausePlayback();
                lastSegmentIndex = 1;
            }
        }
    }

    public final void pausePlayback() {
        player.mediaPlayer.pause();
        player.state = 4;
        Log.d("12345", "pause");
        binding.fullscreenButton.setVisibility(View.VISIBLE);
        binding.lockButton.setVisibility(View.INVISIBLE);
        // Passing null removes every pending callback and message on this handler, not just one
        // kind.
        handler.removeCallbacksAndMessages(null);
        MediaNotifier.getInstance(p()).updatePlayState(false, fileName);
        if (playerConnection != null) {
            try {
                playerBinder.playing = false;
                // The thread is interrupted before the unbind. unbindService throws when the
                // connection is not bound, and the catch keeps that from aborting the pause.
                if (!playerBinder.playbackThread.isInterrupted()) {
                    playerBinder.playbackThread.interrupt();
                }
                p().unbindService(playerConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (repeatConnection != null) {
            try {
                repeatBinder.stopRequested = true;
                if (!repeatBinder.thread.isInterrupted()) {
                    repeatBinder.thread.interrupt();
                }
                p().unbindService(repeatConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The position is stored both globally and per file, so playback can resume from it.
        int curPos = player.getPosition();
        // 续播
        preferences.putPlayInfo("last_cur_pos", "" + curPos);
        PlayDataStore.PlaybackExtra pbExtra = new PlayDataStore.PlaybackExtra();
        pbExtra.lastPos = curPos;
        preferences.saveExtra(fileName, pbExtra);

        // Records the time of this pause.
        lastRepeatTime = System.currentTimeMillis();
    }

    /*显示歌词行列表*/
    public final void showSegmentList(boolean shouldShow) {
        if (shouldShow) {
            binding.topLayout.setVisibility(View.INVISIBLE);
            binding.bottomLayout.setVisibility(View.INVISIBLE);
            binding.tabRow.setVisibility(View.INVISIBLE);
            binding.optionLayout.setVisibility(View.VISIBLE);

            RecyclerView recyclerView = binding.playlistView;

            // Adapter and layout manager are created once and reused on later calls.
            if (audioController == null) {
                Context context = p();
                audioController = new AudioController(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(p(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(audioController);
            }

            p();
            LyricLoader.LyricData lyricData = LyricLoader.loadLyrics(fileName);

            // With no lyric data the list panel stays visible but is left unfilled.
            if (lyricData == null) return;

            audioController.clearLines();

            audioController.displayFlags = m_shortResult;
            for (int i = 0; i < lyricData.lines.size(); i++) {
                LyricLoader.LyricLine line = lyricData.lines.get(i);
                AudioController.LyricLine lyricLine = new AudioController.LyricLine(line.text);
                // Lyric times are shifted by offset. For example, a line at 5000 with offset 300
                // starts at 4700.
                lyricLine.startTime = line.startTime - offset;
                lyricLine.duration = line.endTime - offset;
                lyricLine.subtitle = (i + 1) + ".  " + AppUtil.formatTime(line.startTime - offset, 1) + "-" + AppUtil.formatTime(line.endTime - offset, 1);

                audioController.addLine(lyricLine);
            }

            binding.playlistView.k0(segmentIndex + 1);

            // Without a file path, position 0 is used for highlighting.
            long curPos = hasFilePath() ? player.getPosition() : 0L;
            audioController.findAndHighlightLine(segmentIndex, curPos);

            // 设置监听器
            audioController.lineListener = new AudioController.LyricLineListener() {
                @Override
                public void onLineClick(int position) {
                }

                @Override
                public int adjustLine(int position, long startTime2, long duration) {
                    // The duration argument receives the line's end time (endTime - offset), so
                    // this is the midpoint of the line. For example, start 4000 and end 6000 give
                    // 5000.
                    int midPoint = (int) (startTime2 + duration) / 2;
                    int newIndex = binding.waveView.indexOfTime(midPoint);
                    int delta = newIndex - segmentIndex;
                    // Moves the segment only when the midpoint falls in a different segment than
                    // the current one.
                    if(delta != 0) {
                        moveSegment(HomeFragment.this,delta, delta);
                        binding.playlistView.k0(position+1);
                    }
                    return newIndex;
                }
            };
        } else {
            View target;
            // In mode 2 only the tab row returns. Other modes restore the top and bottom bars.
            if(playMode2 == 2) {
                target = binding.tabRow;
            } else {
                binding.topLayout.setVisibility(View.VISIBLE);
                target = binding.bottomLayout;
            }
            target.setVisibility(View.VISIBLE);
            binding.optionLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 切换到指定段并刷新波形
    public final void resetWave(int index) {
        WaveView waveView = binding.waveView;
        waveView.marks.clear();
        waveView.ranges.clear();
        waveView.curIndex = index;
        // moveToSegment is the fallback when locateSegment returns false.
        if (!waveView.locateSegment(waveView.totalCount, index)) {
            waveView.moveToSegment(index);
        }
        waveView.postInvalidate();
        refreshSegment();
    }

    public final WaveView.TimeRange refreshSegment() {
        abStepEnabled = true;
        waveAbRepeat = true;
        WaveView waveView = binding.waveView;
        int total = waveView.getAllSegTime();
        String str = "总段时长:";
        binding.progressText.setText(str  + AppUtil.formatTime(total, 0));
        String str2 = ((segmentIndex + 1) + " / " + waveView.getABSize());
        binding.titleText.setText(str2);

        // With waveRepeatStep > 1 the range spans several segments starting at segmentIndex.
        WaveView.TimeRange pos = waveRepeatStep > 1 ? binding.waveView.getRangeSpan(segmentIndex, waveRepeatStep) : binding.waveView.getRange(segmentIndex);
        if (pos != null) {
            setRepeatPoint(-1, pos.a);
            setRepeatPoint(1, pos.b);
            updateBookmarkButton((pos.a + pos.b) / 2, 0);
            // The segment broadcast goes out only when the lyric list exists or an album is
            // loaded.
            if (audioController != null || hasAlbum) {
                if(audioController != null) {
                    int pos2 = audioController.findAndHighlightLine(segmentIndex, pos.a);
                    binding.playlistView.k0(pos2 + 1);
                }

                Intent intent2 = new Intent("play_segment_index");
                intent2.putExtra("extra_play_segment_index", segmentIndex);
                intent2.putExtra("extra_play_segment_a_time", pos.a);
                p().sendBroadcast(intent2);
            }
        } else pos = new WaveView.TimeRange(0, duration);
        return pos;
    }

    /**
     * type 0 ignores time and resets to the whole file. For A or B, time -1 means the current
     * position, and the result is clamped to 0..duration. This throws if player is null, even for
     * type 0.
     */
    public final void setRepeatPoint(int type /* -1=A, 1=B, 0=全部 */, int time) {
        Objects.requireNonNull(player);

        if (type != 0) {
            if (time == -1) time = player.getPosition();
            if (time < 0) time = 0;
            else if (time > duration) time = duration;
        }

        if (type == -1) {
            pointA = time;
            abStepEnabled = true;
            binding.seekBar.setMark(0, time, "A");
            binding.waveView.setRepeatPosA(pointA);
        } else if (type == 1) {
            pointB = time;
            abStepEnabled = true;
            binding.seekBar.setMark(1, time, "B");
            binding.waveView.setRepeatPosB(pointB);
        } else if (type == 0) {
            pointA = 0;
            pointB = duration;
            binding.waveView.setRepeatPosA(0);
            binding.waveView.setRepeatPosB(pointB);
            binding.seekBar.setMark(0, pointA, "A");
            binding.seekBar.setMark(1, pointB, "B");
        }

        // 普通模式下保存 A/B 点
        if (playMode2 == 2) {
            binding.progressText.setText("该段时长:" + AppUtil.formatTime(pointB - pointA, 0));

            PlayDataStore.PlaybackExtra pbExtra = new PlayDataStore.PlaybackExtra();
            pbExtra.lRPA = pointA;
            pbExtra.lRPB = pointB;
            preferences.saveExtra(fileName, pbExtra);
        }
    }

    public static void cancelRepeatRange(HomeFragment mf) {
        // playMode2 must be 2 before setRepeatPoint runs, so the restored A/B points are written
        // back to storage.
        mf.playMode2 = 2;
        PlayDataStore.PlaybackExtra pbExtra = mf.preferences.getExtra(mf.fileName);
        int pos = 0;
        int pos2 = mf.duration;
        // Saved points are used only when lRPA >= 0 and lRPB > 0. Otherwise the range falls back
        // to 0..duration.
        if(pbExtra != null
                && pbExtra.lRPA >= 0 && pbExtra.lRPB > 0) {
            mf.pointA = pos = pbExtra.lRPA;
            mf.pointB = pos2 = pbExtra.lRPB;
            mf.setRepeatPoint(-1, pos);
        } else {
            mf.setRepeatPoint(-1, 0);
        }
        mf.setRepeatPoint(1, pos2);
        mf.binding.nextButton.setTextColor(Color.WHITE);
        Toast.makeText(mf.p(), "取消成功", Toast.LENGTH_SHORT).show();
    }

    public static void playAlbumItem(HomeFragment mf) {
        mf.preferences.getConfigInt("album_repeat_cnt", 1);
        if(mf.segmentIndexMap != null) mf.segmentIndexMap.clear();
        // Steps back one file and wraps to the last file when it passes index 0. This throws if
        // albumFiles is empty or null.
        if (--mf.albumIndex < 0) mf.albumIndex = mf.albumFiles.size() - 1;
        HashMap<Integer, Integer> map = mf.preferences.getRepeatPositions(mf.albumName);
        // 优先跳到有记录的文件
        if (map != null && map.size() > 0) {
            int start = -1;
            for (int i = mf.albumIndex; i < mf.albumFiles.size(); i++) {
                if (map.containsKey(i)) {
                    start = i;
                    break;
                }
            }
            if (start < 0) {
                for (int i = 0; i < mf.albumFiles.size(); i++) {
                    if (map.containsKey(i)) {
                        start = i;
                        break;
                    }
                }
            }
            if (start >= 0) {
                mf.albumIndex = start;
            }
        }
        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album", mf.albumName);
        intent.putExtra("play_album_index", mf.albumIndex);
        if (mf.hasAlbum) {
            String path = mf.albumFiles.get(mf.albumIndex );
            intent.putExtra("file_path", path);
            mf.loadLyric(path);
            intent.putExtra("LyricExist", mf.lyricExist);
            intent.putExtra("lyric_line_state", mf.m_shortResult);
        }
        mf.p().sendBroadcast(intent);
    }

    public static void setRepeatAroundCurrent(HomeFragment mf) {
        // playMode2 = 3 is set first so that setRepeatPoint does not persist this temporary
        // window.
        mf.playMode2 = 3;
        int pos = mf.player.getPosition();
        // Window of ±2000 ms around the current position, clamped to 0..duration. For example,
        // position 1000 gives A = 0 and B = 3000.
        mf.pointA = pos - 2000;
        mf.pointB = pos + 2000;

        if (mf.pointA < 0) mf.pointA = 0;
        if (mf.pointB > mf.duration) mf.pointB = mf.duration;

        mf.setRepeatPoint(-1, mf.pointA);
        mf.setRepeatPoint(1, mf.pointB);
        mf.binding.nextButton.setTextColor(Color.YELLOW);
    }

    /**
     * Integer math throughout. Under 3000 ms the limit scales by time/3000, and a narrow range
     * (width < 36) lowers it further. For example, time 2400 and width 30 give p = 80 - 20*1.5 =
     * 50. With repeatLimit 3 that yields 1, which is then raised to 3.
     */
    public final void adjustSmartRepeat(int time) {
        int width = binding.waveView.getRangeWidth(pointA, pointB);
        int p =  preferences.getConfigInt("smart_repeat_cnt",0);
        // Smart repeat is off when smart_repeat_cnt is 0. Each length branch also returns early
        // when its own flag (smart_less or smart_more) is 0.
        if( p == 0 ) return;

        p = preferences.getConfigInt("smart_less",0);
        int p2 = preferences.getConfigInt("smart_more",0);
        if(time < 3000) {
            if(p == 0) return;
            p = time * 100 / 3000;
            if(width < 36) {
                p = (int) (p - (50 - width) * 1.5);
            }
        }
        else if(time > 4500) {
            if(p2 == 0) return;
            p = time * 100 / 4000;
            if(width < 36) {
                p = 40;
            } else if(width > 50 && width < 75) {
                p +=  (width - 50) * 2;
            }
        } else {
            p = 100;
        }

        repeatLimit = (p * repeatLimit / 100);
        // The limit never ends below 3 once it has been adjusted.
        if(repeatLimit <= 2) repeatLimit = 3;
    }

    public final boolean showVipTip() {
        // Returns true whenever expired is set, whether the VIP page or the dialog is shown. The
        // dialog is skipped if one is already open.
        if (expired) {
            androidx.fragment.app.p_2 context = m();
            boolean can = AppUtil.checkDays(30);
            if (!can) {
                AppUtil.showVipPage(context, "");
            } else {
                if (!BaseDialog.isOpen(context)) {
                    BaseDialog dialog = new BaseDialog(context, R.layout.vip_tip_toast, 300, 180, true);
                    dialog.bindButton(R.id.toast_ok, new ToastOkListener(context, dialog));
                    dialog.bindButton(R.id.toast_quit, new ToastQuitListener(dialog));
                    dialog.show();
                }
            }
            return true;
        }
        return false;
    }

    public final int restoreSegment() {
        abStepEnabled = true;
        waveAbRepeat = true;
        // Returns 0 with no segments. segmentIndex2 must be a valid index into segments.
        if(segments == null || segments.size() <= 0) return 0;

        int a = segments.get(segmentIndex2).a;
        int b = segments.get(segmentIndex2).b;
        setRepeatPoint(-1, a);
        setRepeatPoint(1, b);

        updateBookmarkButton((a + b) / 2, 0);

        return a;
    }

    @Override
    public final View K(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return rootLayout;
    }

    public final void setControlsEnabled(boolean enabled) {
        binding.lockButton.setEnabled(enabled);
        binding.closeButton.setEnabled(enabled);
        binding.equalizerButton.setEnabled(enabled);
        binding.lyricsButton.setEnabled(enabled);
        binding.loopButton.setEnabled(enabled);
        binding.backButton.setEnabled(enabled);
        binding.favoriteButton.setEnabled(enabled);
        binding.menuButton.setEnabled(enabled);
        binding.searchButton.setEnabled(enabled);
        binding.downloadButton.setEnabled(enabled);
        binding.prevButton.setEnabled(enabled);
        binding.stopButton.setEnabled(enabled);
        binding.zoomButton.setEnabled(enabled);
        binding.nextButton.setEnabled(enabled);
        binding.rotateButton.setEnabled(enabled);
        binding.speedButton.setEnabled(enabled);
        binding.seekBar.setEnabled(enabled);
        binding.helpButton.setEnabled(enabled);
        binding.subtitleButton.setEnabled(enabled);
        binding.shuffleButton.setEnabled(enabled);
        binding.bookmarkButton.setEnabled(enabled);
        binding.volumeButton.setEnabled(enabled);
        binding.brightnessButton.setEnabled(enabled);
        binding.listButton.setEnabled(enabled);
        binding.repeatButton.setEnabled(enabled);
        binding.modeButton.setEnabled(enabled);
        binding.playButton.setEnabled(enabled);
        binding.shareButton.setEnabled(enabled);
        binding.captureButton.setEnabled(enabled);
    }

    public final void updateLyricSize() {
        PlayDataStore instance = PlayDataStore.getInstance();
        // Default text size 15.
        int p = instance.getPrefInt("last_lyric_text_size", 15);
        binding.artistText.setTextSize(p);

        if(audioController != null) {
            audioController.setFontSizeDelta(-2);
        }
    }

    public final void loadLyric(String filePath) {
        File file;
        // 音频文件隐藏视频画面
        if (AppUtil.isAudioFile( filePath)) {
            binding.surfaceView.setVisibility(View.INVISIBLE);
            binding.durationText.setVisibility(View.INVISIBLE);
            binding.noteText.setVisibility(View.VISIBLE);
        } else {
            binding.surfaceView.setVisibility(View.VISIBLE);
            binding.noteText.setVisibility(View.INVISIBLE);
        }
        lyricExist = 0;

        file = new File(AppUtil.replaceExtension(filePath, "lrc"));
        if (file.exists()) {
            binding.lyricView.setLyricFile(file.getPath());
            mediaTitle = file.getPath();
            lyricExist = 1;
        }

        // The srt file is checked after the lrc file, so srt wins when both exist.
        file = new File( AppUtil.replaceExtension(filePath, "srt"));
        if (file.exists()) {
            binding.lyricView.setLyricFile(file.getPath());
            mediaTitle = file.getPath();
            lyricExist = 1;
        }
        if (lyricExist == 0) {
            binding.lyricView.setLyricFile(null);
        }

        PlayDataStore preferences = PlayDataStore.getInstance();
        int lyricOnMain = preferences.getPrefInt("last_lyric_on_main", 0);
        if (lyricExist == 1 && lyricOnMain == 1) {
            binding.switchFour.setVisibility(View.VISIBLE);
            binding.switchTwo.setVisibility(View.VISIBLE);
            binding.switchThree.setVisibility(View.VISIBLE);
            // Bit 2 and bit 1 drive switchTwo and switchThree. switchFour is on when any bit is
            // set. The default of 3 sets both bits.
            m_shortResult = (byte) preferences.getPrefInt("last_lyric_line_state", 3);
            binding.switchFour.setChecked(m_shortResult != 0);
            binding.switchTwo.setChecked((m_shortResult & 2) == 2);
            binding.switchThree.setChecked((m_shortResult & 1) == 1);
        }

        // These views are only made visible here and never hidden.
        if (preferences.getPrefInt("last_repeat_cnt_on_main", 0) == 1) {
            binding.timePicker.setVisibility(View.VISIBLE);
            binding.statusText.setVisibility(View.VISIBLE);
        }
        // 点击歌词取词查词典
        binding.artistText.setOnTouchListener((View v, MotionEvent event) -> {
            // Only ACTION_DOWN looks up a word, and pausing depends on last_fetch_word_pause,
            // which defaults to 1.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                try {
                    String word = WordFinder.findWord((TextView) v, x, y);
                    new DictionaryDialog(m(), 320, 400)
                            .showWord(new PlayDataStore.WordMark(word, fileName, player.getPosition()));

                    if (PlayDataStore.getInstance().getPrefInt("last_fetch_word_pause", 1) == 1) {
                        if (player.isPlaying()) {
                            pausePlayback();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the touch continue to the view's other handling.
            return false;
        });
    }

    public final void initPlayer() {
            binding.overlaySurfaceView.setVisibility(View.GONE);
            binding.surfaceView.setVisibility(View.VISIBLE);
            binding.cancelButton.setVisibility(View.GONE);
            binding.okButton.setVisibility(View.GONE);

            binding.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    player.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.d("12345", "surfaceChanged: "+format+" "+width+" "+height);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
            PlayerManager.PlayerCallback callback = new PlayerManager.PlayerCallback() {
                @Override
                public void onPrepared() {
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    Log.d("12345", "onVideoSizeChanged: "+width+" "+height);
                    player.videoWidth = width;
                    player.videoHeight = height;

                    // Height follows the screen width at the video aspect, capped at the wave
                    // layout height. For example, 1920x1080 on a 1080-wide screen gives 607.5.
                    int surfaceHeight = binding.waveLayout.getHeight();
                    float width2 = AppUtil.getScreenSize(m()).width;
                    float height2 = (float) width2 * height / width;
                    if(height2 > surfaceHeight) {
                        height2 = surfaceHeight;
                    }

                    // 竖屏视频
                    if(width < height) {
                        height2 = surfaceHeight * 1f;
                        width2 = height2 * width / height;

                        binding.cancelButton.setVisibility(View.VISIBLE);
                        binding.cancelButton.setOnClickListener((view) -> {
                            binding.overlaySurfaceView.getHolder().addCallback(new PlayerSurfaceCallback(HomeFragment.this));
                            binding.cancelButton.setVisibility(View.GONE);
                            binding.okButton.setVisibility(View.VISIBLE);
                            binding.okButton.setOnClickListener(new HomePanelClickListener(HomeFragment.this));
                            PlayerListener listener = new PlayerListener(HomeFragment.this);
                            binding.surfaceView.setVisibility(View.GONE);
                            binding.overlaySurfaceView.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params2 = binding.overlaySurfaceView.getLayoutParams();
                            // The overlay is 80% of the wave layout width, with height kept at the
                            // video aspect. The +1 keeps the divisor nonzero when videoWidth is 0.
                            params2.width =(int)(binding.waveLayout.getWidth() * 0.8);
                            params2.height = params2.width * player.videoHeight / (player.videoWidth + 1);
                            binding.overlaySurfaceView.setLayoutParams(params2);
                            player.setListeners(listener);
                        });
                    }

                    // 更新 SurfaceView 大小
                    ViewGroup.LayoutParams params = binding.surfaceView.getLayoutParams();
                        params.width = (int) width2;
                        params.height = (int) height2;
                        binding.surfaceView.setLayoutParams(params);
                }

                @Override
                public void onError(int what, int extra) {
                    Log.d("12345", "media onError:" + what + "  " + extra);
                }

                @Override
                public void onCompletion() {
                    // No file name means completion does nothing.
                    if (fileName != null) {
                        Log.d("1234567", "play onCompletion");
                        // In album mode 1 under play mode 2 the next file plays. Otherwise the
                        // same file restarts.
                        if (playMode == 2 && albumMode == 1) {
                            playNext(false);
                        } else {
                            binding.fullscreenButton.setVisibility(View.VISIBLE);
                            binding.lockButton.setVisibility(View.INVISIBLE);
                            player.start();
                            binding.fullscreenButton.setVisibility(View.INVISIBLE);
                            binding.lockButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            player.setListeners(callback);
    }
}
