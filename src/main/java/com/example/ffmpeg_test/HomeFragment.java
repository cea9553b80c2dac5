package com.example.ffmpeg_test;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.binding.PlayerLayoutBinding;
import app.datastore.PlayDataStore;
import app.datastore.ToastHelper;
import app.dialog.SegmentSettingDialog;
import app.dialog.WaveSettingPopup;
import strings.StringTable;
import widget.WaveformView;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.AppUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class HomeFragment extends Fragment {

    public interface Callback {}

    /**
     * Bound to the main looper, so messages are handled on the UI thread even when posted from
     * another thread.
     */
    public static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
        }
    }

    public static final int DEFAULT_SEG_INDEX;
    public PlayerService.PlayerServiceBinder playerServiceBinder;
    public PlayerServiceConnection playerServiceConnection;
    public RepeatService.RepeatServiceBinder repeatServiceBinder;
    public RepeatServiceConnection repeatServiceConnection;
    public ActionReceiver actionReceiver;
    public PlaybackReceiver playbackReceiver;
    public PauseReceiver pauseReceiver;
    public AlbumReceiver albumReceiver;
    public PlayerInfoReceiver playerInfoReceiver;
    public FileActionReceiver fileActionReceiver;
    public HeadsetPlugReceiver headsetReceiver;
    public LinkedList<PlayDataStore.MarkRange> markRanges;
    public String lyricFilePath;
    public HashMap<Integer, Integer> timeMap;
    public PlayerLayoutBinding binding;
    public ConstraintLayout rootLayout;
    public TextView infoText;
    public String filePath;
    public LyricAdapter lyricAdapter;
    public String mediaTitle;
    public SegmentSettingDialog segmentSettingDialog;
    public WaveSettingPopup waveSettingPopup;
    public boolean autoResume = true;
    public PlayerHelper playerHelper = null;
    public int duration = 0;
    public MyPlayer myPlayer = new MyPlayer();
    public String lastFolder = null;
    public int seekStepMs = 5000;
    public int sleepSpan = 0;
    public int playbackSpeed = 100;
    public boolean isSeeking = false;
    public int pointA = 0;
    public int pointB = 0;
    public boolean abStepEnabled = true;
    public boolean abRepeatActive = false;
    // true: navigate through the stored marks instead of the wave segments
    public boolean markMode = false;
    public float speedRatio = 1.0F;
    public int segmentIndex = 0;
    public int markIndex = 0;
    public int repeatCount = 1;
    public int defaultRepeatTimes = 3;
    public int repeatTimes = 3;
    public int markSegMuch = 10;
    public int lastSeekPosition = 0;
    public int stepValue = 1;
    public int cbPlay = 1;
    public int playMode = 2;
    public PlayDataStore dataStore = null;
    public int cacheState = 0;
    public int cbPlayMode = 1;
    public LinkedList<String> playedList = null;
    public int albumIndex = 0;
    public int albumMode = 0;
    public int lyricExist = 0;
    // bit 2: first lyric line shown, bit 1: second lyric line shown
    public byte lyricLineState = 3;
    public int lastLyricState = 0;
    public boolean lyricHidden = false;
    public boolean landActivityShown = false;
    public int lastSeekTime = 0;
    public long updateLyricTiming = 0L;
    public long lastPlayLoopTime = 0L;
    public int lastSegmentIndex = 0;
    public int lyricOffset = 0;
    public int lyricAdjust = 0;
    public ArrayList<String> logLines = new ArrayList<>();
    public boolean expired = false;
    public int markSegStatus = 0;
    public MainHandler mainHandler = new MainHandler();

    static {
        DEFAULT_SEG_INDEX = 0;
    }

    public static void adjustSegmentEdge(HomeFragment fragment, int edge, int delta) {
        int index = fragment.segmentIndex;
        // With a step value above 1, the segment under the playback position is edited instead of
        // the stored segment index.
        int target = fragment.stepValue > 1 ? fragment.binding.waveView.segmentIndexAt(fragment.playerHelper.getPosition()) : index;
        if (fragment.binding.waveView.moveSegmentEdge(target, edge, delta)) {
            fragment.currentSegment();
        } else {
            Toast.makeText(fragment.p(), StringTable.values[11], Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This only acts in play mode 1 and returns false in every other mode. The step is added as
     * given, and the direction only picks which end to wrap at.
     */
    public static boolean switchSegment(HomeFragment fragment, int direction, int step) {
        int mode = fragment.playMode;
        boolean switched = false;
        if (mode == 1) {
            int abSize = fragment.binding.waveView.getABSize();
            // Resets the repeat counter so the newly selected segment starts counting from its
            // first pass.
            fragment.repeatCount = 1;
            // step forward or backward and wrap around at both ends
            if (direction < 0) {
                if (fragment.markMode) {
                    if ((fragment.markIndex += step) <= -1) {
                        fragment.markIndex = fragment.markRanges.size() - 1;
                    }
                } else if ((fragment.segmentIndex += step) <= -1) {
                    fragment.segmentIndex = abSize - 1;
                }
            } else if (fragment.markMode) {
                if ((fragment.markIndex += step) >= fragment.markRanges.size()) {
                    fragment.markIndex = 0;
                }
            } else if ((fragment.segmentIndex += step) >= abSize) {
                fragment.segmentIndex = 0;
            }
            if (fragment.markMode) {
                int markTime = fragment.currentMarkTime();
                // A mark time of zero or below leaves playback where it is.
                if (markTime > 0) {
                    fragment.playerHelper.playFrom(markTime);
                    fragment.binding.waveView.setCurrentTime(markTime);
                }
            } else {
                WaveView.Segment segment = fragment.currentSegment();
                fragment.playerHelper.playFrom(segment.start);
                fragment.binding.waveView.setCurrentTime(segment.start);
                ToastHelper.of(fragment.m(), fragment.binding.tipAnchor)
                        .show(new StringBuilder("").append(fragment.segmentIndex + 1).append(" / ").append(abSize)
                        .toString(), 1000);
                fragment.binding.segmentIndexText.setText(new StringBuilder("").append(fragment.segmentIndex + 1).append(" / ")
                        .append(abSize).toString());
            }
            fragment.updateSegmentLength(fragment.pointB - fragment.pointA);
            switched = true;
        }
        return switched;
    }

    /**
     * This does nothing in mark mode. A result of 0 means the mark was added, and -1 shows a
     * toast. Any other result returns silently.
     */
    public static void addMarkForSegment(HomeFragment fragment) {
        if (!fragment.markMode) {
            WaveView.Segment segment = fragment.binding.waveView.getSegment(fragment.segmentIndex);
            Context context;
            String message;
            if (segment != null) {
                int result = fragment.dataStore.addMarkSegment(fragment.filePath, segment.start, segment.end, fragment.segmentIndex);
                if (result == 0) {
                    fragment.markRanges = fragment.dataStore.loadMarkSegments(fragment.filePath);
                    // Locates the new mark by its midpoint, for example a segment from 4000 to
                    // 6000 is looked up at 5000.
                    fragment.locateMark((segment.start + segment.end) / 2, 1);
                    LinkedList<PlayDataStore.MarkRange> list = fragment.markRanges;
                    // A list holding exactly one mark means the first mark was just added.
                    if (list != null && list.size() == 1) {
                        fragment.onMarksChanged();
                    }
                    return;
                }
                if (result != -1) {
                    return;
                }
                context = fragment.p();
                message = StringTable.values[33];
            } else {
                context = fragment.p();
                message = StringTable.values[32];
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void removeCurrentSegment(HomeFragment fragment) {
        int position = fragment.playerHelper.getPosition();
        int index = fragment.segmentIndex;
        if (fragment.stepValue > 1) {
            index = fragment.binding.waveView.segmentIndexAt(position);
        }
        // The count is read before removal so the removed index can be compared with the old last
        // index.
        int abSize = fragment.binding.waveView.getABSize();
        Context context;
        String message;
        if (fragment.binding.waveView.removeSegment(index)) {
            WaveView.Segment segment = fragment.currentSegment();
            fragment.repeatCount = 1;
            // Removing the last segment, for example index 4 of 5, moves playback back to the
            // first segment.
            if (index == abSize - 1) {
                fragment.segmentIndex = 0;
                segment = fragment.currentSegment();
            }
            fragment.playerHelper.playFrom(segment.start);
            context = fragment.p();
            message = StringTable.values[17];
        } else {
            context = fragment.p();
            message = StringTable.values[18];
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static int setSpeed(HomeFragment fragment, int speed) {
        PlayerHelper helper = fragment.playerHelper;
        helper.speed = speed;
        int applied = helper.applySpeed(speed);
        // The value returned by the player is stored, not the requested speed.
        fragment.dataStore.setConfig("last_speed", "" + applied);
        return applied;
    }

    public static int changeSpeed(HomeFragment fragment, int step, int save) {
        int speed = fragment.playerHelper.stepSpeed(step, save);
        // Only a save flag of 1 persists the new speed.
        if (save == 1) {
            fragment.dataStore.setConfig("last_speed", "" + speed);
        }
        return speed;
    }

    /**
     * which 0 is the hide switch, 1 is the first-line switch and 2 is the second-line switch.
     */
    public static void onLyricSwitch(HomeFragment fragment, int which, Switch hideSwitch, Switch firstLineSwitch, Switch secondLineSwitch) {
        if (which == 0) {
            if (fragment.lyricExist != 1) {
                Toast.makeText(fragment.p(), "\u6ca1\u6709\u5b57\u5e55\u6587\u4ef6", Toast.LENGTH_SHORT).show();
            } else {
                // Flips the hidden flag and branches on its new value.
                if (fragment.lyricHidden ^= true) {
                    fragment.binding.lyricView.setVisibility(View.INVISIBLE);
                    // While hidden, no line bit is set.
                    fragment.lyricLineState = 0;
                    firstLineSwitch.setVisibility(View.GONE);
                    secondLineSwitch.setVisibility(View.GONE);
                    // remember which lines were shown so they can be restored
                    if (firstLineSwitch.isChecked() && !secondLineSwitch.isChecked()) {
                        fragment.lastLyricState = 1;
                    }
                    if (!firstLineSwitch.isChecked() && secondLineSwitch.isChecked()) {
                        fragment.lastLyricState = 2;
                    }
                    if (firstLineSwitch.isChecked() && secondLineSwitch.isChecked()) {
                        fragment.lastLyricState = 0;
                    }
                } else {
                    int lastState = fragment.lastLyricState;
                    if (lastState == 0) {
                        fragment.lyricLineState = 3;
                        firstLineSwitch.setVisibility(View.VISIBLE);
                        secondLineSwitch.setVisibility(View.VISIBLE);
                        firstLineSwitch.setChecked(true);
                        secondLineSwitch.setChecked(true);
                    } else if (lastState == 1) {
                        // Restores the first line only, which is bit value 2.
                        fragment.lyricLineState = 2;
                        firstLineSwitch.setVisibility(View.VISIBLE);
                        secondLineSwitch.setVisibility(View.VISIBLE);
                        firstLineSwitch.setChecked(true);
                        secondLineSwitch.setChecked(false);
                    } else if (lastState == 2) {
                        fragment.lyricLineState = 1;
                        firstLineSwitch.setVisibility(View.VISIBLE);
                        secondLineSwitch.setVisibility(View.VISIBLE);
                        firstLineSwitch.setChecked(false);
                        secondLineSwitch.setChecked(true);
                    }
                }
                if (fragment.binding.lyricListLayout.getVisibility() == View.VISIBLE && fragment.lyricAdapter != null) {
                    fragment.refreshLyricList(true);
                }
            }
        } else if (which == 1) {
            // Unchecking the last visible line leaves no bit set, so the whole lyric view is
            // hidden through the hide switch.
            if ((fragment.lyricLineState = (byte) (firstLineSwitch.isChecked() ? fragment.lyricLineState | 2 : fragment.lyricLineState & ~2)) == 0) {
                hideSwitch.performClick();
                // Assigned after the click so this value holds whatever the click's handling
                // stored.
                fragment.lastLyricState = 1;
            }
            if (fragment.binding.lyricListLayout.getVisibility() == View.VISIBLE && fragment.lyricAdapter != null) {
                fragment.refreshLyricList(true);
            }
        } else if (which == 2) {
            if ((fragment.lyricLineState = (byte) (secondLineSwitch.isChecked() ? fragment.lyricLineState | 1 : fragment.lyricLineState & ~1)) == 0) {
                hideSwitch.performClick();
                fragment.lastLyricState = 2;
            }
            if (fragment.binding.lyricListLayout.getVisibility() == View.VISIBLE && fragment.lyricAdapter != null) {
                fragment.refreshLyricList(true);
            }
        }
        // Saved as a decimal string on every call, even when no lyric file exists.
        fragment.dataStore.putPlayInfo("last_lyric_line_state", new StringBuilder("").append(fragment.lyricLineState).toString());
    }

    public static void openLandscape(HomeFragment fragment) {
        Intent intent = new Intent();
        intent.putExtra("LyricExist", fragment.lyricExist);
        intent.putExtra("file_path", fragment.filePath);
        // 1 means playing and 2 means not playing.
        intent.putExtra("play_state", fragment.playerHelper.isPlaying() ? 1 : 2);
        intent.putExtra("lyric_line_state", fragment.lyricLineState);
        intent.putExtra("extra_play_segment_index", fragment.segmentIndex);
        // In A-B repeat the landscape screen starts at point A, otherwise at the current position.
        intent.putExtra("extra_play_segment_a_time", fragment.abRepeatActive ? fragment.pointA : fragment.playerHelper.getPosition());
        intent.putExtra("intent_extra_expire", fragment.expired ? 1 : 0);
        intent.setClass(fragment.p(), MainLandActivity.class);
        fragment.startActivity(intent);
        // This flag turns on the lyric and media-info broadcasts in updateProgress.
        fragment.landActivityShown = true;
    }

    /**
     * Worked example with duration 60000: position 58000 and offset 5000 give 60000, and position
     * 3000 and offset -5000 give 0.
     */
    public static void seekBy(HomeFragment fragment, int offset) {
        int position = fragment.playerHelper.getPosition();
        int total = fragment.duration;
        // The upper bound is applied first, so the lower-bound check below sees the already
        // shortened offset.
        if (position + offset > total) {
            offset = total - position;
        }
        // clamp the target into [0, duration]
        int target = position + (position + offset < 0 ? -position : offset);
        WaveformView waveView = fragment.binding.waveView;
        long targetTime = target;
        waveView.setCurrentTime(targetTime);
        fragment.binding.waveView.postInvalidate();
        fragment.binding.seekBar.setProgress(target);
        fragment.playerHelper.seekTo(targetTime);
    }

    public static void updateProgress(HomeFragment fragment) {
        int position = fragment.playerHelper.getPosition();
        fragment.binding.repeatCountText.setText(String.format("%d / %d", fragment.repeatCount, fragment.repeatTimes));
        if (fragment.binding.lyricTimeView.getVisibility() == View.VISIBLE) {
            fragment.binding.lyricTimeView.setCurrentTimeMillis(position);
        }
        fragment.binding.seekBar.setProgress(position);
        TextView currentTimeText = fragment.binding.currentTimeText;
        long positionTime = position;
        currentTimeText.setText(AppUtil.formatTime(positionTime, 1));
        Intent intent = new Intent("play_segment_repeat_cnt");
        int count = fragment.repeatCount;
        // The broadcast text wraps an overrun count back to 1, for example 4 with 3 repeat times
        // becomes "1 / 3". The on-screen text above still shows the raw count.
        if (count > fragment.repeatTimes) {
            count = 1;
        }
        intent.putExtra("extra_play_segment_cnt", count + " / " + fragment.repeatTimes);
        fragment.p().sendBroadcast(intent);
        long currentTimeMillis = System.currentTimeMillis();
        // The wall-clock test passes only when the current millisecond is a multiple of 5, so
        // lyric updates run on roughly one call in five, not on a fixed interval.
        if (fragment.lyricExist == 1 && !fragment.lyricHidden && currentTimeMillis % 5L == 0L) {
            fragment.updateLyric();
        }
        if (fragment.lyricExist == 1 && fragment.playMode == 2 && currentTimeMillis % 5L == 0L) {
            if (fragment.binding.lyricListLayout.getVisibility() == View.VISIBLE) {
                LyricLoader loader = LyricLoader.load(fragment.filePath);
                // The lyric offset shifts the lookup time. For example, position 10000 with offset
                // 500 matches the line that covers 10500.
                long lyricTime = fragment.lyricOffset + position;
                LyricLoader.Lyrics lyrics = loader.lyrics;
                int lineIndex;
                // find the lyric line that covers the current time, -1 if none
                search: {
                    if (lyrics != null) {
                        int size = lyrics.lines.size();
                        for (lineIndex = 0; lineIndex < size; lineIndex++) {
                            LyricLoader.LyricLine line = (LyricLoader.LyricLine) loader.lyrics.lines.get(lineIndex);
                            if (line != null && line.start <= lyricTime && line.end >= lyricTime) {
                                break search;
                            }
                        }
                    }
                    lineIndex = -1;
                }
                // A line index of 0 or -1 leaves the list position and the adapter unchanged.
                if (lineIndex > 0) {
                    fragment.binding.lyricRecycler.k0(lineIndex + 1);
                    fragment.lyricAdapter.setCurrentLine(lineIndex, positionTime);
                }
            }
            // Sent only during the last 200 ms of each wall-clock second, which thins out these
            // broadcasts.
            if (fragment.landActivityShown && currentTimeMillis % 1000L > 800L) {
                Intent lyricIntent = new Intent("LyricInfoAction");
                lyricIntent.putExtra("LyricCurTime", position);
                fragment.p().sendBroadcast(lyricIntent);
            }
        }
        if (fragment.landActivityShown) {
            Intent infoIntent = new Intent("ShowMediaInfoAction");
            infoIntent.putExtra("media_progress", position);
            infoIntent.putExtra("repeat_a_time", fragment.pointA);
            infoIntent.putExtra("repeat_b_time", fragment.pointB);
            infoIntent.putExtra("extra_play_segment_index", fragment.segmentIndex + 1 + " / " + fragment.binding.waveView.getABSize());
            // Uses the wrapped count from above, the same as the repeat broadcast.
            infoIntent.putExtra("extra_play_segment_cnt", count + " / " + fragment.repeatTimes);
            infoIntent.putExtra("LyricOffset", fragment.lyricOffset);
            fragment.p().sendBroadcast(infoIntent);
        }
    }
}
