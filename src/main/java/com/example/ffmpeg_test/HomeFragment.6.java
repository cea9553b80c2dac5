package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.AppUtil;
import databinding.HomeBinding;
import app.datastore.PlayDataStore;
import app.datastore.ToastHelper;
import app.dialog.RecordDialog;
import dialog.SegmentEditor;
import dialog.SegmentSlider;
import strings.StringTable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Fragment state shared by the inner receivers below; they read and write these fields directly,
 * so every change here is visible to all receivers.
 */
public class HomeFragment extends Fragment {
    public static final int INIT_FLAG;
    public PlayerService.PlayerBinder playerBinder;
    public PlayerConnection playerConnection;
    public RepeatService.RepeatBinder repeatBinder;
    public RepeatCallback repeatConnection;
    public PauseReceiver alarmReceiver;
    public PlayControlReceiver playControlReceiver;
    public PlaybackReceiver volumeReceiver;
    public AlbumReceiver albumReceiver;
    public LinkedList<PlayDataStore.MarkRange> segments;
    public HashMap<Integer, Integer> segmentIndexMap;
    public HomeBinding binding;
    public String filePath;
    public LyricAdapter audioController;
    public String mediaTitle;
    public SegmentSlider mainDialog;
    public SegmentEditor playerHelper;
    public PlayerManager player = null;
    public int duration = 0;
    /**
     * Step for relative seeks in milliseconds; toasts show it in whole seconds, so 5000 shows as 5
     * and 1500 would show as 1.
     */
    public int seekStepMs = 5000;
    public int sleepSpan = 0;
    /**
     * Percentage applied to the segment length when computing pause spans; 100 leaves the length
     * unscaled.
     */
    public int playbackSpeed = 100;
    public boolean isSeeking = false;
    public int pointA = 0;
    public int pointB = 0;
    public boolean abStepEnabled = true;
    public boolean abRepeatActive = false;
    public boolean albumMode2 = false;
    public int segmentIndex = 0;
    public int segmentIndex2 = 0;
    public int repeatCount = 1;
    public int repeatLimit = 3;
    /**
     * Number of segments one prev/next step moves, unless checkRepeatSpan is 0, which forces a
     * step of 1.
     */
    public int abStep = 1;
    public int checkRepeatSpan = 1;
    public int playMode2 = 2;
    public PlayDataStore preferences = null;
    public int cacheIndex = 0;
    public int playMode = 1;
    public int albumIndex = 0;
    public int albumMode = 0;
    public int lastSeekFlag = 0;
    public boolean albumRepeatEnabled = false;
    public boolean hasAlbum = false;
    public int lastPlayedIndex = 0;
    public long lastUpdateTime = 0L;
    public long lastRepeatTime = 0L;
    public boolean expired = false;
    public int abSelectionState = 0;
    public MainHandler handler = new MainHandler();

    /**
     * Turns music-volume key presses into seek or segment commands, then puts the volume back so
     * the keys do not change loudness.
     */
    public final class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("123456", "media action: " + action);
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            int i = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", 0);
            // Stream type 3 is AudioManager.STREAM_MUSIC; changes to other streams are ignored.
            if (!action.equals("android.media.VOLUME_CHANGED_ACTION") || i != 3) {
                return;
            }
            // skip the change caused by restoring the previous volume below
            if (cacheIndex == 1) {
                cacheIndex = 0;
                return;
            }
            int j = preferences.getConfigInt("vol_as_cmd", 0);
            if (j != 1) {
                return;
            }
            int newVol = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
            int prevVol = bundle.getInt("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (playMode2 == 1 && player.isPlaying()) {
                if (audioManager != null) {
                    // Set the flag before restoring the volume so that the broadcast caused by the
                    // restore is skipped instead of being read as a second key press.
                    cacheIndex = 1;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prevVol, 0);
                }
                int inc = abStep;
                if (checkRepeatSpan == 0) {
                    inc = 1;
                }
                // Volume up moves back by inc segments and volume down moves forward; an unchanged
                // volume does nothing.
                if (newVol - prevVol > 0) {
                    if (showVipTip()) {
                        return;
                    }
                    HomeFragment.moveSegment(HomeFragment.this, -1, -inc);
                } else if (newVol - prevVol < 0) {
                    if (showVipTip()) {
                        return;
                    }
                    HomeFragment.moveSegment(HomeFragment.this, 1, inc);
                }
            } else if (playMode2 == 2 && player.isPlaying()) {
                if (audioManager != null) {
                    cacheIndex = 1;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prevVol, 0);
                }
                if (newVol - prevVol > 0) {
                    HomeFragment.seekBy(HomeFragment.this, -seekStepMs);
                    ToastHelper.of(m(), binding.timeText)
                            .show("后退" + (seekStepMs / 1000) + "秒", 2000);
                } else if (newVol - prevVol < 0) {
                    HomeFragment.seekBy(HomeFragment.this, seekStepMs);
                    ToastHelper.of(m(), binding.timeText)
                            .show("前进" + (seekStepMs / 1000) + "秒", 2000);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Handles play-control broadcasts. The gates below filter progressively: play, stop, exit and
     * prev/next run first, then showVipTip can stop the rest, and the last group runs only while
     * not playing.
     */
    public final class PlayControlReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int initFlag = HomeFragment.INIT_FLAG;
            if (!hasFilePath()) {
                return;
            }
            if (action.equals("PlayCtrolPlay")) {
                abSelectionState = intent.getIntExtra("extra_play_seg_record", 0);
                ToastHelper.of(m(), binding.timeText).show("播放/暂停", 600);
                // While playing and buffering, the media player resumes in place without
                // broadcasting a PlayStateResult.
                if (player.isPlaying() && player.isBuffering()) {
                    player.pauseStartTime = 0L;
                    player.mediaPlayer.start();
                    player.state = 3;
                    return;
                }
                Intent resultIntent;
                if (player.isPlaying()) {
                    pausePlayback();
                    resultIntent = new Intent("PlayStateResult");
                    resultIntent.putExtra("play_state", 2);
                } else {
                    startPlayback(0);
                    resultIntent = new Intent("PlayStateResult");
                    resultIntent.putExtra("play_state", 1);
                }
                p().sendBroadcast(resultIntent);
                return;
            }
            if (action.equals("PlayRecordRExit")) {
                abSelectionState = 0;
            } else if (action.equals("PlayCtrolStop")) {
                if (player.isPlaying()) {
                    pausePlayback();
                    Intent resultIntent = new Intent("PlayStateResult");
                    resultIntent.putExtra("play_state", 2);
                    p().sendBroadcast(resultIntent);
                }
            } else if (action.equals("PlayCtrolPrev") || action.equals("PlayCtrolNext")) {
                boolean isPrev = action.equals("PlayCtrolPrev");
                int inc = abStep;
                if (checkRepeatSpan == 0) {
                    inc = 1;
                }
                HomeFragment.moveSegment(HomeFragment.this, isPrev ? -1 : 1, isPrev ? -inc : inc);
                refreshPlayInfo();
            }
            // Every action after this point, including the fall-through from prev/next, is skipped
            // when showVipTip returns true.
            if (showVipTip()) {
                return;
            }
            if (action.equals("ActionSeekToTime")) {
                long seekTime = intent.getLongExtra("intent_extra_seek_time", -1L);
                // A missing extra (-1) or a time of 0 seeks nowhere.
                if (seekTime > 0L) {
                    if (isPlaying()) {
                        player.seekTo((int) seekTime);
                    } else {
                        int time = (int) seekTime;
                        if (playMode2 == 1) {
                            int abSize = binding.waveView.getABSize();
                            int index = binding.waveView.indexOfTime(time);
                            if (index >= 0 && index < abSize) {
                                segmentIndex = index;
                                WaveView.TimeRange range = refreshSegment();
                                player.seekTo(range.start);
                                ToastHelper.of(m(), binding.timeText)
                                        .show("" + (segmentIndex + 1) + " / " + abSize, 1000);
                                binding.titleText.setText("" + (segmentIndex + 1) + " / " + abSize);
                            }
                        }
                    }
                }
                // Runs even without a seek time, so a request carrying only "segA" jumps to point
                // A.
                if (Objects.equals(intent.getStringExtra("intent_extra_seek_pos"), "segA")) {
                    player.seekTo(pointA);
                }
            }
            if (action.equals("ActionSetAB") && isPlaying()) {
                int aTime = intent.getIntExtra("intent_extra_set_aba", 0);
                // A missing B extra defaults to the full duration.
                int bTime = intent.getIntExtra("intent_extra_set_abb", duration);
                setABPoint(-1, aTime);
                setABPoint(1, bTime);
                player.seekTo(pointA);
            }
            if (action.equals("PlayAlbumPrev")) {
                HomeFragment.playPrev(HomeFragment.this);
            } else if (action.equals("PlayAlbumNext")) {
                playNext(true);
            } else if (action.equals("PlayBlink")) {
                if (showVipTip()) {
                    return;
                }
                if (playMode2 == 2 || playMode2 == 3) {
                    HomeFragment.blink(HomeFragment.this);
                }
            } else if (action.equals("PlayResetBlink")) {
                if (playMode2 == 3) {
                    HomeFragment.resetBlink(HomeFragment.this);
                }
            }
            if (action.equals("PlayCtrolSeek")) {
                int seekBackToStart = preferences.getConfigInt("last_check_seek_back", 1);
                int orientation = intent.getIntExtra("intent_extra_seek_orientation", 1);
                if (orientation == -1) {
                    // With the config on and playMode2 equal to 1, seeking back goes to the
                    // segment start instead of stepping back seekStepMs.
                    if (seekBackToStart == 1 && playMode2 == 1) {
                        seekToTime(pointA);
                        ToastHelper.of(m(), binding.timeText).show("后退到段开始处", 2000);
                    } else {
                        HomeFragment.seekBy(HomeFragment.this, -seekStepMs);
                        ToastHelper.of(m(), binding.timeText)
                                .show("后退" + (seekStepMs / 1000) + "秒", 2000);
                    }
                } else if (orientation == 1) {
                    HomeFragment.seekBy(HomeFragment.this, seekStepMs);
                    ToastHelper.of(m(), binding.timeText)
                            .show("快进" + (seekStepMs / 1000) + "秒", 2000);
                }
                preferences.logPlay("seek time forward");
                refreshPlayInfo();
            } else if (action.equals("VolumeChangeCmd")) {
                int orientation = intent.getIntExtra("intent_extra_volume_orientation", 1);
                AudioManager audioManager = (AudioManager) p().getSystemService(Context.AUDIO_SERVICE);
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Set so the volume broadcast from the change below is skipped by
                // PlaybackReceiver.
                cacheIndex = 1;
                // one step is a tenth of the maximum volume
                int volume = orientation * streamMaxVolume / 10 + streamVolume;
                if (volume < 0) {
                    volume = 0;
                }
                if (volume > streamMaxVolume) {
                    volume = streamMaxVolume;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                ToastHelper.of(m(), binding.timeText)
                        .show(String.format("音量 %d / %d", volume, streamMaxVolume), 600);
            } else if (action.equals("RemoteCtlLyricMask")) {
                int visibility = binding.lyricMask.getVisibility();
                // 0 and 4 are View.VISIBLE and View.INVISIBLE, so the mask keeps its layout space
                // while hidden.
                binding.lyricMask.setVisibility(visibility == 0 ? 4 : 0);
            } else if (action.equals("RemoteCtlFullScreen") && AppUtil.isVideoFile(filePath)) {
                HomeFragment.toggleFullScreen(HomeFragment.this);
            }
            // Segment editing below only happens while isPlaying() is false.
            if (isPlaying()) {
                return;
            }
            if (action.equals("seek_segment_index")) {
                int aTime = intent.getIntExtra("extra_play_segment_a_time", 0);
                int index = binding.waveView.indexOfTime(aTime);
                // The same delta is passed as both arguments; a target equal to the current
                // segment is ignored.
                int delta = index - segmentIndex;
                if (delta != 0) {
                    HomeFragment.moveSegment(HomeFragment.this, delta, delta);
                }
            } else if (action.equals("PlayCtrolExpand")) {
                HomeFragment.expandSegment(HomeFragment.this, -1, 0);
                HomeFragment.expandSegment(HomeFragment.this, 2, 0);
            } else if (action.equals("PlayCtrolRemoveSeg")) {
                HomeFragment.removeSegment(HomeFragment.this);
            } else if (action.equals("PlayCtrolMarkSeg")) {
                HomeFragment.markSegment(HomeFragment.this);
            }
        }
    }

    /**
     * Receives periodic player ticks: saves position and play statistics, and enforces the A-B
     * window, repeat counting and segment advance.
     */
    public final class PlayerInfoReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("PlayerInfoAction")) {
                int start_time = intent.getIntExtra("play_time", -1);
                int stop_time = intent.getIntExtra("stop_time", -1);
                // A broadcast with neither extra set is ignored.
                if (start_time == -1 && stop_time == -1) {
                    return;
                }
                if (player.isPlaying()) {
                    int timeMillis = player.getPosition();
                    preferences.putPlayInfo("last_cur_pos", "" + timeMillis);
                }
                if (!hasFilePath()) {
                    return;
                }
                PlayDataStore.DayStat playStat = preferences.getPlayStat(filePath);
                int today_duration = playStat.today;
                int total_duration = playStat.total;
                // The statistics are multiplied by 1000 before formatting.
                binding.progressText.setText(StringTable.values[6] + AppUtil.formatTime(today_duration * 1000, 0) + StringTable.values[7] + AppUtil.formatTime(total_duration * 1000, 0));
            } else if (action.equals("PlayerRepeatCheckAction")) {
                // The wave view cursor is updated on every check, before the repeat flag is
                // tested.
                int positionMillis = player.getPosition();
                binding.waveView.setCurrentTime(positionMillis);
                binding.waveView.postInvalidate();
                int i = intent.getIntExtra("intent_extra_repeat_check", -1);
                if (i != 1) {
                    return;
                }
                if (abStepEnabled) {
                    if (!player.isPaused()) {
                        int aReg = pointA;
                        int aStep = pointB;
                        boolean isLast = false;
                        // Widen the window by bf_a before A and af_b after B, clamped to [0,
                        // duration]. For example, A=1000 and B=5000 with both at 200 give
                        // 800..5200.
                        if (abRepeatActive) {
                            int before_a = preferences.getConfigInt("bf_a", 200);
                            if (before_a > 0) {
                                aReg -= before_a;
                                if (aReg < 0) {
                                    aReg = 0;
                                }
                            }
                            int after_b = preferences.getConfigInt("af_b", 200);
                            if (after_b > 0) {
                                aStep += after_b;
                                if (aStep > duration) {
                                    aStep = duration;
                                }
                            }
                            // Only for the last segment does a position before the widened start
                            // count as leaving the window.
                            if (segmentIndex == binding.waveView.getABSize() - 1) {
                                isLast = true;
                            }
                        }
                        // End handling triggers 150 ms before the widened B, e.g. 5200 becomes
                        // 5050.
                        aStep -= 150;
                        if (positionMillis < aStep
                                && (!isLast || positionMillis >= aReg)) {
                            if (player.isBuffering()) {
                                player.mediaPlayer.start();
                                player.state = 3;
                                player.seekTarget = -1;
                            }
                        } else if (abSelectionState == 1) {
                            pausePlayback();
                            abSelectionState = 0;
                            player.seekTo(aReg);
                            Intent intent2 = new Intent("PlaySegRecordFinish");
                            p().sendBroadcast(intent2);
                        } else {
                            // The pause-between-repeats preference is read only while isPlaying();
                            // otherwise the value stays 1.
                            int sleep_when_ab = 1;
                            if (isPlaying()) {
                                sleep_when_ab = preferences.getPrefInt("last_sleep_when_ab", 0);
                            }
                            if (playbackSpeed >= 0 && isSeeking) {
                                // The segment length scaled by the speed percentage, e.g. (5000 -
                                // 1000) * 50 / 100 = 2000 ms.
                                player.timeoutMillis = ((pointB - pointA) * playbackSpeed) / 100;
                            }
                            int result = player.tickTimer();
                            // Repeat at once when the timer reports nothing left or pausing is
                            // off; otherwise pause for the span.
                            if (result <= 0 || sleep_when_ab != 1) {
                                // Replays are throttled to at most one per 300 ms after
                                // lastRepeatTime.
                                if (System.currentTimeMillis() - lastRepeatTime > 300) {
                                    player.replay();
                                }
                                if (abRepeatActive) {
                                    repeatCount++;
                                    // Once the count passes the limit there is no seek back; the
                                    // segment advance below takes over.
                                    if (repeatCount <= repeatLimit) {
                                        player.seekTo(aReg);
                                    }
                                } else {
                                    player.seekTo(aReg);
                                    // Without A-B repeat, a loop end in album mode moves on to the
                                    // next item unless playMode2 is 3.
                                    if (playMode == 2 && albumMode == 1 && playMode2 != 3) {
                                        playNext(false);
                                    }
                                }
                            } else {
                                int repeat_span = sleepSpan;
                                if (isSeeking) {
                                    repeat_span = ((pointB - pointA) * playbackSpeed) / 100;
                                }
                                // A toast and info broadcast appear only when tickTimer returns
                                // exactly 1; other positive results pause silently.
                                player.mediaPlayer.pause();
                                player.state = 8;
                                if (result == 1) {
                                    // The span is in milliseconds and shown in seconds with one
                                    // decimal, so 2500 shows as 2.5.
                                    String tip = String.format("间隔暂停%.1f秒", repeat_span * 1.0f / 1000f);
                                    ToastHelper.of(m(), binding.timeText).show(tip, repeat_span);
                                    if (hasAlbum) {
                                        Intent intent3 = new Intent("ShowMediaInfoAction");
                                        intent3.putExtra("seg_sleep_span", repeat_span);
                                        p().sendBroadcast(intent3);
                                    }
                                }
                            }
                        }
                    }
                }
                // Labelled so that moving to the next album item skips the rest of the segment
                // advance.
                segmentCheck:
                if (abRepeatActive) {
                    if (albumMode2) {
                        if (repeatCount > repeatLimit) {
                            segmentIndex2++;
                            // Wraps back to the first stored segment after the last one.
                            if (segmentIndex2 >= segments.size()) {
                                segmentIndex2 = 0;
                            }
                            repeatCount = 1;
                            int seekTime = restoreSegment();
                            player.seekTo(seekTime);
                        }
                    } else {
                        if (repeatCount > repeatLimit) {
                            // Advances by abStep segments; passing the end wraps to 0, and in
                            // album mode that hands over to playNext instead of seeking.
                            segmentIndex += abStep;
                            if (segmentIndex >= binding.waveView.getABSize()) {
                                segmentIndex = 0;
                                if (playMode == 2 && albumMode == 1) {
                                    playNext(false);
                                    break segmentCheck;
                                }
                            }
                            repeatCount = 1;
                            WaveView.TimeRange range = refreshSegment();
                            int seekTime = range.start;
                            // Start bf_a ms before the new segment, clamped at 0, to match the
                            // widened window used above.
                            int before_a = preferences.getConfigInt("bf_a", 200);
                            if (before_a > 0) {
                                seekTime -= before_a;
                                if (seekTime < 0) {
                                    seekTime = 0;
                                }
                            }
                            player.seekTo(seekTime);
                            adjustSmartRepeat(pointB - pointA);
                            ToastHelper.of(m(), binding.timeText)
                                    .show("" + (segmentIndex + 1) + " / " + binding.waveView.getABSize(), 1000);
                            binding.titleText.setText("" + (segmentIndex + 1) + " / " + binding.waveView.getABSize());
                        }
                        // With steps larger than 1, a negative findOverlap result carries a
                        // segment index as its negation; if that segment starts more than 2500 ms
                        // ahead, jump to it.
                        if (abStep > 1) {
                            int overlap_idx = binding.waveView.findOverlap(positionMillis, segmentIndex);
                            if (overlap_idx < 0) {
                                WaveView.TimeRange range = binding.waveView.getRange(-overlap_idx);
                                if (range != null) {
                                    int aStart = range.start;
                                    if (aStart - positionMillis > 2500) {
                                        player.seekTo(aStart);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when the repeat flag was 1, because the earlier return skips it.
                updateProgress(HomeFragment.this);
            } else if (action.equals("ActionRestartRecord")) {
                new RecordDialog(m()).show();
            }
        }
    }
}
