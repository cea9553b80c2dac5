/*
 * Main player screen. onCreate builds the view binding, reads saved settings, registers the
 * broadcast receivers, then opens the last file or a bundled sample. onCreateView only returns
 * that prebuilt layout, so onCreate must run first. playFile and FileActionReceiver both lead into
 * onFileReady, which prepares PlayerManager, restores the file's A/B points, position and lyric
 * offset, starts the wave load and rebuilds the play-mode tabs. startPlayback binds PlayerService
 * and RepeatService and pausePlayback unbinds them; the PlayerRepeatCheckAction broadcast, handled
 * by PlayerInfoReceiver, drives the repeat loop over pointA/pointB, repeatCount and repeatLimit.
 * State lives in public fields shared by the static helpers, inner listeners and receivers, with
 * playMode2 choosing segment navigation (1), A-B repeat (2) or the short range around the playhead
 * (3).
 */
package com.example.ffmpeg_test;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.binding.PlayerLayoutBinding;
import app.datastore.FileScanner;
import app.datastore.MediaNotifier;
import app.datastore.PlayDataStore;
import app.datastore.ToastHelper;
import app.dialog.BaseDialog;
import app.dialog.DictionaryDialog;
import app.dialog.MenuPopup;
import app.dialog.RecordDialog;
import app.dialog.SegmentSettingDialog;
import app.dialog.WaveSettingPopup;
import app.listeners.AlbumShareClick;
import app.listeners.FileListLongClickListener;
import app.listeners.LyricLine1SwitchClick;
import app.listeners.HomePanelClickListener;
import app.listeners.LyricSizeListener;
import app.listeners.MainTitleLongClick;
import app.listeners.NoOpLongClick;
import app.listeners.PickerLongClickListener;
import app.listeners.PlayerGestureCallback;
import app.listeners.PlayerSurfaceCallback;
import app.listeners.RepeatPickerListener;
import app.listeners.ShowFolderClickListener;
import app.listeners.SlidePanelListener;
import app.listeners.HomeSpeedPickerListener;
import app.listeners.SuperPlayerMessageRunnable;
import app.listeners.LyricSwitchClick;
import app.listeners.LyricLine2SwitchClick;
import app.listeners.WaveTimelineView;
import app.text.WordPicker;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatTask;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.CustomImgTextButton;
import com.example.ffmpeg_test.Util.ExpireCheckTask;
import com.example.ffmpeg_test.Util.ExpireChecker;
import com.example.ffmpeg_test.Util.LogUploader;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.PartAdapter;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import com.example.ffmpeg_test.Util.SwipeTouchListener;
import com.google.android.material.tabs.TabLayout;
import permission.PermissionCallback;
import permission.PermissionHelper;
import strings.StringTable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.actionbarex.ActionBarEx;

/**
 * Fields and helpers are public, and the static helpers take the fragment as their first argument.
 * Listener classes from other packages that are constructed with this fragment can therefore read
 * and drive the same state as the inner classes.
 */
public class HomeFragment extends Fragment {

    /**
     * Marker type with no members. LoadCallback implements it, and onFileReady hands one to
     * SoundLoadTask together with the file and the split kind.
     */
    public interface Callback {}

    /**
     * Handed to SoundLoadTask: once the wave is loaded, PlaybackResumeTask locates the segment at
     * position and, unless mode is 2 (A-B), goes to its start.
     */
    public static final class LoadCallback implements Callback {
        public final HomeFragment outer;
        /**
         * Resume position in ms, taken from the file's stored PlaybackExtra.lastPos; 0 when
         * nothing positive was stored.
         */
        public final int position;
        /**
         * playMode2 as it stood right after setupPlayModeTabs selected a tab in onFileReady, so
         * the load result sees the mode the tabs restored rather than the previous file's mode.
         */
        public final int mode;

        public LoadCallback(HomeFragment outer, int position, int mode) {
            this.outer = outer;
            this.position = position;
            this.mode = mode;
        }
    }

    /**
     * Bound to the main looper, so runnables posted by startPlayback run on the UI thread.
     * pausePlayback, startPlayback and onDestroy call removeCallbacksAndMessages(null) on it,
     * which also drops a delayed start that has not fired yet.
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

    /**
     * Fixed at 0 by the static initializer below; PlayControlReceiver reads it into a local.
     */
    public static final int DEFAULT_SEG_INDEX;
    /**
     * Marked (bookmarked) ranges of the current file, loaded from PlayDataStore. Null or empty
     * means no marks. In marks mode (albumMode2) segmentIndex2 indexes into this list, so it is
     * reloaded whenever a mark is added or removed.
     */
    public LinkedList<PlayDataStore.MarkRange> segments;
    /**
     * Per album index, how many times that file has finished in sequential album play. playNext
     * uses it to replay a file album_repeat_cnt times before advancing, and clears it whenever the
     * index moves on.
     */
    public HashMap<Integer, Integer> segmentIndexMap;
    /**
     * Every view reference goes through this binding, which onCreate builds only after each
     * required view was found.
     */
    public PlayerLayoutBinding binding;
    /**
     * Root of the binding, built in onCreate and handed back unchanged by onCreateView.
     */
    public ConstraintLayout rootLayout;
    /**
     * Path of the file that last prepared successfully. onFileReady assigns it only after prepare
     * succeeds, so a failed open keeps the previous path; hasFilePath gates most commands on it.
     */
    public String filePath;
    /**
     * Adapter of the lyric list, created the first time showSegmentList(true) runs. While it is
     * null the list was never shown, and updateProgress, refreshSegment and the font handlers skip
     * it.
     */
    public LyricAdapter audioController;
    /**
     * Path of the lyric file loadLyric found. When both exist the .srt path wins because it is
     * checked last. Used to reload the lyric view after a charset change.
     */
    public String mediaTitle;
    /**
     * Segment settings dialog, created on the first tap of its button and reused afterwards, so
     * its listener is built once.
     */
    public SegmentSettingDialog mainDialog;
    /**
     * Wave settings popup, created on first use together with its zoom and wave callbacks and
     * reused afterwards.
     */
    public WaveSettingPopup playerHelper;
    /**
     * When true, onFileReady starts a SoundLoadTask thread for the file, which later applies the
     * LoadCallback.
     */
    public boolean autoResume = true;
    /**
     * Shared PlayerManager obtained in onCreate. onDestroy stops and releases its MediaPlayer and
     * clears PlayerManager.instance.
     */
    public PlayerManager player = null;
    /**
     * Length of the prepared file in ms. It is the upper bound for A/B points and relative seeks
     * and the seek bar maximum; B defaults to it.
     */
    public int duration = 0;
    public MyPlayer myPlayer = new MyPlayer();
    /**
     * Parent folder of the last file opened through playFile, with a trailing separator.
     * last_file_folder is written only when this changes.
     */
    public String lastFolder = null;
    /**
     * Seek step in ms for the seek buttons, remote seeks and volume-key seeks. Read from config
     * last_seek_step (default 5000) and updated by setting_data_change_seek_step.
     */
    public int seekStepMs = 5000;
    /**
     * Fixed pause between repeats in ms, copied into player.timeoutMillis; used while
     * sleepSpanByPercent is false.
     */
    public int sleepSpan = 0;
    /**
     * Pause between repeats as a percentage of the A-B length: with 50 and a 4000 ms range the
     * pause becomes 2000 ms.
     */
    public int sleepSpanPercent = 100;
    /**
     * Chooses the percentage pause over the fixed sleepSpan; set from last_sleep_ab_just at start
     * and by the two sleep-span setting broadcasts.
     */
    public boolean sleepSpanByPercent = false;
    /**
     * Start and end of the repeat range in ms. setRepeatPoint clamps both into [0, duration] and
     * mirrors them to the seek bar and wave view.
     */
    public int pointA = 0;
    public int pointB = 0;
    /**
     * The repeat check in PlayerInfoReceiver and the A/B nudge buttons act only while this is
     * true; refreshSegment, restoreSegment and setRepeatPoint set it.
     */
    public boolean abStepEnabled = true;
    /**
     * True while a wave segment or a mark is the repeat range. Then the repeat check widens the
     * range by bf_a/af_b, counts passes and advances after repeatLimit passes. Choosing the AB模式
     * tab clears it, so plain A-B repeats without counting.
     */
    public boolean abRepeatActive = false;
    // true: navigate through the stored marks instead of the wave segments
    public boolean albumMode2 = false;
    public float speedRatio = 1.0F;
    /**
     * 0-based index of the current wave segment. With abStep > 1 the repeat range starts here and
     * spans abStep segments.
     */
    public int segmentIndex = 0;
    /**
     * 0-based index into segments while albumMode2 is true; callers wrap or clamp it before
     * restoreSegment reads it.
     */
    public int segmentIndex2 = 0;
    /**
     * Number of the pass being played through the current range, starting at 1. Once it exceeds
     * repeatLimit the repeat check moves to the next segment or mark.
     */
    public int repeatCount = 1;
    /**
     * Base repeat count for this file: the file's stored repeatCount when positive, else config
     * last_repeat_cnt_setting; a setting broadcast can replace it.
     */
    public int repeatCount2 = 3;
    /**
     * Effective repeat limit: repeatCount2, scaled by markSegMuch/10 inside a mark and by
     * adjustSmartRepeat when the repeat check advances a segment.
     */
    public int repeatLimit = 3;
    /**
     * Repeat multiplier for marked ranges in tenths: with repeatCount2 3 and a value of 15 the
     * limit becomes 3 * 15 / 10 = 4, with 10 it stays 3.
     */
    public int markSegMuch = 10;
    /**
     * 1 while the current range's midpoint lies inside a mark, as set by updateBookmarkButton; the
     * repeat-count setting uses it to pick the scaled limit.
     */
    public int inMarkSegment = 0;
    /**
     * Number of segments per repeat unit and per prev/next step; config seg_repeat_sequent,
     * default 1.
     */
    public int abStep = 1;
    public int cbPlay = 1;
    /**
     * 1 = segment navigation (smart split, subtitle split, list or marks tabs), 2 = A-B repeat, 3
     * = the ±2 s range from setRepeatAroundCurrent. isPlaying() tests for 2.
     */
    public int playMode2 = 2;
    public PlayDataStore preferences = null;
    /**
     * Set to 1 before the app changes the music volume itself, so PlaybackReceiver drops the next
     * volume broadcast instead of reading it as a command.
     */
    public int ignoreVolumeChange = 0;
    public int cbPlayMode = 1;
    /**
     * Paths of the album being played when playMode is 2, loaded from PlayDataStore by album name.
     */
    public LinkedList<String> albumFiles = null;
    /**
     * Position of the playing file in albumFiles; persisted as last_play_album_index.
     */
    public int albumIndex = 0;
    /**
     * 0 restarts the same file on completion, 1 advances through the album; the album dialog
     * labels these 单曲循环 and 顺序播放.
     */
    public int albumMode = 0;
    /**
     * 1 when loadLyric found a .lrc or .srt beside the media file, else 0.
     */
    public int lyricExist = 0;
    // bit 2: first lyric line shown, bit 1: second lyric line shown
    public byte lyricLineState = 3;
    /**
     * Line set to bring back when lyrics are shown again: 0 both lines, 1 first only, 2 second
     * only.
     */
    public int lastLyricState = 0;
    /**
     * In the shown code this flag records lyric hiding: toggleLyricState and the lyric menu long
     * press flip it, and true means lyrics are hidden.
     */
    public boolean albumRepeatEnabled = false;
    /**
     * Set once MainLandActivity was started; from then on updateProgress sends ShowMediaInfoAction
     * and LyricInfoAction and refreshSegment sends play_segment_index.
     */
    public boolean landActivityShown = false;
    public int lastSeekTime = 0;
    public long updateLyricTiming = 0L;
    public long lastPlayLoopTime = 0L;
    public int pendingResume = 0;
    /**
     * Lyric timing shift in ms. It is added to the playback time for lookups and subtracted from
     * line times in the list; saved per file as lyricTimeOffset.
     */
    public int lyricOffset = 0;
    public int lyricAdjust = 0;
    public ArrayList<String> logLines = new ArrayList<>();
    // Expired until an expiry check answers otherwise: a check that never ran or failed counts
    // as expired.
    public boolean expired = true;
    public int markSegStatus = 0;
    public MainHandler handler = new MainHandler();

    /**
     * Each receiver below is created and registered in onCreate and unregistered in onDestroy when
     * non-null.
     */
    public FileActionReceiver fileActionReceiver;
    public HeadsetPlugReceiver headsetReceiver;
    public PlayerInfoReceiver playerInfoReceiver;
    public PlayControlReceiver playControlReceiver;
    public PlaybackReceiver volumeReceiver;
    public SettingReceiver settingReceiver;
    public ActionReceiver appEventReceiver;
    public String albumName;
    /**
     * Title text view; a long press toggles it between the file name and the full path.
     */
    public TextView fileNameView;
    public boolean firstShow = true;
    public int state = 0;
    public String pendingPath = null;
    public int counter = 0;
    public int repeatIndex = 0;
    /**
     * 1 = single file, 2 = album; persisted as last_play_file_from.
     */
    public int playMode = 1;
    public int albumState = 0;
    public int displayMode = 0;
    public boolean toggled = false;
    public int lastSeekFlag = 0;
    public boolean inBackground = false;
    public int lastPlayedIndex = 0;
    /**
     * 0 = wave split by sound (智能断句), 1 = split by subtitle lines (字幕断句); passed to the wave load
     * and to SoundLoadTask.
     */
    public int lyricSyncEnabled = 0;
    /**
     * Set when PlayerService connects after startPlayback; pausePlayback clears its playing flag,
     * interrupts its thread and unbinds.
     */
    public PlayerService.PlayerBinder playerBinder;
    public ServiceConnection playerConnection;
    /**
     * RepeatService binder; its thread runs a RepeatTask until pausePlayback sets stopRequested
     * and interrupts it.
     */
    public RepeatService.RepeatBinder repeatBinder;
    public ServiceConnection repeatConnection;
    public boolean loopPlaying = false;
    public boolean bookMark = false;
    public boolean hasAlbum = false;
    public long oldTime = 0L;
    public long lastRepeatTime = 0L;
    public int skipTime = 0;
    public int openCnt = 0;
    public boolean auxFlag = false;
    public int auxState = 0;
    public int lastPlayPosition = 0;
    public long lastUpdateTime = 0L;
    public int auxIndex = 0;
    /**
     * 0 makes prev/next move one segment at a time; any other value moves abStep segments.
     */
    public int checkRepeatSpan = 1;
    /**
     * 1 while a range is played for recording, from PlayCtrolPlay's extra_play_seg_record. At the
     * range end the repeat check pauses, resets this to 0 and broadcasts PlaySegRecordFinish.
     */
    public int abSelectionState = 0;
    /**
     * Wave zoom multiplier applied to the base px time, kept within 0.2 to 3.0 in steps of 0.2.
     */
    public float waveZoom = 1.0f;
    public boolean initialized = false;
    public int lastCheckSeekBack = 0;
    public boolean ExpiredSoft = false;
    public int repeatInterval = 2;
    public boolean seekPending = false;
    public long lastClickTime = 0L;
    public int clickCount = 0;

    static {
        DEFAULT_SEG_INDEX = 0;
    }

    /**
     * Moves one edge of a wave segment by delta ms through moveSegmentEdge and reapplies the range
     * on success, otherwise shows a toast. Callers pass -1 with btn_seg_ALeft, 1 with ARight, -2
     * with BLeft and 2 with BRight, with delta 0 on a tap and 1000 on a long press. With abStep >
     * 1 the edited segment is the one under the playhead, since the range then spans several
     * segments.
     */
    public static void setRepeatRange(HomeFragment fragment, int edge, int delta) {
        int index = fragment.segmentIndex;
        int target = fragment.abStep > 1 ? fragment.binding.waveView.segmentIndexAt(fragment.player.getPosition()) : index;
        if (fragment.binding.waveView.moveSegmentEdge(target, edge, delta)) {
            fragment.refreshSegment();
        } else {
            Toast.makeText(fragment.getContext(), StringTable.values[11], Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps through segments only in segment mode (playMode2 1) and returns whether it did; in any
     * other mode nothing changes and false comes back. direction picks which wrap test runs and
     * step is added as is, so callers pass matching signs. Wrapping lands on the far end, not by
     * the overshoot: with 10 segments, index 1 and step -3 gives 9, and index 8 with step 3 gives
     * 0. repeatCount restarts at 1 for the new segment.
     */
    public static boolean moveSegment(HomeFragment fragment, int direction, int step) {
        int mode = fragment.playMode2;
        boolean switched = false;
        if (mode == 1) {
            int abSize = fragment.binding.waveView.getABSize();
            fragment.repeatCount = 1;
            // step forward or backward and wrap around at both ends
            if (direction < 0) {
                if (fragment.albumMode2) {
                    if ((fragment.segmentIndex2 += step) <= -1) {
                        fragment.segmentIndex2 = fragment.segments.size() - 1;
                    }
                } else if ((fragment.segmentIndex += step) <= -1) {
                    fragment.segmentIndex = abSize - 1;
                }
            } else if (fragment.albumMode2) {
                if ((fragment.segmentIndex2 += step) >= fragment.segments.size()) {
                    fragment.segmentIndex2 = 0;
                }
            } else if ((fragment.segmentIndex += step) >= abSize) {
                fragment.segmentIndex = 0;
            }
            // In marks mode restoreSegment sets A/B from the mark and returns its start. 0 comes
            // back both for an empty list and for a mark starting at 0, and neither causes a seek.
            if (fragment.albumMode2) {
                int markTime = fragment.restoreSegment();
                if (markTime > 0) {
                    fragment.player.seekTo(markTime);
                    fragment.binding.waveView.setCurrentTime(markTime);
                }
            } else {
                // refreshSegment applies the new segment's range to A/B and returns it, so the
                // seek and the 1-based "n / total" toast and title follow the new index.
                WaveView.TimeRange segment = fragment.refreshSegment();
                fragment.player.seekTo(segment.start);
                fragment.binding.waveView.setCurrentTime(segment.start);
                ToastHelper.of(fragment.getActivity(), fragment.binding.timeText)
                        .show(new StringBuilder("").append(fragment.segmentIndex + 1).append(" / ").append(abSize)
                        .toString(), 1000);
                fragment.binding.titleText.setText(new StringBuilder("").append(fragment.segmentIndex + 1).append(" / ")
                        .append(abSize).toString());
            }
            // pointA/pointB were just set by restoreSegment or refreshSegment, so this shows the
            // new range's length.
            fragment.updateSegmentLength(fragment.pointB - fragment.pointA);
            switched = true;
        }
        return switched;
    }

    /**
     * Adds the current wave segment as a mark; in marks mode it does nothing. addMarkSegment's 0
     * means added, -1 gets a toast, any other code is silent; a missing wave range gets its own
     * toast.
     */
    public static void addMarkForSegment(HomeFragment fragment) {
        if (!fragment.albumMode2) {
            WaveView.TimeRange segment = fragment.binding.waveView.getRange(fragment.segmentIndex);
            Context context;
            String message;
            if (segment != null) {
                int result = fragment.preferences.addMarkSegment(fragment.filePath, segment.start, segment.end, fragment.segmentIndex);
                if (result == 0) {
                    // Reloads so segments matches the store, then refreshes the mark button using
                    // the segment's midpoint: a segment 4000..6000 tests 5000.
                    fragment.segments = fragment.preferences.loadMarkSegments(fragment.filePath);
                    fragment.updateBookmarkButton((segment.start + segment.end) / 2, 1);
                    LinkedList<PlayDataStore.MarkRange> list = fragment.segments;
                    // The first mark makes the 播放收藏 tab available, so the tabs are rebuilt;
                    // setupPlayModeTabs reselects a tab, which reruns that mode's setup.
                    if (list != null && list.size() == 1) {
                        fragment.setupPlayModeTabs();
                    }
                    return;
                }
                if (result != -1) {
                    return;
                }
                context = fragment.getContext();
                message = StringTable.values[33];
            } else {
                context = fragment.getContext();
                message = StringTable.values[32];
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the segment at segmentIndex, or the one under the playhead when abStep > 1, then
     * seeks to the start of the range now at segmentIndex and confirms with a toast; a failed
     * removal only toasts.
     */
    public static void removeCurrentSegment(HomeFragment fragment) {
        int position = fragment.player.getPosition();
        int index = fragment.segmentIndex;
        if (fragment.abStep > 1) {
            index = fragment.binding.waveView.segmentIndexAt(position);
        }
        // Count taken before removal, so abSize - 1 is the old last index. Removing segment 4 of 5
        // would leave segmentIndex past the new end, so it wraps to 0 and the range is applied
        // again.
        int abSize = fragment.binding.waveView.getABSize();
        Context context;
        String message;
        if (fragment.binding.waveView.removeSegment(index)) {
            WaveView.TimeRange segment = fragment.refreshSegment();
            fragment.repeatCount = 1;
            if (index == abSize - 1) {
                fragment.segmentIndex = 0;
                segment = fragment.refreshSegment();
            }
            fragment.player.seekTo(segment.start);
            context = fragment.getContext();
            message = StringTable.values[17];
        } else {
            context = fragment.getContext();
            message = StringTable.values[18];
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the requested percent on the player, applies it and saves what setSpeed returned as
     * last_speed, so the picker and the next file use the applied value.
     */
    public static int setPlaybackSpeed(HomeFragment fragment, int speed) {
        PlayerManager helper = fragment.player;
        helper.speedPercent = speed;
        int applied = helper.setSpeed(speed);
        fragment.preferences.setConfig("last_speed", "" + applied);
        return applied;
    }

    /**
     * Passes the value and mode to setPlaybackValue. Callers use 1 for speed and 2 for pitch, and
     * only mode 1 is saved as last_speed. Returns the value the player reports.
     */
    public static int adjustSpeed(HomeFragment fragment, int step, int save) {
        int speed = fragment.player.setPlaybackValue(step, save);
        if (save == 1) {
            fragment.preferences.setConfig("last_speed", "" + speed);
        }
        return speed;
    }

    /**
     * Handles the lyric switches: which 0 is the show/hide switch, 1 the first-line switch, 2 the
     * second-line switch. lyricLineState holds 2 for the first line and 1 for the second, so 3
     * shows both; the result is saved as last_lyric_line_state in every case.
     */
    public static void toggleLyricState(HomeFragment fragment, int which, Switch hideSwitch, Switch firstLineSwitch, Switch secondLineSwitch) {
        if (which == 0) {
            // Without a lyric file only a toast is shown; the unchanged state is still saved at
            // the end.
            if (fragment.lyricExist != 1) {
                Toast.makeText(fragment.getContext(), "\u6ca1\u6709\u5b57\u5e55\u6587\u4ef6", Toast.LENGTH_SHORT).show();
            } else {
                // Flips the hidden flag and tests the new value: true hides the lyric view and
                // both line switches and sets the state to 0.
                if (fragment.albumRepeatEnabled ^= true) {
                    fragment.binding.lyricView.setVisibility(View.INVISIBLE);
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
                    // Showing again restores lastLyricState: 0 gives both lines (state 3), 1 the
                    // first line only (state 2), 2 the second only (state 1).
                    int lastState = fragment.lastLyricState;
                    if (lastState == 0) {
                        fragment.lyricLineState = 3;
                        firstLineSwitch.setVisibility(View.VISIBLE);
                        secondLineSwitch.setVisibility(View.VISIBLE);
                        firstLineSwitch.setChecked(true);
                        secondLineSwitch.setChecked(true);
                    } else if (lastState == 1) {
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
                // A visible lyric list is rebuilt so its display flags follow the new state.
                if (fragment.binding.optionLayout.getVisibility() == View.VISIBLE && fragment.audioController != null) {
                    fragment.showSegmentList(true);
                }
            }
        } else if (which == 1) {
            // Sets or clears bit 2 from the first-line switch; state 2 with the switch turned off
            // gives 0. If no line is left, performClick runs the hide switch's click handler, and
            // lastLyricState is then forced to 1 so showing again brings this line back.
            if ((fragment.lyricLineState = (byte) (firstLineSwitch.isChecked() ? fragment.lyricLineState | 2 : fragment.lyricLineState & ~2)) == 0) {
                hideSwitch.performClick();
                fragment.lastLyricState = 1;
            }
            if (fragment.binding.optionLayout.getVisibility() == View.VISIBLE && fragment.audioController != null) {
                fragment.showSegmentList(true);
            }
        } else if (which == 2) {
            // Same for bit 1 and the second-line switch: state 1 turned off gives 0, hides lyrics
            // and remembers the second line (2).
            if ((fragment.lyricLineState = (byte) (secondLineSwitch.isChecked() ? fragment.lyricLineState | 1 : fragment.lyricLineState & ~1)) == 0) {
                hideSwitch.performClick();
                fragment.lastLyricState = 2;
            }
            if (fragment.binding.optionLayout.getVisibility() == View.VISIBLE && fragment.audioController != null) {
                fragment.showSegmentList(true);
            }
        }
        fragment.preferences.putPlayInfo("last_lyric_line_state", new StringBuilder("").append(fragment.lyricLineState).toString());
    }

    /**
     * Starts MainLandActivity with the file, play state (1 playing, 2 paused), lyric state,
     * segment index and expiry as 1/0. The segment time sent is pointA while a segment is active,
     * else the current position.
     */
    public static void openLandscape(HomeFragment fragment) {
        Intent intent = new Intent();
        intent.putExtra("LyricExist", fragment.lyricExist);
        intent.putExtra("file_path", fragment.filePath);
        intent.putExtra("play_state", fragment.player.isPlaying() ? 1 : 2);
        intent.putExtra("lyric_line_state", fragment.lyricLineState);
        intent.putExtra("extra_play_segment_index", fragment.segmentIndex);
        intent.putExtra("extra_play_segment_a_time", fragment.abRepeatActive ? fragment.pointA : fragment.player.getPosition());
        intent.putExtra("intent_extra_expire", fragment.expired ? 1 : 0);
        intent.setClass(fragment.getContext(), MainLandActivity.class);
        fragment.startActivity(intent);
        // From here on updateProgress and refreshSegment also broadcast to the landscape screen.
        fragment.landActivityShown = true;
    }

    /**
     * Seeks by a relative offset clamped to [0, duration]. With duration 60000 and position 58000,
     * +5000 becomes +2000 and lands on 60000; with position 3000, -5000 is cut to -3000 and lands
     * on 0. The wave cursor and seek bar move before the player seeks.
     */
    public static void seekBy(HomeFragment fragment, int offset) {
        int position = fragment.player.getPosition();
        int total = fragment.duration;
        if (position + offset > total) {
            offset = total - position;
        }
        // clamp the target into [0, duration]
        int target = position + (position + offset < 0 ? -position : offset);
        WaveView waveView = fragment.binding.waveView;
        long targetTime = target;
        waveView.setCurrentTime(targetTime);
        fragment.binding.waveView.postInvalidate();
        fragment.binding.seekBar.setProgress(target);
        fragment.player.seekToMillis(targetTime);
    }

    /**
     * Refreshes the repeat counter, lyric view, seek bar and time label from the current position
     * and broadcasts the counter. Each PlayerRepeatCheckAction ends with this, and the repeat info
     * view calls it on tap.
     */
    public static void updateProgress(HomeFragment fragment) {
        int position = fragment.player.getPosition();
        fragment.binding.abPanel.setText(String.format("%d / %d", fragment.repeatCount, fragment.repeatLimit));
        if (fragment.binding.lyricView.getVisibility() == View.VISIBLE) {
            fragment.binding.lyricView.setCurrentTimeMillis(position);
        }
        fragment.binding.seekBar.setProgress(position);
        TextView currentTimeText = fragment.binding.lyricTimeText;
        long positionTime = position;
        currentTimeText.setText(AppUtil.formatTime(positionTime, 1));
        Intent intent = new Intent("play_segment_repeat_cnt");
        // A count past the limit means the range is about to change, so 1 is shown instead: pass 4
        // of 3 appears as "1 / 3".
        int count = fragment.repeatCount;
        if (count > fragment.repeatLimit) {
            count = 1;
        }
        intent.putExtra("extra_play_segment_cnt", count + " / " + fragment.repeatLimit);
        fragment.getContext().sendBroadcast(intent);
        long currentTimeMillis = System.currentTimeMillis();
        // Lyric text is updated only when the millisecond clock is a multiple of 5, which thins
        // these updates without a counter; hidden lyrics skip it.
        if (fragment.lyricExist == 1 && !fragment.albumRepeatEnabled && currentTimeMillis % 5L == 0L) {
            fragment.updateLyric();
        }
        // The list highlight follows playback only in A-B mode with a lyric file and the list
        // visible, using the same clock test.
        if (fragment.lyricExist == 1 && fragment.playMode2 == 2 && currentTimeMillis % 5L == 0L) {
            if (fragment.binding.optionLayout.getVisibility() == View.VISIBLE) {
                LyricLoader loader = LyricLoader.getInstance(fragment.filePath);
                // Lines are searched at playback time plus lyricOffset, matching how updateLyric
                // looks them up.
                long lyricTime = fragment.lyricOffset + position;
                LyricLoader.LyricData lyrics = loader.lyrics;
                int lineIndex;
                // find the lyric line that covers the current time, -1 if none
                search: {
                    if (lyrics != null) {
                        int size = lyrics.lines.size();
                        for (lineIndex = 0; lineIndex < size; lineIndex++) {
                            LyricLoader.LyricLine line = (LyricLoader.LyricLine) loader.lyrics.lines.get(lineIndex);
                            if (line != null && line.startTime <= lyricTime && line.endTime >= lyricTime) {
                                break search;
                            }
                        }
                    }
                    lineIndex = -1;
                }
                // A line index of -1 leaves the list position and the adapter unchanged.
                if (lineIndex >= 0) {
                    // Scrolls one past the line index, the same +1 used by refreshSegment and
                    // showSegmentList.
                    fragment.binding.playlistView.scrollToPosition(lineIndex + 1);
                    fragment.audioController.findAndHighlightLine(lineIndex, positionTime);
                }
            }
            // The landscape screen gets the lyric time only when the clock's millisecond part is
            // above 800, roughly a fifth of calls.
            if (fragment.landActivityShown && currentTimeMillis % 1000L > 800L) {
                Intent lyricIntent = new Intent("LyricInfoAction");
                lyricIntent.putExtra("LyricCurTime", position);
                fragment.getContext().sendBroadcast(lyricIntent);
            }
        }
        // The landscape screen gets position, A/B, a 1-based segment text such as "4 / 10", the
        // counter and the lyric offset on every call.
        if (fragment.landActivityShown) {
            Intent infoIntent = new Intent("ShowMediaInfoAction");
            infoIntent.putExtra("media_progress", position);
            infoIntent.putExtra("repeat_a_time", fragment.pointA);
            infoIntent.putExtra("repeat_b_time", fragment.pointB);
            infoIntent.putExtra("extra_play_segment_index", fragment.segmentIndex + 1 + " / " + fragment.binding.waveView.getABSize());
            infoIntent.putExtra("extra_play_segment_cnt", count + " / " + fragment.repeatLimit);
            infoIntent.putExtra("LyricOffset", fragment.lyricOffset);
            fragment.getContext().sendBroadcast(infoIntent);
        }
    }

	/**
	 * Handles the panel-hide switch. Checked hides the top, bottom and tab rows. Unchecked,
	 * outside A-B mode it shows the top and bottom rows, and in A-B mode only the tab row; the
	 * parameter view is reused as the row to show.
	 */
	public final class HideAbPanelClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {

			if (view.getId() == R.id.switch_hide_ab_panel) {

				int i;

				if (binding.switchOne.isChecked()) {

					binding.topLayout.setVisibility(View.INVISIBLE);
					binding.bottomLayout.setVisibility(View.INVISIBLE);
					i = View.INVISIBLE;
					view = binding.tabRow;
				} else if (!isPlaying()) {
					binding.topLayout.setVisibility(View.VISIBLE);
					i = View.VISIBLE;
					view = binding.bottomLayout;
				} else {
					i = View.VISIBLE;
					view = binding.tabRow;
				}

				view.setVisibility(i);
			}
		}
	}

	/**
	 * Tapping the repeat counter redraws it and the rest of the progress display at once.
	 */
	public final class RepeatInfoClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {

			if (view.getId() == R.id.textRepeatInfo) {
				HomeFragment.updateProgress(HomeFragment.this);
			}
		}
	}

	/**
	 * btn_A sets A and btn_B sets B at the current position; -1 as time asks setRepeatPoint for
	 * the playhead, which it clamps into the file.
	 */
	public final class AbSetClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {

			String str = "A";

			int id = view.getId();

			if (id != R.id.btn_A) {

				if (id == R.id.btn_B) {

					str = "B";

					setRepeatPoint(1, -1);
				}
			} else {
				setRepeatPoint(-1, -1);
			}

			// Logs which point was set as "ab set A" or "ab set B".
			preferences.logPlay("ab set " + str);
		}
	}

	/**
	 * Builds the player view binding by looking up every required view, then loads settings,
	 * registers receivers, wires listeners and pickers, and opens the file to resume. A missing
	 * view leaves the nested chain and ends in the NullPointerException at the bottom.
	 */
	@Override
	public final void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		// i always holds the id of the view being looked up, so when a lookup returns null the
		// exception after the chain can name that view.
		int i = R.id.areaAutoPlay;

		// Inflated without a parent; the resulting root is kept and returned later by
		// onCreateView.
		View view = getLayoutInflater().inflate(R.layout.fragment_home, null, false);

		ConstraintLayout constraintLayout = ViewBindings.findChildViewById(view, R.id.areaAutoPlay);

		if (constraintLayout != null) {

			i = R.id.areaAutoPlay2;

			ConstraintLayout constraintLayout8 = ViewBindings.findChildViewById(view, R.id.areaAutoPlay2);

			if (constraintLayout8 != null) {

				i = R.id.areaCommonPlay;

				LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.areaCommonPlay);

				if (linearLayout != null) {

					i = R.id.backgroundView;

					if (ViewBindings.findChildViewById(view, R.id.backgroundView) != null) {

						i = R.id.btn_A;

						CustomImgTextButton customImgTextButton = ViewBindings.findChildViewById(view, R.id.btn_A);

						if (customImgTextButton != null) {

							i = R.id.btn_ALeft;

							CustomImgTextButton customImgTextButton1 = ViewBindings.findChildViewById(view, R.id.btn_ALeft);

							if (customImgTextButton1 != null) {

								i = R.id.btn_ARight;

								CustomImgTextButton customImgTextButton2 = ViewBindings.findChildViewById(view, R.id.btn_ARight);

								if (customImgTextButton2 != null) {

									i = R.id.btn_addDot;

									CustomImgTextButton customImgTextButton3 = ViewBindings.findChildViewById(view, R.id.btn_addDot);

									if (customImgTextButton3 != null) {

										i = R.id.btn_B;

										CustomImgTextButton customImgTextButton4 = ViewBindings.findChildViewById(view, R.id.btn_B);

										if (customImgTextButton4 != null) {

											i = R.id.btn_BLeft;

											CustomImgTextButton customImgTextButton5 = ViewBindings.findChildViewById(view, R.id.btn_BLeft);

											if (customImgTextButton5 != null) {

												i = R.id.btn_BRight;

												CustomImgTextButton customImgTextButton6 = ViewBindings.findChildViewById(view, R.id.btn_BRight);

												if (customImgTextButton6 != null) {

													i = R.id.btn_blink_play;

													CustomImgTextButton customImgTextButton7 = ViewBindings.findChildViewById(view, R.id.btn_blink_play);

													if (customImgTextButton7 != null) {

														i = R.id.btn_insertDot;

														CustomImgTextButton customImgTextButton8 = ViewBindings.findChildViewById(view, R.id.btn_insertDot);

														if (customImgTextButton8 != null) {

															i = R.id.btn_left_shift;

															CustomImgTextButton customImgTextButton9 = ViewBindings.findChildViewById(view, R.id.btn_left_shift);

															if (customImgTextButton9 != null) {

																i = R.id.btn_lyric_expand;

																ImageButton imageButton = ViewBindings.findChildViewById(view, R.id.btn_lyric_expand);

																if (imageButton != null) {

																	i = R.id.btn_mark_seg;

																	CustomImgTextButton customImgTextButton10 = ViewBindings.findChildViewById(view, R.id.btn_mark_seg);

																	if (customImgTextButton10 != null) {

																		i = R.id.btn_mergeDot;

																		CustomImgTextButton customImgTextButton11 = ViewBindings.findChildViewById(view, R.id.btn_mergeDot);

																		if (customImgTextButton11 != null) {

																			i = R.id.btn_next_seg;

																			CustomImgTextButton customImgTextButton12 = ViewBindings.findChildViewById(view, R.id.btn_next_seg);

																			if (customImgTextButton12 != null) {

																				i = R.id.btn_part_more;

																				CustomImgTextButton customImgTextButton13 = ViewBindings.findChildViewById(view, R.id.btn_part_more);

																				if (customImgTextButton13 != null) {

																					i = R.id.btn_pause;

																					ImageButton imageButton1 = ViewBindings.findChildViewById(view, R.id.btn_pause);

																					if (imageButton1 != null) {

																						i = R.id.btn_play;

																						ImageButton imageButton2 = ViewBindings.findChildViewById(view, R.id.btn_play);

																						if (imageButton2 != null) {

																							i = R.id.btn_prev_seg;

																							CustomImgTextButton customImgTextButton14 = ViewBindings.findChildViewById(view, R.id.btn_prev_seg);

																							if (customImgTextButton14 != null) {

																								i = R.id.btn_record;

																								CustomImgTextButton customImgTextButton15 = ViewBindings.findChildViewById(view, R.id.btn_record);

																								if (customImgTextButton15 != null) {

																									i = R.id.btn_removeDot;

																									CustomImgTextButton customImgTextButton16 = ViewBindings.findChildViewById(view, R.id.btn_removeDot);

																									if (customImgTextButton16 != null) {

																										i = R.id.btn_reset_ab;

																										CustomImgTextButton customImgTextButton17 = ViewBindings.findChildViewById(view, R.id.btn_reset_ab);

																										if (customImgTextButton17 != null) {

																											i = R.id.btn_right_shift;

																											CustomImgTextButton customImgTextButton18 = ViewBindings.findChildViewById(view, R.id.btn_right_shift);

																											if (customImgTextButton18 != null) {

																												i = R.id.btn_seekBack;

																												ImageButton imageButton3 = ViewBindings.findChildViewById(view, R.id.btn_seekBack);

																												if (imageButton3 != null) {

																													i = R.id.btn_seekBack2;

																													CustomImgTextButton customImgTextButton19 = ViewBindings.findChildViewById(view, R.id.btn_seekBack2);

																													if (customImgTextButton19 != null) {

																														i = R.id.btn_seekForward;

																														ImageButton imageButton4 = ViewBindings.findChildViewById(view, R.id.btn_seekForward);

																														if (imageButton4 != null) {

																															i = R.id.btn_seekForward2;

																															CustomImgTextButton customImgTextButton20 = ViewBindings.findChildViewById(view, R.id.btn_seekForward2);

																															if (customImgTextButton20 != null) {

																																i = R.id.btn_seg_ALeft;

																																CustomImgTextButton customImgTextButton21 = ViewBindings.findChildViewById(view, R.id.btn_seg_ALeft);

																																if (customImgTextButton21 != null) {

																																	i = R.id.btn_seg_ARight;

																																	CustomImgTextButton customImgTextButton22 = ViewBindings.findChildViewById(view, R.id.btn_seg_ARight);

																																	if (customImgTextButton22 != null) {

																																		i = R.id.btn_seg_BLeft;

																																		CustomImgTextButton customImgTextButton23 = ViewBindings.findChildViewById(view, R.id.btn_seg_BLeft);

																																		if (customImgTextButton23 != null) {

																																			i = R.id.btn_seg_BRight;

																																			CustomImgTextButton customImgTextButton24 = ViewBindings.findChildViewById(view, R.id.btn_seg_BRight);

																																			if (customImgTextButton24 != null) {

																																				i = R.id.btn_segMore;

																																				CustomImgTextButton customImgTextButton25 = ViewBindings.findChildViewById(view, R.id.btn_segMore);

																																				if (customImgTextButton25 != null) {

																																					i = R.id.btn_setting_wave;

																																					ImageButton imageButton5 = ViewBindings.findChildViewById(view, R.id.btn_setting_wave);

																																					if (imageButton5 != null) {

																																						ConstraintLayout constraintLayout1 = (ConstraintLayout) view;

																																						i = R.id.ctrMaskViewSegInfo;

																																						TextView textView = ViewBindings.findChildViewById(view, R.id.ctrMaskViewSegInfo);

																																						if (textView != null) {

																																							i = R.id.ctrMaskViewToast;

																																							TextView textView1 = ViewBindings.findChildViewById(view, R.id.ctrMaskViewToast);

																																							if (textView1 != null) {

																																								i = R.id.lyricMaskView;

																																								TextView textView2 = ViewBindings.findChildViewById(view, R.id.lyricMaskView);

																																								if (textView2 != null) {

																																									i = R.id.lyricStripView;

																																									TextView textView3 = ViewBindings.findChildViewById(view, R.id.lyricStripView);

																																									if (textView3 != null) {

																																										i = R.id.main_abc;

																																										if (ViewBindings.findChildViewById(view, R.id.main_abc) != null) {

																																											i = R.id.main_play_setting;

																																											Button button = ViewBindings.findChildViewById(view, R.id.main_play_setting);

																																											if (button != null) {

																																												i = R.id.panel_control;

																																												if (ViewBindings.findChildViewById(view, R.id.panel_control) != null) {

																																													i = R.id.panel_control_video;

																																													ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(view, R.id.panel_control_video);

																																													if (constraintLayout3 != null) {

																																														i = R.id.panel_file_info;

																																														if (ViewBindings.findChildViewById(view, R.id.panel_file_info) != null) {

																																															i = R.id.panel_lyric_content;

																																															ConstraintLayout constraintLayout7 = ViewBindings.findChildViewById(view, R.id.panel_lyric_content);

																																															if (constraintLayout7 != null) {

																																																i = R.id.panel_seek_bar;

																																																if (ViewBindings.findChildViewById(view, R.id.panel_seek_bar) != null) {

																																																	i = R.id.playInfo;

																																																	TextView textView4 = ViewBindings.findChildViewById(view, R.id.playInfo);

																																																	if (textView4 != null) {

																																																		i = R.id.repeat_picker;

																																																		PickerView pickerView = ViewBindings.findChildViewById(view, R.id.repeat_picker);

																																																		if (pickerView != null) {

																																																			i = R.id.rv_lyric_content;

																																																			RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.rv_lyric_content);

																																																			if (recyclerView != null) {

																																																				i = R.id.seekBar;

																																																				SeekBarWithText seekBarWithText = ViewBindings.findChildViewById(view, R.id.seekBar);

																																																				if (seekBarWithText != null) {

																																																					i = R.id.segDurationInfo;

																																																					TextView textView5 = ViewBindings.findChildViewById(view, R.id.segDurationInfo);

																																																					if (textView5 != null) {

																																																						i = R.id.switch_hide_ab_panel;

																																																						Switch switch_ = ViewBindings.findChildViewById(view, R.id.switch_hide_ab_panel);

																																																						if (switch_ != null) {

																																																							i = R.id.switch_lyric_line1_main;

																																																							Switch switch_1 = ViewBindings.findChildViewById(view, R.id.switch_lyric_line1_main);

																																																							if (switch_1 != null) {

																																																								i = R.id.switch_lyric_line2_main;

																																																								Switch switch_2 = ViewBindings.findChildViewById(view, R.id.switch_lyric_line2_main);

																																																								if (switch_2 != null) {

																																																									i = R.id.switch_lyric_main;

																																																									Switch switch_3 = ViewBindings.findChildViewById(view, R.id.switch_lyric_main);

																																																									if (switch_3 != null) {

																																																										i = R.id.textLyricView;

																																																										LyricView lyricView = ViewBindings.findChildViewById(view, R.id.textLyricView);

																																																										if (lyricView != null) {

																																																											i = R.id.textRepeatInfo;

																																																											TextView textView6 = ViewBindings.findChildViewById(view, R.id.textRepeatInfo);

																																																											if (textView6 != null) {

																																																												i = R.id.textTimeStart;

																																																												TextView textView7 = ViewBindings.findChildViewById(view, R.id.textTimeStart);

																																																												if (textView7 != null) {

																																																													i = R.id.textTimeTotal;

																																																													TextView textView8 = ViewBindings.findChildViewById(view, R.id.textTimeTotal);

																																																													if (textView8 != null) {

																																																														i = R.id.tl_play_mode;

																																																														TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tl_play_mode);

																																																														if (tabLayout != null) {

																																																															i = R.id.tv_app_tip;

																																																															TextView textView9 = ViewBindings.findChildViewById(view, R.id.tv_app_tip);

																																																															if (textView9 != null) {

																																																																i = R.id.tv_repeat_picker;

																																																																TextView textView10 = ViewBindings.findChildViewById(view, R.id.tv_repeat_picker);

																																																																if (textView10 != null) {

																																																																	i = R.id.tv_speed_picker;

																																																																	if (ViewBindings.findChildViewById(view, R.id.tv_speed_picker) != null) {

																																																																		i = R.id.vertical_video_close;

																																																																		Button button1 = ViewBindings.findChildViewById(view, R.id.vertical_video_close);

																																																																		if (button1 != null) {

																																																																			i = R.id.vertical_video_expand;

																																																																			Button button2 = ViewBindings.findChildViewById(view, R.id.vertical_video_expand);

																																																																			if (button2 != null) {

																																																																				i = R.id.videoView;

																																																																				SurfaceView surfaceView = ViewBindings.findChildViewById(view, R.id.videoView);

																																																																				if (surfaceView != null) {

																																																																					i = R.id.videoView2;

																																																																					SurfaceView surfaceView1 = ViewBindings.findChildViewById(view, R.id.videoView2);

																																																																					if (surfaceView1 != null) {

																																																																						i = R.id.videoViewFrame;

																																																																						ConstraintLayout constraintLayout6 = ViewBindings.findChildViewById(view, R.id.videoViewFrame);

																																																																						if (constraintLayout6 != null) {

																																																																							i = R.id.waveView;

																																																																							WaveView waveView = ViewBindings.findChildViewById(view, R.id.waveView);

																																																																							if (waveView != null) {

																																																																								// All lookups succeeded; the binding takes the views
																																																																								// in the order it expects, with the root layout
																																																																								// first.
																																																																								binding = new PlayerLayoutBinding(constraintLayout1, constraintLayout, constraintLayout8, linearLayout, customImgTextButton, customImgTextButton1, customImgTextButton2, customImgTextButton3, customImgTextButton4, customImgTextButton5, customImgTextButton6, customImgTextButton7, customImgTextButton8, customImgTextButton9, imageButton, customImgTextButton10, customImgTextButton11, customImgTextButton12, customImgTextButton13, imageButton1, imageButton2, customImgTextButton14, customImgTextButton15, customImgTextButton16, customImgTextButton17, customImgTextButton18, imageButton3, customImgTextButton19, imageButton4, customImgTextButton20, customImgTextButton21, customImgTextButton22, customImgTextButton23, customImgTextButton24, customImgTextButton25, imageButton5, textView, textView1, textView2, textView3, button, constraintLayout3, constraintLayout7, textView4, pickerView, recyclerView, seekBarWithText, textView5, switch_, switch_1, switch_2, switch_3, lyricView, textView6, textView7, textView8, tabLayout, textView9, textView10, button1, button2, surfaceView, surfaceView1, constraintLayout6, waveView);
																																																																								rootLayout = binding.rootLayout;
																																																																								// A last_init_privacy of -1 means the privacy screen
																																																																								// was never answered, so InitPrivacyActivity opens;
																																																																								// the expiry check and uploader wait for that
																																																																								// answer, which arrives as PrivacyAgreementResult.
																																																																								if (PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1) == -1) {
																																																																									Intent intent = new Intent();
																																																																									intent.setClass(getContext(), InitPrivacyActivity.class);
																																																																									startActivity(intent);
																																																																								}
																																																																								getContext();
																																																																								// Shared player and store; everything below reads
																																																																								// them.
																																																																								player = PlayerManager.getInstance();
																																																																								preferences = PlayDataStore.getInstance();
																																																																								// The repeat limit starts as the global count and
																																																																								// repeatCount2 mirrors it until onFileReady loads
																																																																								// the file's own count.
																																																																								repeatLimit = preferences.getConfigInt("last_repeat_cnt_setting", 3);
																																																																								repeatCount2 = repeatLimit;
																																																																								markSegMuch = preferences.getConfigInt("mark_seg_repeat_much", 10);
																																																																								abStep = preferences.getConfigInt("seg_repeat_sequent", 1);
																																																																								checkRepeatSpan = preferences.getConfigInt("check_seg_repeat_span", 1);
																																																																								seekStepMs = preferences.getConfigInt("last_seek_step", 5 * 1000);
																																																																								// last_sleep_ab_just chooses the pause form: 0 loads
																																																																								// a fixed span in ms and pushes it to the player,
																																																																								// anything else loads a percent of the segment
																																																																								// length (default 100).
																																																																								if (preferences.getPrefInt("last_sleep_ab_just", 0) == 0) {
																																																																									sleepSpan = preferences.getConfigInt("last_sleep_span", 0);
																																																																									player.timeoutMillis = sleepSpan;
																																																																									sleepSpanByPercent = false;
																																																																								} else {
																																																																									sleepSpanByPercent = true;
																																																																									sleepSpanPercent = preferences.getConfigInt("last_sleep_adjust_perc", 100);
																																																																								}
																																																																								// Album state to resume: source (1 file, 2 album),
																																																																								// album name, index and mode.
																																																																								playMode = preferences.getPrefInt("last_play_file_from", 1);
																																																																								albumName = preferences.getPlayInfo("last_album_name");
																																																																								albumIndex = preferences.getPrefInt("last_play_album_index", 0);
																																																																								albumMode = preferences.getPrefInt("last_play_album_mode", 0);
																																																																								// Checks expiry at start only once privacy was
																																																																								// answered; until then expired keeps its true
																																																																								// default.
																																																																								if (PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1) != -1)
																																																																									checkExpire();

																																																																								// Controls stay disabled until onFileReady prepares
																																																																								// a file. The media button receiver is then
																																																																								// registered by component name, so headset keys
																																																																								// reach MyMediaButtonReceiver.
																																																																								setControlsEnabled(false);
																																																																								((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).registerMediaButtonEventReceiver(new ComponentName(getActivity().getPackageName(), MyMediaButtonReceiver.class.getName()));
																																																																								// Phone state, wired and Bluetooth headset and media
																																																																								// button broadcasts go to HeadsetPlugReceiver; this
																																																																								// registration has no not-exported flag, so system
																																																																								// senders reach it.
																																																																								IntentFilter intentfilter1 = new IntentFilter();
																																																																								intentfilter1.addAction("android.intent.action.PHONE_STATE");
																																																																								intentfilter1.addAction("android.intent.action.HEADSET_PLUG");
																																																																								intentfilter1.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
																																																																								intentfilter1.addAction("android.intent.action.MEDIA_BUTTON");
																																																																								headsetReceiver = new HeadsetPlugReceiver();
																																																																								getContext().registerReceiver(headsetReceiver, intentfilter1);
																																																																								// App-internal actions from here on use
																																																																								// RECEIVER_NOT_EXPORTED, which keeps other apps from
																																																																								// reaching these receivers. FileListAction and
																																																																								// RecvScanFile carry files to open.
																																																																								IntentFilter intentfilter6 = new IntentFilter();
																																																																								intentfilter6.addAction("FileListAction");
																																																																								intentfilter6.addAction("RecvScanFile");
																																																																								fileActionReceiver = new FileActionReceiver();
																																																																								getContext().registerReceiver(fileActionReceiver, intentfilter6, Context.RECEIVER_NOT_EXPORTED);
																																																																								// Player statistics, the repeat check and record
																																																																								// restart.
																																																																								IntentFilter intentfilter5 = new IntentFilter();
																																																																								intentfilter5.addAction("PlayerInfoAction");
																																																																								intentfilter5.addAction("PlayerRepeatCheckAction");
																																																																								intentfilter5.addAction("ActionRestartRecord");
																																																																								playerInfoReceiver = new PlayerInfoReceiver();
																																																																								getContext().registerReceiver(playerInfoReceiver, intentfilter5, Context.RECEIVER_NOT_EXPORTED);
																																																																								// Remote and on-screen commands, all handled by
																																																																								// PlayControlReceiver.
																																																																								IntentFilter intentfilter4 = new IntentFilter();
																																																																								intentfilter4.addAction("PlayCtrolPlay");
																																																																								intentfilter4.addAction("PlayCtrolStop");
																																																																								intentfilter4.addAction("PlayCtrolPrev");
																																																																								intentfilter4.addAction("PlayCtrolNext");
																																																																								intentfilter4.addAction("PlayCtrolRemoveSeg");
																																																																								intentfilter4.addAction("PlayCtrolExpand");
																																																																								intentfilter4.addAction("PlayCtrolMarkSeg");
																																																																								intentfilter4.addAction("seek_segment_index");
																																																																								intentfilter4.addAction("ActionSeekToTime");
																																																																								intentfilter4.addAction("ActionSetAB");
																																																																								intentfilter4.addAction("PlayCtrolSeek");
																																																																								intentfilter4.addAction("VolumeChangeCmd");
																																																																								intentfilter4.addAction("PlayAlbumPrev");
																																																																								intentfilter4.addAction("PlayAlbumNext");
																																																																								intentfilter4.addAction("PlayBlink");
																																																																								intentfilter4.addAction("PlayResetBlink");
																																																																								intentfilter4.addAction("RemoteCtlLyricMask");
																																																																								intentfilter4.addAction("RemoteCtlFullScreen");
																																																																								intentfilter4.addAction("PlayRecordRExit");
																																																																								playControlReceiver = new PlayControlReceiver();
																																																																								getContext().registerReceiver(playControlReceiver, intentfilter4, Context.RECEIVER_NOT_EXPORTED);
																																																																								// System volume changes, used as segment or seek
																																																																								// commands when vol_as_cmd is on.
																																																																								IntentFilter intentfilter7 = new IntentFilter();
																																																																								intentfilter7.addAction("android.media.VOLUME_CHANGED_ACTION");

																																																																								volumeReceiver = new PlaybackReceiver();

																																																																								getContext().registerReceiver(volumeReceiver, intentfilter7);
																																																																								// Setting changes, each updating a field or the
																																																																								// player in SettingReceiver.
																																																																								IntentFilter intentfilter3 = new IntentFilter();
																																																																								intentfilter3.addAction("setting_data_change_speed");
																																																																								intentfilter3.addAction("setting_data_change_pitch");
																																																																								intentfilter3.addAction("setting_data_change_repeat_cnt");
																																																																								intentfilter3.addAction("setting_data_change_seek_step");
																																																																								intentfilter3.addAction("setting_data_change_sleep_span");
																																																																								intentfilter3.addAction("setting_data_change_sleep_span_percent");
																																																																								intentfilter3.addAction("setting_data_change_mark_seg_much");
																																																																								intentfilter3.addAction("setting_data_change_repeat_sequent");
																																																																								intentfilter3.addAction("setting_data_change_check_repeat_span");
																																																																								intentfilter3.addAction("change_speed_action");
																																																																								settingReceiver = new SettingReceiver();
																																																																								getContext().registerReceiver(settingReceiver, intentfilter3, Context.RECEIVER_NOT_EXPORTED);
																																																																								// Account, privacy answer and lyric font or charset
																																																																								// changes.
																																																																								IntentFilter intentfilter2 = new IntentFilter();
																																																																								intentfilter2.addAction("UserDataChanged");
																																																																								intentfilter2.addAction("PrivacyAgreementResult");
																																																																								intentfilter2.addAction("ActionFontSizeChange");
																																																																								intentfilter2.addAction("ActionLyricCodeChange");
																																																																								appEventReceiver = new ActionReceiver();
																																																																								getContext().registerReceiver(appEventReceiver, intentfilter2, Context.RECEIVER_NOT_EXPORTED);
																																																																								// Three-stop vertical gradient behind the wave.
																																																																								binding.waveView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
																																																																										-12768733, -12768683, -12764570
																																																																								}));
																																																																								// Long presses on the wave are absorbed; touches go
																																																																								// to WaveProgressListener.
																																																																								binding.waveView.setOnLongClickListener(new NoOpLongClick());
																																																																								binding.waveView.setTouchEvent(new WaveProgressListener(this));
																																																																								// Surface and completion callbacks are attached
																																																																								// before any file is opened below.
																																																																								initPlayer();

																																																																								// One listener instance serves several buttons and
																																																																								// tells them apart by view id.
																																																																								PlayControlClickListener playControlClickListener = new PlayControlClickListener();

																																																																								binding.fullscreenButton.setOnClickListener(playControlClickListener);

																																																																								binding.lockButton.setOnClickListener(playControlClickListener);

																																																																								binding.closeButton.setOnClickListener(playControlClickListener);

																																																																								binding.equalizerButton.setOnClickListener(playControlClickListener);

																																																																								binding.lyricsButton.setOnClickListener(playControlClickListener);

																																																																								binding.loopButton.setOnClickListener(playControlClickListener);

																																																																								ActionBarEx actionBarEx1 = rootLayout.findViewById(R.id.main_abc);

																																																																								actionBarEx1.getView(R.id.btn_show_album).setOnClickListener(playControlClickListener);

																																																																								AbSetClickListener absetClickListener = new AbSetClickListener();
																																																																								binding.backButton.setOnClickListener(absetClickListener);

																																																																								binding.favoriteButton.setOnClickListener(absetClickListener);

																																																																								AbStepClickListener abStepClickListener = new AbStepClickListener();

																																																																								binding.menuButton.setOnClickListener(abStepClickListener);

																																																																								binding.searchButton.setOnClickListener(abStepClickListener);
																																																																								binding.downloadButton.setOnClickListener(abStepClickListener);
																																																																								binding.prevButton.setOnClickListener(abStepClickListener);
																																																																								binding.nextButton.setOnClickListener(abStepClickListener);
																																																																								// Seek bar drags only preview; the seek happens on
																																																																								// release.
																																																																								SeekBarListener seekbarListener = new SeekBarListener();
																																																																								binding.seekBar.setOnSeekBarChangeListener(seekbarListener);
																																																																								RepeatInfoClickListener repeatinfoClickListener = new RepeatInfoClickListener();
																																																																								binding.abPanel.setOnClickListener(repeatinfoClickListener);

																																																																								ToolbarButtonClickListener toolbarClickListener = new ToolbarButtonClickListener();

																																																																								binding.helpButton.setOnClickListener(toolbarClickListener);
																																																																								binding.moreButton.setOnClickListener(toolbarClickListener);
																																																																								SegmentSettingButtonClickListener buttonClickListener = new SegmentSettingButtonClickListener();
																																																																								binding.modeButton.setOnClickListener(buttonClickListener);
																																																																								SegmentClickListener segmentClickListener = new SegmentClickListener();

																																																																								binding.subtitleButton.setOnClickListener(segmentClickListener);
																																																																								binding.shuffleButton.setOnClickListener(segmentClickListener);
																																																																								binding.bookmarkButton.setOnClickListener(segmentClickListener);
																																																																								binding.brightnessButton.setOnClickListener(segmentClickListener);
																																																																								binding.volumeButton.setOnClickListener(segmentClickListener);
																																																																								binding.listButton.setOnClickListener(segmentClickListener);
																																																																								binding.repeatButton.setOnClickListener(segmentClickListener);
																																																																								binding.playButton.setOnClickListener(segmentClickListener);
																																																																								binding.captureButton.setOnClickListener(segmentClickListener);
																																																																								binding.shareButton.setOnClickListener(segmentClickListener);
																																																																								binding.muteButton.setOnClickListener(segmentClickListener);
																																																																								PartMoreClickListener partMoreClickListener = new PartMoreClickListener();

																																																																								binding.speedButton.setOnClickListener(partMoreClickListener);
																																																																								// Long presses on the title, play statistics and
																																																																								// repeat counter toggle what each shows.
																																																																								InfoLongClickListener infoLongClickListener = new InfoLongClickListener();

																																																																								TextView textView11 = rootLayout.findViewById(R.id.textInfo);

																																																																								fileNameView = textView11;

																																																																								textView11.setOnLongClickListener(infoLongClickListener);

																																																																								binding.playInfoText.setOnLongClickListener(infoLongClickListener);

																																																																								binding.abPanel.setOnLongClickListener(infoLongClickListener);
																																																																								// Long-press variants of the segment, A/B, seek and
																																																																								// album buttons; all but the reset button are gated
																																																																								// by expiry.
																																																																								ControlLongClickListener controlLongClickListener = new ControlLongClickListener();

																																																																								binding.equalizerButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.closeButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.loopButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.lyricsButton.setOnLongClickListener(controlLongClickListener);
																																																																								actionBarEx1.getView(R.id.btn_show_album).setOnLongClickListener(controlLongClickListener);
																																																																								binding.subtitleButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.shuffleButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.muteButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.bookmarkButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.brightnessButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.volumeButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.listButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.menuButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.searchButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.downloadButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.prevButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.modeButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.captureButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.repeatButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.nextButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.speedButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.rotateButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.pointAButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.pointBButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.switchOne.setOnClickListener(new HideAbPanelClickListener());
																																																																								binding.audioButton.setOnClickListener(new RecordClickListener());
																																																																								ActionBarEx actionBarEx2 = rootLayout.findViewById(R.id.main_abc);

																																																																								actionBarEx2.getView(R.id.btn_menu_more).setOnClickListener(new MenuClickListener());

																																																																								// The file-list button keeps its
																																																																								// click and long-click listeners while hidden, so
																																																																								// making it visible again restores that behavior.
																																																																								actionBarEx2.getView(R.id.tv_file_list).setVisibility(View.GONE);
																																																																								actionBarEx2.getView(R.id.btn_file_list).setVisibility(View.GONE);
																																																																								actionBarEx2.getView(R.id.btn_file_list).setOnClickListener(new AlbumShareClick(this));
																																																																								actionBarEx2.getView(R.id.btn_file_list).setOnLongClickListener(new FileListLongClickListener(this));
																																																																								actionBarEx2.getView(R.id.btn_show_folder).setOnClickListener(new ShowFolderClickListener(this));
																																																																								actionBarEx2.getView(R.id.main_title).setOnLongClickListener(new MainTitleLongClick(this));
																																																																								// The version label is filled only when a version
																																																																								// name is available.
																																																																								String versname = AppUtil.getVersionName();
																																																																								if (versname != null)
																																																																									((TextView) actionBarEx2.getView(R.id.main_version_tip)).setText("v" + versname);

																																																																								// Speed picker: 22 labels from x0.1 to x3.0 paired
																																																																								// with percent strings, so 150 shows as "x1.5".
																																																																								PickerView pickerView2 = rootLayout.findViewById(R.id.tv_speed_picker);
																																																																								ArrayList arraylist = new ArrayList();
																																																																								ArrayList arraylist1 = new ArrayList();
																																																																								int ai[] = {
																																																																										10, 20, 30, 40, 50, 60, 70, 80, 90, 100,
																																																																										110, 120, 130, 140, 150, 160, 170, 180, 190, 200,
																																																																										250, 300
																																																																								};
																																																																								// 22 is the length of the percent table.
																																																																								for (i = 0; i < 22; i++) {
																																																																									arraylist.add((new StringBuilder()).append("x").append(String.format("%.1f", new Object[]{
																																																																											Float.valueOf((float) ai[i] / 100F)
																																																																									})).toString());
																																																																									arraylist1.add((new StringBuilder()).append(ai[i]).append("").toString());
																																																																								}

																																																																								pickerView2.setData(arraylist);
																																																																								pickerView2.setValue(arraylist1);
																																																																								pickerView2.setOnSelectListener(new HomeSpeedPickerListener(this));
																																																																								// Selects the saved last_speed; a value not in the
																																																																								// table, such as 125, falls back to index 9, which
																																																																								// is 100 (x1.0).
																																																																								if (!pickerView2.selectValue((new StringBuilder()).append(preferences.getConfigInt("last_speed", 100)).append("").toString()))
																																																																									pickerView2.setSelected(9);

																																																																								// Repeat picker with labels and values "1" to "100".
																																																																								PickerView pickerView3 = rootLayout.findViewById(R.id.repeat_picker);
																																																																								ArrayList arraylist2 = new ArrayList();
																																																																								ArrayList arraylist3 = new ArrayList();
																																																																								int ai1[] = new int[100];
																																																																								int j = 0;
																																																																								// j = i + 1 is both the stored value and the next i,
																																																																								// so this runs i = 0..99 and fills 1..100.
																																																																								for (i = 0; i < 100; i = j) {
																																																																									ai1[i] = j = i + 1;
																																																																									arraylist2.add((new StringBuilder()).append(ai1[i]).append("").toString());
																																																																									arraylist3.add((new StringBuilder()).append(ai1[i]).append("").toString());
																																																																								}

																																																																								pickerView3.setData(arraylist2);
																																																																								pickerView3.setValue(arraylist3);
																																																																								pickerView3.setOnSelectListener(new RepeatPickerListener(this));

																																																																								TextView textView12 = rootLayout.findViewById(R.id.tv_repeat_picker);

																																																																								textView12.setOnLongClickListener(new PickerLongClickListener(pickerView3));
																																																																								// A saved count missing from the strings is selected
																																																																								// by position count - 1, its place in a list
																																																																								// starting at 1.
																																																																								i = preferences.getConfigInt("last_repeat_cnt_setting", 3);
																																																																								if (!pickerView3.selectValue((new StringBuilder()).append(i).append("").toString()))
																																																																									pickerView3.setSelected(i - 1);

																																																																								binding.confirmButton.setOnClickListener(new LyricSizeListener(this, pickerView3, textView12));
																																																																								binding.switchFour.setOnClickListener(new LyricSwitchClick(this));

																																																																								binding.switchTwo.setOnClickListener(new LyricLine1SwitchClick(this));

																																																																								binding.switchThree.setOnClickListener(new LyricLine2SwitchClick(this));
																																																																								// Bundled sample lesson. It is copied from assets
																																																																								// into the sample folder when absent, and flag
																																																																								// records whether it exists for the fallback below.
																																																																								String strIntroFile = (new StringBuilder()).append(AppUtil.getDirPath("sample")).append("/NCE_Lesson_1.mp3").toString();
																																																																								boolean flag = true;
																																																																								if (!new File(strIntroFile).exists()) {
																																																																									try {
																																																																										AppUtil.copyAssets(getContext(), AppUtil.getDirPath("sample"));
																																																																									} catch (Exception exception) {
																																																																										exception.printStackTrace();
																																																																									}
																																																																									if (!new File(strIntroFile).exists())
																																																																										flag = false;
																																																																								}
																																																																								boolean flag1;
																																																																								// When an external superplayer folder exists but the
																																																																								// app's superplayer/info folder does not, a
																																																																								// SuperPlayerMessageRunnable is started on it in a
																																																																								// background thread; the log line names it a folder
																																																																								// copy.
																																																																								String s = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("superplayer").toString();
																																																																								String videosDirPath = (new StringBuilder()).append(AppUtil.getDirPath("superplayer")).append(File.separator).append("info").toString();
																																																																								if (new File(s).exists() && !new File(videosDirPath).exists()) {
																																																																									Log.d("123456", (new StringBuilder()).append("CommonUtil.copyFolder: ").append(s).toString());
																																																																									(new Thread(new SuperPlayerMessageRunnable(s))).start();
																																																																								}

																																																																								// An album resume needs a non-empty album; otherwise
																																																																								// a toast is shown and playback falls back to
																																																																								// single-file mode.
																																																																								if (playMode == 2) {
																																																																									albumFiles = preferences.getAlbumFiles(albumName);
																																																																									if (albumFiles != null && albumFiles.size() > 0)
																																																																										flag1 = true;
																																																																									else {
																																																																										Toast.makeText(getContext(), "\u5408\u96C6\u64AD\u653E\u5931\u8D25", Toast.LENGTH_SHORT).show();
																																																																										flag1 = false;
																																																																										playMode = 1;
																																																																									}
																																																																								} else {
																																																																									flag1 = false;
																																																																								}
																																																																								// Resume target: the album entry when the album
																																																																								// loaded and the saved index lies inside it, else
																																																																								// the last single file.
																																																																								String path = preferences.getPlayInfo("last_file");
																																																																								if (flag1 && albumIndex >= 0 && albumIndex < albumFiles.size())
																																																																									path = albumFiles.get(albumIndex);
																																																																								// A stored file that no longer exists counts as none stored.
																																																																								if (path != null && !new File(path).exists()) path = null;

																																																																								// Opens the resume target, or the sample when there
																																																																								// is none. onCreate returns here on every path, so
																																																																								// the exception below is only reached when a view
																																																																								// lookup failed.
																																																																								try {
																																																																									if (path != null && path.length() > 0)
																																																																									{
																																																																										playFile(path);
																																																																										return;
																																																																									}

																																																																									if (flag) {
																																																																										playFile(strIntroFile);
																																																																									}
																																																																									return;
																																																																								} catch (IOException ioexception) {
																																																																									ioexception.printStackTrace();
																																																																								}
																																																																								return;
																																																																							}
																																																																						}
																																																																					}
																																																																				}
																																																																			}
																																																																		}
																																																																	}
																																																																}
																																																															}
																																																														}
																																																													}
																																																												}
																																																											}
																																																										}
																																																									}
																																																								}
																																																							}
																																																						}
																																																					}
																																																				}
																																																			}
																																																		}
																																																	}
																																																}
																																															}
																																														}
																																													}
																																												}
																																											}
																																										}
																																									}
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// getResourceName turns the last id tried into its resource name for the message.
		String resourceName = view.getResources().getResourceName(i);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * Scrubbing by the user only moves the time label and wave cursor; the player seeks once on
	 * release, so dragging does not issue a seek per step.
	 */
	public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public final void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
			if (seekBar.getId() == R.id.seekBar && flag)
			{
				binding.lyricTimeText.setText(AppUtil.formatTime(i, 1));
				binding.waveView.setCurrentTime(i);
			}

		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			int i = seekBar.getProgress();
			if (seekBar.getId() == R.id.seekBar)
			{
				player.seekToMillis(i);
			}
		}

	}

    /**
     * Unregisters the receivers registered in onCreate, cancels the notification and any pending
     * delayed start, drops the media button receiver and stops and releases the player.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.headsetReceiver != null) {
            getContext().unregisterReceiver(this.headsetReceiver);
        }
        if (this.fileActionReceiver != null) {
            getContext().unregisterReceiver(this.fileActionReceiver);
        }
        if (this.playerInfoReceiver != null) {
            getContext().unregisterReceiver(this.playerInfoReceiver);
        }
        if (this.playControlReceiver != null) {
            getContext().unregisterReceiver(this.playControlReceiver);
        }
        if (this.volumeReceiver != null) {
            getContext().unregisterReceiver(this.volumeReceiver);
        }
        if (this.settingReceiver != null) {
            getContext().unregisterReceiver(this.settingReceiver);
        }
        if (this.appEventReceiver != null) {
            getContext().unregisterReceiver(this.appEventReceiver);
        }
        MediaNotifier.getInstance(getContext()).cancel();
        handler.removeCallbacksAndMessages(null);
        ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
                new ComponentName(getActivity().getPackageName(), MyMediaButtonReceiver.class.getName())
        );
        // Stops if needed, resets and releases the MediaPlayer, then sets the manager state to 6
        // and clears PlayerManager.instance so this released manager is no longer the shared one.
        PlayerManager player = this.player;
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.player.release();
            Log.d("12345", "release");
            player.state = 6;
            PlayerManager.instance = null;
        }
        // OfflineTask runs on its own thread only after privacy was answered.
        if (PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1) != -1) {
            new Thread(new OfflineTask()).start();
        }
    }

    /**
     * Rebuilds the play-mode tabs. logLines holds the labels: always 智能断句, 字幕断句 and AB模式, plus
     * 字幕列表 with a lyric file and 播放收藏 with marks. Since the optional tabs shift positions, the
     * listener picks the mode by label, not index. Finally a tab is selected from the saved mode,
     * which runs the listener.
     */
    public final void setupPlayModeTabs() {
        logLines.clear();
        logLines.add("智能断句");
        logLines.add("字幕断句");
        logLines.add("AB模式");
        if (this.lyricExist == 1) {
            logLines.add("字幕列表");
        }
        // Marks are reloaded here so the 播放收藏 tab reflects the store.
        segments = this.preferences.loadMarkSegments(this.filePath);
        if (segments != null && segments.size() > 0) {
            logLines.add("播放收藏");
        }
        this.binding.tabLayout.removeAllTabs();

        for (int i = 0; i < logLines.size(); i++) {
            TabLayout.Tab tab = this.binding.tabLayout.newTab();
            View tabView = LayoutInflater.from(getContext())
                    .inflate(R.layout.label_play_mode_item, null);
            ((TextView) tabView).setText(logLines.get(i));
            tab.setCustomView(tabView);
            this.binding.tabLayout.addTab(tab, false);
        }
        this.binding.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // Restyles every tab: the selected one gets the highlight background and yellow
                // text, the others the plain look.
                final int selected = tab.getPosition();
                int count = logLines.size();
                if (selected < count) {
                    for (int i = 0; i < count; i++) {
                        TabLayout.Tab t = binding.tabLayout.getTabAt(i);
                        if (t == null) {
                            break;
                        }
                        if (t.getCustomView() == null) {
                            continue;
                        }
                        if (i == selected) {
                            t.getCustomView().setBackgroundResource(R.drawable.lab_select2);
                            ((TextView) t.getCustomView()).setTextColor(ContextCompat.getColor(getContext(), R.color.Yellow50));
                        } else {
                            t.getCustomView().setBackgroundResource(R.drawable.lab_no_select);
                            ((TextView) t.getCustomView()).setTextColor(ContextCompat.getColor(getContext(), R.color.Grey400));
                        }
                    }
                }

                String mode = logLines.get(selected);
                int i = 0;
                // Common reset before the mode: list closed, panel switch shown unchecked, marks
                // mode off.
                showSegmentList(false);
                binding.switchOne.setVisibility(View.VISIBLE);
                binding.switchOne.setChecked(false);
                albumMode2 = false;

                preferences.logPlay("selectPlayMode " + mode);
                // Anything but the two split tabs: AB模式, 字幕列表 or 播放收藏.
                if (!Objects.equals(mode, "智能断句") && !Objects.equals(mode, "字幕断句")) {
                    if (Objects.equals(mode, "AB模式")) {
                        // AB模式 hides the segment controls, shows the A/B buttons and saves
                        // last_repeat_mode 2.
                        playMode2 = 2;
                        binding.tabRow.setVisibility(View.VISIBLE);
                        binding.topLayout.setVisibility(View.INVISIBLE);
                        binding.bottomLayout.setVisibility(View.INVISIBLE);
                        binding.subtitleButton.setVisibility(View.INVISIBLE);
                        binding.shuffleButton.setVisibility(View.INVISIBLE);
                        binding.pointAButton.setVisibility(View.VISIBLE);
                        binding.pointBButton.setVisibility(View.VISIBLE);
                        binding.muteButton.setVisibility(View.INVISIBLE);
                        binding.titleText.setVisibility(View.INVISIBLE);
                        binding.timePicker.setVisibility(View.GONE);
                        binding.statusText.setVisibility(View.GONE);
                        binding.waveView.setModePlay(2);
                        preferences.putPlayInfo("last_repeat_mode", "2");
                        if (hasFilePath()) {
                            PlayDataStore.PlaybackExtra acfg = preferences.getExtra(filePath);
                            // A stored range counts when lRPA >= 0 and lRPB > 0; it is applied and
                            // sought to, and the file's lastPos is kept to resume at. Without one
                            // the range is reset to the whole file.
                            if (acfg != null && acfg.lRPA >= 0 && acfg.lRPB > 0) {
                                pointA = acfg.lRPA;
                                pointB = acfg.lRPB;
                                setRepeatPoint(-1, pointA);
                                setRepeatPoint(1, pointB);
                                seekTo(pointA);
                                i = acfg.lastPos;
                            } else {
                                setRepeatPoint(0, -1);
                                i = 0;
                            }
                            // In album play a range still covering the whole file is trimmed by
                            // the album's start/end offsets: duration 300000, start 5000 and end
                            // 10000 give A 5000 and B 290000. The end trim is kept only if more
                            // than 1 s remains after A.
                            if (playMode == 2 && pointA == 0 && pointB == duration) {
                                boolean rangeSet = false;
                                PlayDataStore.Album albumData = preferences.getAlbum(albumName);
                                if (albumData != null && albumData.startOffsetTime > 0 && albumData.startOffsetTime < duration) {
                                    pointA = albumData.startOffsetTime;
                                    rangeSet = true;
                                }
                                if (albumData != null && albumData.endOffsetTime > 0 && albumData.endOffsetTime < duration && duration - albumData.endOffsetTime - pointA > 1000) {
                                    pointB = duration - albumData.endOffsetTime;
                                    rangeSet = true;
                                }
                                if (rangeSet) {
                                    binding.seekBar.setMark(0, pointA, "A");
                                    binding.waveView.setRepeatPosA(pointA);
                                    binding.seekBar.setMark(1, pointB, "B");
                                    binding.waveView.setRepeatPosB(pointB);
                                    seekTo(pointA);
                                }
                            }
                            // A positive stored position wins over the seek to A.
                            if (i > 0) {
                                seekTo(i);
                            }
                        }
                        // Plain A-B repeats without counting passes, so the counter panel is
                        // hidden.
                        abRepeatActive = false;
                        binding.abPanel.setVisibility(View.GONE);
                        binding.progressText.setText(new StringBuilder("该段时长:")
                                .append(AppUtil.formatTime(pointB - pointA, 0)).toString());
                    } else if (Objects.equals(mode, "字幕列表")) {
                        // The lyric list tab needs an unexpired account; otherwise showVipTip
                        // shows the prompt and the mode stays unchanged.
                        if (!showVipTip()) {
                            playMode2 = 1;
                            preferences.putPlayInfo("last_repeat_mode", "1");
                            showSegmentList(true);
                            binding.switchOne.setVisibility(View.GONE);
                            binding.subtitleButton.setVisibility(View.VISIBLE);
                            binding.shuffleButton.setVisibility(View.VISIBLE);
                            binding.pointAButton.setVisibility(View.INVISIBLE);
                            binding.pointBButton.setVisibility(View.INVISIBLE);
                        }
                    } else if (Objects.equals(mode, "播放收藏")) {
                        // 播放收藏 plays the marks from the first one, in segment mode with albumMode2
                        // on; with no marks only a toast appears.
                        segments = preferences.loadMarkSegments(filePath);
                        if (segments != null && segments.size() > 0) {
                            playMode2 = 1;
                            albumMode2 = true;
                            segmentIndex2 = 0;
                            repeatCount = 1;
                            int seekMSec = restoreSegment();
                            player.seekTo(seekMSec);
                            binding.tabRow.setVisibility(View.INVISIBLE);
                            binding.topLayout.setVisibility(View.VISIBLE);
                            binding.bottomLayout.setVisibility(View.VISIBLE);
                            binding.subtitleButton.setVisibility(View.VISIBLE);
                            binding.shuffleButton.setVisibility(View.VISIBLE);
                            binding.pointAButton.setVisibility(View.INVISIBLE);
                            binding.pointBButton.setVisibility(View.INVISIBLE);
                            binding.muteButton.setVisibility(View.VISIBLE);
                            binding.abPanel.setVisibility(View.VISIBLE);
                            binding.titleText.setVisibility(View.VISIBLE);
                            binding.waveView.setModePlay(1);
                            preferences.putPlayInfo("last_repeat_mode", "1");
                        } else {
                            Toast.makeText(getContext(), "没有收藏", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Both split tabs use segment mode and save last_repeat_mode 1.
                    playMode2 = 1;
                    binding.tabRow.setVisibility(View.INVISIBLE);
                    binding.topLayout.setVisibility(View.VISIBLE);
                    binding.bottomLayout.setVisibility(View.VISIBLE);
                    binding.subtitleButton.setVisibility(View.VISIBLE);
                    binding.shuffleButton.setVisibility(View.VISIBLE);
                    binding.pointAButton.setVisibility(View.INVISIBLE);
                    binding.pointBButton.setVisibility(View.INVISIBLE);
                    binding.muteButton.setVisibility(View.VISIBLE);
                    binding.abPanel.setVisibility(View.VISIBLE);
                    binding.titleText.setVisibility(View.VISIBLE);
                    binding.waveView.setModePlay(1);
                    preferences.putPlayInfo("last_repeat_mode", "1");
                    if (hasFilePath()) {
                        // The current segment becomes the one under the playhead before the wave
                        // is re-split.
                        segmentIndex = binding.waveView.segmentIndexAt(player.getPosition());
                        PlayDataStore.PlaybackExtra config = new PlayDataStore.PlaybackExtra();
                        if (Objects.equals(mode, "智能断句")) {
                            lyricSyncEnabled = 0;
                            resetWave(0);
                            config.segGenType = 0;
                        } else {
                            // 字幕断句 without a lyric file falls back to the first tab and returns
                            // before saving.
                            if (lyricExist == 0) {
                                Toast.makeText(getContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                                binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0), true);
                                return;
                            }
                            lyricSyncEnabled = 1;
                            resetWave(1);
                            config.segGenType = 1;
                        }
                        // Stores the chosen split kind as segGenType, read back when the tabs are
                        // rebuilt.
                        preferences.saveExtra(filePath, config);
                    }
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Saved mode 2 selects tab 2, AB模式. Otherwise, with lyrics, the stored segGenType (0
        // smart, 1 subtitle) is also the tab index; without lyrics tab 0.
        int defaultMode = preferences.getPrefInt("last_repeat_mode", 1);

        if (defaultMode == 2) {
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(2), true);
        } else {
            int selectedTab = 0;
            if (lyricExist == 1) {
                PlayDataStore.PlaybackExtra lastConfig = preferences.getExtra(filePath);
                if (lastConfig != null && lastConfig.segGenType != -1) {
                    selectedTab = lastConfig.segGenType;
                }
            }
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(selectedTab), true);
        }
    }

    /**
     * Resumes playback that onStop paused in the background, then reports a resume tick on a
     * worker thread and refreshes the expiry state from the answer.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.inBackground = false;
        if (pendingResume == 1 && this.player.isPaused()) {
            startPlayback(0);
            pendingResume = 0;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // No reports before the privacy screen was answered.
                        if (PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1) == -1) {
                            return;
                        }
                        try {
                            long now = System.currentTimeMillis();
                            String lastTick = PlayDataStore.getInstance().getPlayInfo("last_resume_tick_time");
                            // skip when the last report is less than 5 seconds old
                            if (lastTick.length() > 6 && now - Long.parseLong(lastTick) < 5000L) {
                                return;
                            }
                            Analytics.request("tick", "resume", new Analytics.NetCallback() {
                                @Override
                                public void onSuccess(int result, String serverTimeStr) {
                                    // A nonzero result carries a message that is shown as a toast
                                    // on the UI thread.
                                    if (result != 0) {
                                        HomeFragment.this.getActivity().runOnUiThread(new ShowToastTask(HomeFragment.this, serverTimeStr));
                                    }
                                    // The expiry is in seconds and compared against the
                                    // millisecond clock after multiplying by 1000. expired clears
                                    // only for a nonzero time still in the future; a negative
                                    // parse result, zero or a past time marks it expired.
                                    long expireTime = Analytics.parseExpireTime(serverTimeStr);
                                    if (expireTime >= 0) {
                                        HomeFragment.this.preferences.putPlayInfo("expire_time", "" + expireTime);
                                        if (expireTime != 0 && expireTime * 1000 >= System.currentTimeMillis()) {
                                            HomeFragment.this.expired = false;
                                            HomeFragment.this.preferences.putPlayInfo("expire_state", "0");
                                            return;
                                        }
                                    }
                                    HomeFragment.this.expired = true;
                                    HomeFragment.this.preferences.putPlayInfo("expire_state", "1");
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                }
                            });
                            // The tick time is saved after the request is issued, so the 5 s
                            // throttle counts from here.
                            HomeFragment.this.preferences.putPlayInfo("last_resume_tick_time", Long.toString(now));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
        ).start();
    }

    /**
     * Switches playback to filePath, the parameter; the field still names the previous file until
     * prepare succeeds. updatePosition comes from the caller: 0 from playFile keeps the
     * MediaPlayer and does not start, anything else recreates the MediaPlayer and starts after 1
     * s.
     */
    public final void onFileReady(String filePath, int updatePosition) throws IOException {
        Log.d("12345", "onFileReady: " + filePath + " from " + updatePosition);

        int adjustedPosition;
        // Captures where the previous file stood: the position when playing or paused, -1 when
        // idle. A playing file first has its current mark reapplied and its services stopped.
        if (player.isPlaying()) {
            adjustedPosition = player.getPosition();
            restoreSegment();
            // Unbinds the services of this playback, so startPlayback binds them once for the next file.
            pausePlayback();
            player.stop();
            player.reset();

            binding.fullscreenButton.setVisibility(View.VISIBLE);
            binding.lockButton.setVisibility(View.INVISIBLE);
        } else {
            if (player.isPaused()) {
                adjustedPosition = player.getPosition();
                player.stop();
            } else {
                adjustedPosition = -1;
            }
            player.reset();
        }

        // A fresh MediaPlayer needs the surface and completion callbacks attached again.
        if (updatePosition != 0) {
            PlayerManager current = player;
            current.player.release();
            (current.player = new MediaPlayer()).reset();
            initPlayer();
        }

        // The previous file's position is saved under the old path, which this.filePath still
        // holds.
        if (adjustedPosition > 0 && this.filePath != null) {
            preferences.putPlayInfo(
                    "last_cur_pos", Integer.toString(adjustedPosition));
            PlayDataStore.PlaybackExtra ie = new PlayDataStore.PlaybackExtra();
            ie.lastPos = adjustedPosition;
            preferences.saveExtra(this.filePath, ie);
        }
        int savedPosition = 0;
        binding.controlPanel.setVisibility(View.INVISIBLE);
        binding.controlPanel.setVisibility(View.VISIBLE);

        // The new file's stored extras: its own repeat count when positive, else the global count,
        // and its last position.
        PlayDataStore.PlaybackExtra extra = preferences.getExtra(filePath);
        if (extra != null && extra.repeatCount > 0) {
            this.repeatCount2 = extra.repeatCount;
        } else {
            this.repeatCount2 = preferences.getConfigInt("last_repeat_cnt_setting", 3);
        }
        if (extra != null && extra.lastPos > 0) {
            savedPosition = extra.lastPos;
        }

        // Recorded as recent and as last_file before preparing. A failed prepare removes it from
        // recents, marks it failed in FileScanner and leaves controls disabled and this.filePath
        // unchanged.
        preferences.addRecent(filePath);
        preferences.putPlayInfo("last_file", filePath);
        player.setDataSource(filePath);
        if (!player.prepare()) {
            player.stop();
            player.reset();
            setControlsEnabled(false);
            Toast.makeText(getContext(), StringTable.values[10], Toast.LENGTH_SHORT).show();
            Analytics.logEvent("play_file_failure", filePath);
            FileScanner.setFailed(filePath, true);
            preferences.removeRecent(filePath);
            return;
        }

        // Prepare succeeded: from here the field, duration and seek bar describe the new file, and
        // B defaults to the end.
        setControlsEnabled(true);
        this.filePath = filePath;
        this.duration = player.player.getDuration();
        preferences.putPlayInfo("file_duration", "" + duration);

        this.binding.seekBar.setMax(duration);
        this.pointB = this.duration;
        binding.totalTimeText.setText(AppUtil.formatTime(duration, 1));
        fileNameView.setText(new File(this.filePath).getName());
        binding.fullscreenButton.setVisibility(View.VISIBLE);
        binding.lockButton.setVisibility(View.INVISIBLE);
        this.segmentIndex = 0;
        this.repeatCount = 1;
        // Marks mode is dropped when the new file has no marks.
        this.segments = preferences.loadMarkSegments(this.filePath);
        if (segments == null || segments.size() == 0) {
            albumMode2 = false;
        }
        // Speed comes from last_speed (default 100); pitch is reset to 100 for every file.
        int speed = preferences.getConfigInt("last_speed", 100);
        player.setSpeed(speed);
        player.setPitch(100);

        // Swipes on the lyric mask go to SlidePanelListener; swipes on the wave area go to
        // PlayerGestureCallback.
        binding.durationText.setOnTouchListener(new SwipeTouchListener(new SlidePanelListener(binding.durationText)));
        binding.waveLayout.setOnTouchListener(new SwipeTouchListener(new PlayerGestureCallback(this)));

        PlayDataStore.DayStat stat = preferences.getPlayStat(this.filePath);
        int today = stat.today;
        int total = stat.total;
        String[] texts = StringTable.values;
        // Stats are stored in seconds and formatted in ms: a today value of 90 is formatted as
        // 90000 ms.
        binding.playInfoText.setText(
                texts[6]
                        + AppUtil.formatTime(today * 1000, 0)
                        + texts[7]
                        + AppUtil.formatTime(total * 1000, 0));
        MediaNotifier.getInstance(getContext()).update(false, filePath);

        loadLyric(filePath);

        // Without lyrics the text line and the three lyric switches are hidden. With them the text
        // size, the saved offset (-1 meaning none, used as 0) and the view in front are restored.
        if (lyricExist == 0) {
            binding.artistText.setVisibility(View.INVISIBLE);
            binding.switchFour.setVisibility(View.GONE);
            binding.switchTwo.setVisibility(View.GONE);
            binding.switchThree.setVisibility(View.GONE);
        } else {
            updateLyricSize();
            lyricOffset = extra != null && extra.lyricTimeOffset != -1 ? extra.lyricTimeOffset : 0;

            // last_lyric_mask_top 1 (the default) brings the mask to the front, otherwise the
            // lyric text.
            boolean useFrontDisplay = PlayDataStore.getInstance().getPrefInt("last_lyric_mask_top", 1) == 1;
            View selected = useFrontDisplay ? binding.durationText : binding.artistText;
            selected.bringToFront();
        }

        // Only callers other than playFile start automatically, after 1000 ms.
        if (updatePosition != 0) {
            startPlayback(1000);
        }

        // The wave is cleared and reloaded before the tabs, since the tab setup re-splits it.
        this.binding.waveView.clear();
        this.binding.waveView.load(this.filePath, this.lyricSyncEnabled);
        setupPlayModeTabs();
        int savedSyncEnabled = this.lyricSyncEnabled;
        int resumePosition = savedPosition;
        // Built after setupPlayModeTabs so the callback sees the mode the tabs restored.
        Callback callback = new LoadCallback(this, resumePosition, playMode2);

        if (this.autoResume) {
            File linesFile = new File(filePath);
            boolean exists = linesFile.exists();
            // A file that prepared but no longer exists on disk ends here with a RuntimeException.
            if (!exists) {
                throw new RuntimeException(
                        linesFile.getAbsolutePath() + texts[23]);
            }
            Thread t = new Thread(new SoundLoadTask(this, linesFile, savedSyncEnabled, callback));
            t.start();
        }

        // Restores the saved A-B range or resets it to the whole file, then applies album trims
        // and the saved position.
        if (hasFilePath()) {
            if (extra == null || extra.lRPA < 0 || extra.lRPB <= 0) {
                pointA = 0;
                pointB = duration;
            } else {
                pointA = extra.lRPA;
                pointB = extra.lRPB;
                setRepeatPoint(-1, pointA);
                setRepeatPoint(1, pointB);
                seekTo(pointA);
            }

            // Same album trim as the AB模式 tab, with the start and end trims tested separately; the
            // marks are drawn further down.
            if (playMode == 2 && pointA == 0 && pointB == duration) {
                PlayDataStore.Album band = preferences.getAlbum(albumName);
                if (band != null && band.startOffsetTime > 0 && band.startOffsetTime < duration) {
                    pointA = band.startOffsetTime;
                }
                if (band != null
                        && band.endOffsetTime > 0
                        && band.endOffsetTime < duration
                        && ((duration - band.endOffsetTime) - pointA > 1000)) {
                    pointB = duration - band.endOffsetTime;
                }
                seekTo(pointA);
            }

            // The saved position is skipped in sequential album play, so each file there starts at
            // A.
            if (savedPosition > 0 && (playMode != 2 || albumMode != 1)) {
                seekTo(savedPosition);
            }

            // Wave and seek bar marks are drawn last, after every change to A/B above.
            binding.waveView.setRepeatPosA(pointA);
            binding.waveView.setRepeatPosB(pointB);
        }

        binding.seekBar.setMark(0, pointA, "A");
        binding.seekBar.setMark(1, pointB, "B");

        ActionBarEx barEx = rootLayout.findViewById(R.id.main_abc);
        View albumButton = barEx.getView(R.id.btn_show_album);
        View albumLabel = barEx.getView(R.id.tv_show_album);
        View folderButton = barEx.getView(R.id.btn_show_folder);
        TextView cycleInfo = (TextView) barEx.getView(R.id.playCycleInfo);
        String formatString = "";
        // Saves the source (1 or 2) as a string by prefixing the empty string.
        preferences.putPlayInfo("last_play_file_from", formatString + this.playMode);

        // Single-file play shows the folder button. Album play saves the album, index and last
        // file, spins the album button and shows 单曲循环 or 顺序播放[n] with album_repeat_cnt.
        if (playMode != 2) {
            albumButton.clearAnimation();
            albumButton.setVisibility(View.GONE);
            albumLabel.setVisibility(View.GONE);
            folderButton.setVisibility(View.VISIBLE);
            cycleInfo.setVisibility(View.GONE);
        } else {
            preferences.putPlayInfo("last_album_name", formatString + this.albumName);
            preferences.putPlayInfo("last_play_album_index", formatString + this.albumIndex);
            preferences.setLastFile(this.albumName, this.filePath);
            folderButton.setVisibility(View.GONE);
            albumButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
            if (animation != null) {
                albumButton.startAnimation(animation);
            }
            albumLabel.setVisibility(View.VISIBLE);
            cycleInfo.setText(albumMode == 1
                    ? String.format("顺序播放[%d]", Integer.valueOf(preferences.getConfigInt("album_repeat_cnt", 1)))
                    : "单曲循环");
            cycleInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // 记录播放位置
        if (player != null) {
            // Saves the position both as last_cur_pos and in the file's extras, however the
            // fragment was stopped.
            int curPos = player.getPosition();
            preferences.putPlayInfo("last_cur_pos", "" + curPos);
            PlayDataStore.PlaybackExtra pbExtra = new PlayDataStore.PlaybackExtra();
            pbExtra.lastPos = curPos;
            preferences.saveExtra(filePath, pbExtra);
            // Pauses only when the app is in the background, background pause is enabled (value
            // 1), and media is playing. pendingResume becomes 1 only after such a pause.
            int lastBgPause = preferences.getPrefInt("last_background_pause", 0);
            // 如果正在播放，则暂停
            if (!SuperPlayerApplication.isForeground() && lastBgPause == 1 &&
                    player.isPlaying()) {
                pausePlayback();
                pendingResume = 1;
            }
        }
    }

    /**
     * Pauses the MediaPlayer directly, sets state 4, cancels a pending delayed start, updates the
     * notification, stops both service threads and unbinds, then saves the position for resume.
     */
    public final void pausePlayback() {
        player.player.pause();
        player.state = 4;
        Log.d("12345", "pause");
        binding.fullscreenButton.setVisibility(View.VISIBLE);
        binding.lockButton.setVisibility(View.INVISIBLE);
        handler.removeCallbacksAndMessages(null);
        MediaNotifier.getInstance(getContext()).update(false, filePath);
        // Errors while stopping, such as a binder that has not connected yet or a connection no
        // longer bound, are only printed, so pausing always goes on to save the position.
        if (playerConnection != null) {
            try {
                playerBinder.playing = false;
                if (!playerBinder.playbackThread.isInterrupted()) {
                    playerBinder.playbackThread.interrupt();
                }
                getContext().unbindService(playerConnection);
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
                getContext().unbindService(repeatConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int curPos = player.getPosition();
        // 续播
        preferences.putPlayInfo("last_cur_pos", "" + curPos);
        PlayDataStore.PlaybackExtra pbExtra = new PlayDataStore.PlaybackExtra();
        pbExtra.lastPos = curPos;
        preferences.saveExtra(filePath, pbExtra);

        // Marks the pause time; the repeat check replays only if more than 300 ms have passed
        // since.
        lastRepeatTime = System.currentTimeMillis();
    }

    /*显示歌词行列表*/
    public final void showSegmentList(boolean shouldShow) {
        // true fills optionLayout with the lyric list and hides the other rows; false closes it
        // and shows the tab row in A-B mode or the top and bottom rows otherwise.
        if (shouldShow) {
            binding.topLayout.setVisibility(View.INVISIBLE);
            binding.bottomLayout.setVisibility(View.INVISIBLE);
            binding.tabRow.setVisibility(View.INVISIBLE);
            binding.optionLayout.setVisibility(View.VISIBLE);

            RecyclerView recyclerView = binding.playlistView;

            // The adapter and layout manager are created once and reused on later calls.
            if (audioController == null) {
                Context context = getContext();
                audioController = new LyricAdapter(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(audioController);
            }

            getContext();
            // Lines are reloaded on every call, so charset, offset and line-state changes show up.
            LyricLoader.LyricData lyricData = LyricLoader.loadLyrics(filePath);

            // Without lyric data it returns after the rows were already switched, leaving the list
            // area empty.
            if (lyricData == null) return;

            audioController.clearLines();

            audioController.displayFlags = lyricLineState;
            for (int i = 0; i < lyricData.lines.size(); i++) {
                LyricLoader.LyricLine line = lyricData.lines.get(i);
                LyricAdapter.LyricLine lyricLine = new LyricAdapter.LyricLine(line.text);
                // Times are shifted by -lyricOffset so they match playback time; the subtitle is
                // the 1-based number, two spaces and the shifted start-end times.
                lyricLine.startTime = line.startTime - lyricOffset;
                lyricLine.endTime = line.endTime - lyricOffset;
                lyricLine.subtitle = (i + 1) + ".  " + AppUtil.formatTime(line.startTime - lyricOffset, 1) + "-" + AppUtil.formatTime(line.endTime - lyricOffset, 1);

                audioController.addLine(lyricLine);
            }

            binding.playlistView.scrollToPosition(segmentIndex + 1);

            long curPos = hasFilePath() ? player.getPosition() : 0L;
            audioController.findAndHighlightLine(segmentIndex, curPos);

            // 设置监听器
            audioController.lineListener = new LyricAdapter.LyricLineListener() {
                @Override
                public void onLineClick(int position) {
                }

                @Override
                public int adjustLine(int position, long startTime2, long duration) {
                    // Picks the wave segment containing (startTime2 + duration) / 2 and moves
                    // there by its difference from segmentIndex; moveSegment only acts in segment
                    // mode. Returns the segment index found.
                    int midPoint = (int) (startTime2 + duration) / 2;
                    int newIndex = binding.waveView.segmentIndexAt(midPoint);
                    int delta = newIndex - segmentIndex;
                    if(delta != 0) {
                        moveSegment(HomeFragment.this,delta, delta);
                        binding.playlistView.scrollToPosition(position+1);
                    }
                    return newIndex;
                }
            };
        } else {
            View target;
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
        // Callers pass 0 for the sound split and 1 for the subtitle split. The wave's marks and
        // ranges are cleared, the index stored, and moveToSegment runs when locateSegment fails;
        // the redraw and refreshSegment then apply segment segmentIndex.
        WaveView waveView = binding.waveView;
        waveView.marks.clear();
        waveView.ranges.clear();
        waveView.curIndex = index;
        if (!waveView.locateSegment(waveView.totalCount, index)) {
            waveView.moveToSegment(index);
        }
        waveView.postInvalidate();
        refreshSegment();
    }

    /**
     * Applies segment segmentIndex, or a span of abStep segments from it, as the A-B range,
     * updates the total and "n / total" labels and the mark button, and returns the range. When
     * WaveView has no range there, A/B stay and the whole file (0, duration) is returned.
     */
    public final WaveView.TimeRange refreshSegment() {
        abStepEnabled = true;
        abRepeatActive = true;
        WaveView waveView = binding.waveView;
        int total = waveView.getAllSegTime();
        String str = "总段时长:";
        binding.progressText.setText(str  + AppUtil.formatTime(total, 0));
        String str2 = ((segmentIndex + 1) + " / " + waveView.getABSize());
        binding.titleText.setText(str2);

        // With abStep > 1 the range spans several segments starting at segmentIndex.
        WaveView.TimeRange pos = abStep > 1 ? binding.waveView.getRangeSpan(segmentIndex, abStep) : binding.waveView.getRange(segmentIndex);
        if (pos != null) {
            setRepeatPoint(-1, pos.start);
            setRepeatPoint(1, pos.end);
            updateBookmarkButton((pos.start + pos.end) / 2, 0);
            // The segment broadcast goes out only when the lyric list exists or the landscape screen is
            // loaded.
            if (audioController != null || landActivityShown) {
                if(audioController != null) {
                    // The list highlight returns its row, scrolled one past like the other list
                    // scrolls.
                    int pos2 = audioController.findAndHighlightLine(segmentIndex, pos.start);
                    binding.playlistView.scrollToPosition(pos2 + 1);
                }

                Intent intent2 = new Intent("play_segment_index");
                intent2.putExtra("extra_play_segment_index", segmentIndex);
                intent2.putExtra("extra_play_segment_a_time", pos.start);
                getContext().sendBroadcast(intent2);
            }
        } else pos = new WaveView.TimeRange(0, duration);
        return pos;
    }

    /**
     * Sets A (type -1) or B (type 1) at time, or resets both to the whole file (type 0, time
     * ignored). time -1 means the playhead; other times are clamped, so B 70000 in a 60000 ms file
     * becomes 60000. A < B is not enforced here; AbStepClickListener checks it before calling.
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
            // Only A-B mode shows the range length and saves A/B in the file's extras, so segment
            // and mark ranges do not replace the stored A-B range.
            binding.progressText.setText("该段时长:" + AppUtil.formatTime(pointB - pointA, 0));

            PlayDataStore.PlaybackExtra pbExtra = new PlayDataStore.PlaybackExtra();
            pbExtra.lRPA = pointA;
            pbExtra.lRPB = pointB;
            preferences.saveExtra(filePath, pbExtra);
        }
    }

    public final void updateSegmentLength(int length) {
        binding.progressText.setText("该段时长:" + AppUtil.formatTime(length, 0));
    }

    /**
     * Leaves the blink range: back to A-B mode with the file's stored range, or the whole file
     * when none is stored, restores the next-button color and confirms with a toast.
     */
    public static void cancelRepeatRange(HomeFragment mf) {
        mf.playMode2 = 2;
        PlayDataStore.PlaybackExtra pbExtra = mf.preferences.getExtra(mf.filePath);
        int pos = 0;
        int pos2 = mf.duration;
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
        Toast.makeText(mf.getContext(), "取消成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Goes to the previous album file: step back with wrap-around, then, when the album has stored
     * repeat positions, to the nearest earlier index that has one, searching from the end if none.
     * With 5 files at index 0 and entries for 1 and 3, 0 wraps to 4 and the search lands on 3. The
     * choice is broadcast as FileListAction, which FileActionReceiver opens.
     */
    public static void playAlbumItem(HomeFragment mf) {
        mf.preferences.getConfigInt("album_repeat_cnt", 1);
        if(mf.segmentIndexMap != null) mf.segmentIndexMap.clear();
        if (--mf.albumIndex < 0) mf.albumIndex = mf.albumFiles.size() - 1;
        HashMap<Integer, Integer> map = mf.preferences.getRepeatPositions(mf.albumName);
        // 优先跳到有记录的文件
        if (map != null && map.size() > 0) {
            int start = -1;
            for (int i = mf.albumIndex; i >= 0; i--) {
                if (map.containsKey(i)) {
                    start = i;
                    break;
                }
            }
            if (start < 0) {
                for (int i = mf.albumFiles.size() - 1; i >= 0; i--) {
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
        // With hasAlbum the path is included and its lyrics preloaded, so the broadcast carries
        // the lyric state.
        if (mf.hasAlbum) {
            String path = mf.albumFiles.get(mf.albumIndex );
            intent.putExtra("file_path", path);
            mf.loadLyric(path);
            intent.putExtra("LyricExist", mf.lyricExist);
            intent.putExtra("lyric_line_state", mf.lyricLineState);
        }
        mf.getContext().sendBroadcast(intent);
    }

    /**
     * Blink mode: a 4 s range centered on the playhead, clamped to the file; at position 1000 it
     * is 0..3000. The next button turns yellow until cancelRepeatRange.
     */
    public static void setRepeatAroundCurrent(HomeFragment mf) {
        mf.playMode2 = 3;
        int pos = mf.player.getPosition();
        mf.pointA = pos - 2000;
        mf.pointB = pos + 2000;

        if (mf.pointA < 0) mf.pointA = 0;
        if (mf.pointB > mf.duration) mf.pointB = mf.duration;

        mf.setRepeatPoint(-1, mf.pointA);
        mf.setRepeatPoint(1, mf.pointB);
        mf.binding.nextButton.setTextColor(Color.YELLOW);
    }

    /**
     * Scales repeatLimit by the range length when smart_repeat_cnt is on. Under 3 s (if
     * smart_less) it scales by length/3000, lowered by 1.5 per width unit below 50 when width <
     * 36. Over 4.5 s (if smart_more) by length/4000, with width < 36 giving 40% and widths 51..74
     * adding 2 per unit. 3 to 4.5 s stay at 100%. 8000 ms at width 60 with limit 3 gives 200 + 20
     * = 220%, so 6; 1500 ms at width 40 gives 50%, so 1, raised to 3.
     */
    public final void adjustSmartRepeat(int time) {
        int width = binding.waveView.getRangeWidth(pointA, pointB);
        int p =  preferences.getConfigInt("smart_repeat_cnt",0);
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

        // It scales the current repeatLimit; the repeat check calls it right after refreshSegment
        // reset the limit through updateBookmarkButton, so scaling starts from the base.
        repeatLimit = (p * repeatLimit / 100);
        if(repeatLimit <= 2) repeatLimit = 3;
    }

    /**
     * Returns true, after prompting, when the account is expired, and callers then abort the
     * action. If AppUtil.checkDays(30) returns false the VIP page opens; otherwise the tip dialog
     * is shown unless one is already open.
     */
    public final boolean showVipTip() {
        if (expired) {
            androidx.fragment.app.FragmentActivity context = getActivity();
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

    /**
     * Applies mark segmentIndex2 as the A-B range and returns its start; returns 0 when there are
     * no marks. segmentIndex2 must lie inside the list; callers wrap or clamp it first.
     */
    public final int restoreSegment() {
        abStepEnabled = true;
        abRepeatActive = true;
        if(segments == null || segments.size() <= 0) return 0;

        int a = segments.get(segmentIndex2).start;
        int b = segments.get(segmentIndex2).end;
        setRepeatPoint(-1, a);
        setRepeatPoint(1, b);

        updateBookmarkButton((a + b) / 2, 0);

        return a;
    }

    /**
     * Returns the layout built in onCreate; the inflater and container are not used.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return rootLayout;
    }

    /**
     * Enables or disables the player controls together. onCreate disables them and onFileReady
     * re-enables them only after a successful prepare.
     */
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
        binding.pointAButton.setEnabled(enabled);
        binding.pointBButton.setEnabled(enabled);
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

    /**
     * Applies the saved lyric text size (default 15) to the lyric line and adjusts the list font
     * when the list exists.
     */
    public final void updateLyricSize() {
        PlayDataStore instance = PlayDataStore.getInstance();
        int p = instance.getPrefInt("last_lyric_text_size", 15);
        binding.artistText.setTextSize(p);

        if(audioController != null) {
            audioController.setFontSizeDelta(-2);
        }
    }

    /**
     * Looks for lyrics beside filePath and sets up the lyric views. playNext and playAlbumItem
     * also call it before a switch so their broadcast can carry lyricExist.
     */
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
        // Reset first; the .lrc check and then the .srt check raise it, and a later .srt replaces
        // an earlier .lrc.
        lyricExist = 0;

        file = new File(AppUtil.replaceExtension(filePath, "lrc"));
        if (file.exists()) {
            binding.lyricView.setLyricFile(file.getPath());
            mediaTitle = file.getPath();
            lyricExist = 1;
        }

        file = new File( AppUtil.replaceExtension(filePath, "srt"));
        if (file.exists()) {
            binding.lyricView.setLyricFile(file.getPath());
            mediaTitle = file.getPath();
            lyricExist = 1;
        }
        // No lyric file clears the lyric view.
        if (lyricExist == 0) {
            binding.lyricView.setLyricFile(null);
        }

        PlayDataStore preferences = PlayDataStore.getInstance();
        int lyricOnMain = preferences.getPrefInt("last_lyric_on_main", 0);
        // Main-screen lyric switches appear only when enabled (last_lyric_on_main 1); they then
        // reflect the saved line state, so 2 checks the main and first-line switches only.
        if (lyricExist == 1 && lyricOnMain == 1) {
            binding.switchFour.setVisibility(View.VISIBLE);
            binding.switchTwo.setVisibility(View.VISIBLE);
            binding.switchThree.setVisibility(View.VISIBLE);
            lyricLineState = (byte) preferences.getPrefInt("last_lyric_line_state", 3);
            binding.switchFour.setChecked(lyricLineState != 0);
            binding.switchTwo.setChecked((lyricLineState & 2) == 2);
            binding.switchThree.setChecked((lyricLineState & 1) == 1);
        }

        // last_repeat_cnt_on_main 1 shows the repeat picker and its label on the main screen.
        if (preferences.getPrefInt("last_repeat_cnt_on_main", 0) == 1) {
            binding.timePicker.setVisibility(View.VISIBLE);
            binding.statusText.setVisibility(View.VISIBLE);
        }
        // 点击歌词取词查词典
        binding.artistText.setOnTouchListener((View v, MotionEvent event) -> {
            // On touch down the word under the finger opens the dictionary dialog with the file
            // and position; with last_fetch_word_pause 1 (the default) playback also pauses.
            // Returning false leaves the touch to the view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                try {
                    String word = WordPicker.pickWord((TextView) v, x, y);
                    new DictionaryDialog(getActivity(), 320, 400)
                            .showWord(new PlayDataStore.WordMark(word, filePath, player.getPosition()));

                    if (PlayDataStore.getInstance().getPrefInt("last_fetch_word_pause", 1) == 1) {
                        if (player.isPlaying()) {
                            pausePlayback();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        });
    }

    public final void initPlayer() {
            // Shows the main video surface, hides the overlay and its buttons, and attaches the
            // surface and player callbacks; onCreate and onFileReady (after recreating the
            // MediaPlayer) call this.
            binding.overlaySurfaceView.setVisibility(View.GONE);
            binding.surfaceView.setVisibility(View.VISIBLE);
            binding.cancelButton.setVisibility(View.GONE);
            binding.okButton.setVisibility(View.GONE);

            binding.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The player renders onto the surface once it exists.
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

                    // Landscape video fills the screen width with its aspect ratio, capped at the
                    // wave area height: 1920x1080 on a 1080 px wide screen gives 607 px.
                    int surfaceHeight = binding.waveLayout.getHeight();
                    float width2 = AppUtil.getScreenSize(getActivity()).width;
                    float height2 = (float) width2 * height / width;
                    if(height2 > surfaceHeight) {
                        height2 = surfaceHeight;
                    }

                    // 竖屏视频
                    if(width < height) {
                        // Portrait video takes the full area height and scales its width: 720x1280
                        // in an 800 px area gives 450 px, and a button to switch to the overlay
                        // surface appears.
                        height2 = surfaceHeight * 1f;
                        width2 = height2 * width / height;

                        binding.cancelButton.setVisibility(View.VISIBLE);
                        // Moves playback to the overlay surface at 80% of the area width, with
                        // height by aspect ratio and +1 in the divisor against a zero width, and
                        // swaps in PlayerListener as the player callback.
                        binding.cancelButton.setOnClickListener((view) -> {
                            binding.overlaySurfaceView.getHolder().addCallback(new PlayerSurfaceCallback(HomeFragment.this));
                            binding.cancelButton.setVisibility(View.GONE);
                            binding.okButton.setVisibility(View.VISIBLE);
                            binding.okButton.setOnClickListener(new HomePanelClickListener(HomeFragment.this));
                            PlayerListener listener = new PlayerListener(HomeFragment.this);
                            binding.surfaceView.setVisibility(View.GONE);
                            binding.overlaySurfaceView.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params2 = binding.overlaySurfaceView.getLayoutParams();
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
                    // On completion, sequential album play advances; otherwise the same file
                    // restarts and the play/pause buttons swap.
                    if (filePath != null) {
                        Log.d("1234567", "play onCompletion");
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

    /**
     * Returns true in A-B mode (playMode2 2); callers use it for exactly that test.
     */
    public final boolean isPlaying() {return playMode2==2;}
    /**
     * True once a file has been prepared.
     */
    public final boolean hasFilePath() {return (null != filePath)&&(filePath.length()>0);}

    /**
     * Clears expire_time, checks expiry on a worker thread and updates expired and expire_state
     * from the result, then starts LogUploader.
     */
    public final void checkExpire() {
        preferences.putPlayInfo("expire_time", "");
        Analytics.ExpireCallback callback = new Analytics.ExpireCallback() {
            @Override
            public void onResult(long expire) {
                // A negative value means the check failed; it, zero and a time in the past all
                // count as expired. The value is in seconds and compared as expire * 1000 against
                // the ms clock.
                if (expire >= 0) {
                    preferences.putPlayInfo("expire_time", ""+expire);
                    if (expire == 0 || expire * 1000 < System.currentTimeMillis()) {
                        //过期了
                        expired = true;
                        preferences.putPlayInfo("expire_state", "1");
                    } else {
                        //未过期
                        expired = false;
                        preferences.putPlayInfo("expire_state", "0");
                    }
                } else {
                    //检测错误
                    expired = true;
                    preferences.putPlayInfo("expire_state", "1");
                }
            }

            // An error changes nothing, so expired keeps its value.
            @Override
            public void onError(String error) {

            }
        };
        ExpireCheckTask task = new ExpireCheckTask(new ExpireChecker(callback));
        Thread d = new Thread(task);
        d.start();
        // Past the privacy screen: the heartbeat starts here, once per process.
        LogUploader.start();
    }

    /**
     * Opens a file by path and remembers its folder; null is ignored. Passes 0 to onFileReady,
     * which keeps the MediaPlayer and does not auto-start.
     */
    public final void playFile(final String title) throws IOException {
        if (title == null) return;
        File file = new File(title);
        String folder= file.getParent()+File.separator;
        if (!folder.equals(lastFolder)) {
            lastFolder = folder;
            preferences.putPlayInfo("last_file_folder", folder);
        }
        onFileReady(title, 0);
    }

    /**
     * Advances sequential album play. With album_repeat_cnt n > 1, a natural end
     * (isSegmentCompleted false) counts plays of the current file and advances only at the n-th:
     * with n 3, counts 1 and 2 stay and 3 clears the map and moves on. An explicit next, or n <=
     * 1, advances at once. The index is broadcast as FileListAction, so even a repeat of the same
     * file is reopened by FileActionReceiver.
     */
    public final void playNext(boolean isSegmentCompleted) {
        //专辑循环：每段播放N遍
        int alCnt = preferences.getConfigInt("album_repeat_cnt", 1);
        boolean needPlayNext = true;
        if (!isSegmentCompleted && alCnt > 1) {
            if (segmentIndexMap == null)
                segmentIndexMap = new HashMap<>();
            Integer ai = segmentIndexMap.get(albumIndex);
            if (ai != null) {
                segmentIndexMap.put(albumIndex, ai+1);
                if (ai + 1 >= alCnt) {
                    segmentIndexMap.clear();
                    ++albumIndex;//album循环时加1
                }
            } else {
                segmentIndexMap.put(albumIndex, 1);
            }
            //本段的循环计数已处理，不再另外跳到下一个
            needPlayNext = false;
        }

        if (needPlayNext) {
            // 一个段结束了，再找下一个段。
            if (segmentIndexMap != null)
                segmentIndexMap.clear();
            ++albumIndex;
        }

        // 播放下一个
        if (albumIndex >= albumFiles.size()) albumIndex = 0;
        // Positions stored per album index steer the choice: the first at or after the current
        // index, else the lowest one. With 6 files, index 4 and entries {1, 2}, nothing is found
        // from 4 on, so 1.
        HashMap<Integer, Integer> abs = preferences.getRepeatPositions(albumName);
        if (null != abs && abs.size() > 0) {
            //已设置AB段
            int nextAbMarkPos = -1;
            for (int i = albumIndex; i< albumFiles.size(); i++) {
                if (abs.containsKey(i)) {
                    nextAbMarkPos = i;
                    break;
                }
            }
            if (nextAbMarkPos >= 0) {
                albumIndex = nextAbMarkPos;
            } else {
                for (int i = 0; i< albumFiles.size(); i++) {
                    if (abs.containsKey(i)) {
                        albumIndex = i;
                        break;
                    }
                }
            }
        }
        Intent broadcastIntent = new Intent("FileListAction");
        broadcastIntent.putExtra("play_album", albumName);
        broadcastIntent.putExtra("play_album_index", albumIndex);
        if (hasAlbum) {
            String title = albumFiles.get(albumIndex);
            broadcastIntent.putExtra("file_path", title);
            loadLyric(title);
            broadcastIntent.putExtra("LyricExist", lyricExist);
            broadcastIntent.putExtra("lyric_line_state", lyricLineState);
        }
        getContext().sendBroadcast(broadcastIntent);
    }

    /**
     * Seeks without clamping and moves the seek bar; the wave cursor catches up on the next repeat
     * check.
     */
    public final void seekTo(final int position) {
        player.seekToMillis(position);
        binding.seekBar.setProgress(position);
    }
    /**
     * Starts playback on the UI thread, binds PlayerService and RepeatService, reports play
     * statistics, may show the upgrade prompt, then counts the play in last_play_file_cnt.
     */
    public final void startPlayback(final int delayMillis) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // A delay is waited out on the main thread's queue, not in a sleep that holds the
                // screen; a start or the fragment's end before then drops it.
                if (delayMillis > 0) {
                    handler.postDelayed(() -> startPlayback(0), delayMillis);
                    return;
                }

                if (!hasFilePath()) return;
                // Already playing skips the start but still rebinds both services below.
                if (!player.isPlaying()) {
                    player.start();
                    binding.fullscreenButton.setVisibility(View.INVISIBLE);
                    binding.lockButton.setVisibility(View.VISIBLE);
                    handler.removeCallbacksAndMessages(null);
                    MediaNotifier.getInstance(getContext()).update(true, filePath);
                }

                // New connection objects on each call; pausePlayback unbinds whatever these fields
                // hold.
                playerConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        playerBinder = (PlayerService.PlayerBinder) service;
                        if (playerBinder != null) {
                            playerBinder.startPlayback(filePath);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
                Intent intent = new Intent(getContext(), PlayerService.class);
                intent.putExtra("file_path", filePath);
                getContext().bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);

                // Each connection starts a fresh RepeatTask thread on the service's binder with
                // stopRequested cleared.
                repeatConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        repeatBinder = (RepeatService.RepeatBinder) service;
                        if (repeatBinder != null) {
                            repeatBinder.stopRequested = false;
                            repeatBinder.thread = new Thread(new RepeatTask(repeatBinder));
                            repeatBinder.thread.start();
                        }
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
                Intent intent2 = new Intent(getContext(), RepeatService.class);
                intent2.putExtra("file_path", filePath);
                getContext().bindService(intent2, repeatConnection, Context.BIND_AUTO_CREATE);

                int lastPlayCount = PlayDataStore.getInstance().getPrefInt("last_play_file_cnt", 0);
                HashMap<String, PlayDataStore.DayStat> allHistory = preferences.loadPlayInfo();
                // No play history yet: only this file's stats are reported and the run returns, so
                // the first start neither prompts nor increments last_play_file_cnt.
                if (allHistory == null) {
                    //第一次播放
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("uid", AppUtil.getUid());
                        ret.put("playType", abRepeatActive ? 1 : 2);
                        PlayDataStore.DayStat dayStat = preferences.getPlayStat(filePath);
                        int todayPlayTime = dayStat.today;
                        int totalPlayTime = dayStat.total;
                        todayPlayTime += 0;
                        totalPlayTime += 0;
                        ret.put("totalCnt", lastPlayCount);
                        ret.put("preTime", todayPlayTime);
                        ret.put("totalTime", totalPlayTime);
                        ret.put("thisFile", new File(filePath).getName());
                        Analytics.reportPlayTime(ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    //曾经播放过
                    int todayPlayTime = 0;
                    int totalPlayTime = 0;
                    // Otherwise today's and total times are summed over every file in the history.
                    for (String key : allHistory.keySet()) {
                        if (null == key) continue;
                        PlayDataStore.DayStat dayStat = preferences.getPlayStat(key);
                        todayPlayTime += dayStat.today;
                        totalPlayTime += dayStat.total;
                    }
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("uid", AppUtil.getUid());
                        ret.put("playType", abRepeatActive ? 1 : 2);
                        ret.put("totalCnt", lastPlayCount);
                        ret.put("preTime", todayPlayTime);
                        ret.put("totalTime", totalPlayTime);
                        String lastUserName = PlayDataStore.getInstance().getPlayInfo("last_user_name");
                        if (null != lastUserName && lastUserName.length() > 0)
                            ret.put("userName", lastUserName);

                        PlayDataStore.DayStat dayStat = preferences.getPlayStat(filePath);
                        // A file not played today is reported by full path, otherwise by name.
                        if (dayStat.today == 0) //首次播放
                            ret.put("thisFile", filePath);
                        else
                            ret.put("thisFile", new File(filePath).getName());
                        Analytics.reportPlayTime(ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Expired accounts may get a prompt on every third counted play when
                // AppUtil.randomHit(20) hits; an already open dialog returns early and skips the
                // count increment below.
                if (expired) {
                    if (lastPlayCount % 3 == 0) {
                        if (AppUtil.randomHit(20)) {
                            if (BaseDialog.isOpen(getActivity()))return;
                            final BaseDialog dialog = new BaseDialog(getActivity(), R.layout.vip_tip_toast, 300, 180, true);
                            TextView vv = (TextView) dialog.findViewById(R.id.ToastContent);
                            if (vv != null) vv.setText("提示");
                            vv = (TextView)dialog.findViewById(R.id.ToastContentSub);
                            if (vv != null) vv.setText("开发不易，多多支持，请升级到Pro版。\n如果已是Pro版，可能是网络不通畅导致\n请您重新登录或重启后再试");
                            dialog.bindButton(R.id.toast_ok, new BaseDialog.ButtonCallback() {
                                @Override
                                public void onPrimary() {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), UpdateProActivity.class);
                                    startActivity(intent);
                                    dialog.closing = true;
                                }

                                @Override
                                public void onSecondary() {
                                }
                            });
                            dialog.bindButton(R.id.toast_quit, new BaseDialog.ButtonCallback() {
                                @Override
                                public void onPrimary() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onSecondary() {
                                }
                            });
                            dialog.show();
                        }
                    }
                }
                //播放次数
                PlayDataStore.getInstance().putPlayInfo("last_play_file_cnt", ""+(lastPlayCount+1));
            }
        });
    }

    /**
     * Shows the lyric line at playback time plus lyricOffset. A two-line entry with one line
     * enabled shows that half: "Hello\n你好" with state 1 shows "你好", with state 2 "Hello".
     * Otherwise line breaks become <br>. An empty lookup hides the view.
     */
    public final void updateLyric() {
        final int viewIndex = player.getPosition();
        // 待显示歌词
        String lineInfo = binding.lyricView.getLineText(viewIndex + lyricOffset);

        if (null != lineInfo && lineInfo.length() > 0) {
            binding.artistText.setVisibility(View.VISIBLE);
            if (lineInfo.contains("\n") && (lyricLineState&0xf) != 3) {
                //包含翻译
                String[] ss = lineInfo.split("\\n");
                if (ss.length < 2) return;
                if ((lyricLineState & 1) == 1)
                    binding.artistText.setText(Html.fromHtml(ss[1]));
                if ((lyricLineState & 2) == 2)
                    binding.artistText.setText(Html.fromHtml(ss[0]));
            } else
                binding.artistText.setText(Html.fromHtml(lineInfo.replace("\n", "<br>")));
        } else {
            binding.artistText.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Updates the mark button and repeat limit for a range whose midpoint is mark. Inside any mark
     * the limit becomes repeatCount2 * markSegMuch / 10, so 3 * 20 / 10 = 6; outside it is
     * repeatCount2. seg -1 also clears the notification's bookmark flag when there are no marks;
     * with marks the flag is always updated.
     */
    public final void updateBookmarkButton(int mark, int seg) {
        if (null == segments || segments.size() == 0){
            binding.muteButton.setText("收藏段 0");
            repeatLimit = repeatCount2;
            inMarkSegment = 0;
            if (seg == -1)
                MediaNotifier.getInstance(getContext()).setBookmarked(false);
            return;
        }
        boolean isSegment = false;
        for (PlayDataStore.MarkRange range : segments)
            if (range.start <= mark && range.end >= mark) {
                isSegment = true; break;
            }
        if (isSegment) {
            binding.muteButton.setText("已收藏 " + segments.size() + "\n[长按取消]");
            repeatLimit = repeatCount2 * markSegMuch/10;
            inMarkSegment = 1;
        } else {
            binding.muteButton.setText("收藏段 "+segments.size());
            repeatLimit = repeatCount2;
            inMarkSegment = 0;
        }
        MediaNotifier.getInstance(getContext()).setBookmarked(isSegment);
    }

    /**
     * Account, privacy and lyric display events. A privacy answer of 1 starts the expiry check;
     * any other answer closes the activity.
     */
    public final class ActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)// 重载该方法
        {
            String action = intent.getAction();
            if (action.equals("UserDataChanged")) {
                int expireState = intent.getIntExtra("intent_extra_expire", 0);
                expired = (1 == expireState);
                preferences.putPlayInfo("expire_state", ""+expireState);

            } else if (action.equals("PrivacyAgreementResult")) {
                int r = intent.getIntExtra("privacy_agreement_result", 0);
                if (1 == r) {
                    checkExpire();
                } else {
                    getActivity().finish();
                }
            } else if (action.equals("ActionFontSizeChange")) {
                updateLyricSize();
            } else if (action.equals("ActionLyricCodeChange")) {
                // A charset change rebuilds a visible list and reloads the lyric file.
                if (binding.optionLayout.getVisibility() == View.VISIBLE)
                    showSegmentList(true);
                if (null != mediaTitle && mediaTitle.length()>0)
                    binding.lyricView.setLyricFile(mediaTitle);
            }
        }
    }

    /**
     * Applies setting changes to fields and the player; speed and pitch changes are echoed back
     * with the applied value.
     */
    public final class SettingReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)// 重载该方法
        {
            String action = intent.getAction();
            if (action.equals("setting_data_change_speed")) {
                // Speed from setting_data_change_speed is applied through adjustSpeed mode 1,
                // which saves last_speed; the picker follows and setting_data_has_changed_speed
                // carries the applied value.
                int speed = intent.getIntExtra("setting_speed", 0);
                speed = adjustSpeed(HomeFragment.this, speed, 1);
                PickerView speedPicker = (PickerView) rootLayout.findViewById(R.id.tv_speed_picker);
                speedPicker.selectValue(speed+"");

                Intent it = new Intent();
                it.setAction("setting_data_has_changed_speed");
                it.putExtra("setting_speed", speed);
                getContext().sendBroadcast(it);
            }
            // change_speed_action sets the speed directly through setPlaybackSpeed and only
            // updates the picker.
            if (action.equals("change_speed_action")) {
                int speed = intent.getIntExtra("setting_speed", 0);
                speed = setPlaybackSpeed(HomeFragment.this, speed);
                PickerView speedPicker = (PickerView) rootLayout.findViewById(R.id.tv_speed_picker);
                speedPicker.selectValue(speed+"");
            } else if (action.equals("setting_data_change_pitch")) {
                // Pitch uses adjustSpeed mode 2, which is not saved as last_speed, and is echoed
                // as setting_data_has_changed_pitch.
                int speed = intent.getIntExtra("setting_pitch", 0);
                speed = adjustSpeed(HomeFragment.this, speed, 2);
                Intent it = new Intent();
                it.setAction("setting_data_has_changed_pitch");
                it.putExtra("setting_pitch", speed);
                getContext().sendBroadcast(it);
            }else if (action.equals("setting_data_change_repeat_cnt")) {
                //循环次数变化
                repeatCount2 = intent.getIntExtra("extra_play_segment_cnt", 0);
                // Inside a mark with markSegMuch 20 and a new count 4 the limit becomes 8; outside
                // it is 4.
                repeatLimit = inMarkSegment == 1? markSegMuch * repeatCount2/10 :repeatCount2;
            } else if (action.equals("setting_data_change_seek_step")) {
                seekStepMs = intent.getIntExtra("setting_seek_step", 0);
            } else if (action.equals("setting_data_change_sleep_span")) {
                //间隔停顿时间变化
                int span = intent.getIntExtra("setting_sleep_span", 0);
                // Negative spans are ignored.
                if (span >= 0) {
                    sleepSpan = span;
                    player.timeoutMillis = sleepSpan;
                    sleepSpanByPercent = false;
                }
            } else if (action.equals("setting_data_change_sleep_span_percent")) {
                //间隔停顿时间变化
                int span = intent.getIntExtra("setting_sleep_span", 0);
                if (span >= 0) {
                    // The percent pause is turned into ms per range in the repeat check, which
                    // sets player.timeoutMillis there.
                    sleepSpanByPercent = true;
                    sleepSpanPercent = span;
                }
            } else if (action.equals("setting_data_change_mark_seg_much")) {
                //收藏段:循环次数变化增加百分比
                markSegMuch = intent.getIntExtra("setting_mark_seg_much", 0);
                if (inMarkSegment == 1)
                    repeatLimit = markSegMuch * repeatCount2/10;
            } else if (action.equals("setting_data_change_repeat_sequent")) {
                abStep = intent.getIntExtra("setting_mark_repeat_sequent", 1);
                // A new abStep reapplies the current segment so the span size changes at once.
                if (abRepeatActive)
                    refreshSegment();
            } else if (action.equals("setting_data_change_check_repeat_span")) {
                checkRepeatSpan = intent.getIntExtra("setting_check_repeat_span", 1);
            }
        }
    }

    /**
     * Turns volume keys into commands when vol_as_cmd is 1, for the music stream (type 3) only.
     * While playing, the volume is set back to the previous level, with ignoreVolumeChange
     * skipping the broadcast that causes. In segment mode up goes to the previous and down to the
     * next segment; in A-B mode up seeks back and down forward by seekStepMs. Blink mode and a
     * paused player leave the volume change as it is.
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
            if (!action.equals("android.media.VOLUME_CHANGED_ACTION") || i != 3) {
                return;
            }
            // skip the change caused by restoring the previous volume below
            if (ignoreVolumeChange == 1) {
                ignoreVolumeChange = 0;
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
                    ignoreVolumeChange = 1;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prevVol, 0);
                }
                // Step size as for prev/next: abStep, or 1 when checkRepeatSpan is 0.
                int inc = abStep;
                if (checkRepeatSpan == 0) {
                    inc = 1;
                }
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
                    ignoreVolumeChange = 1;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prevVol, 0);
                }
                if (newVol - prevVol > 0) {
                    HomeFragment.seekBy(HomeFragment.this, -seekStepMs);
                    ToastHelper.of(getActivity(), binding.timeText)
                            .show("后退" + (seekStepMs / 1000) + "秒", 2000);
                } else if (newVol - prevVol < 0) {
                    HomeFragment.seekBy(HomeFragment.this, seekStepMs);
                    ToastHelper.of(getActivity(), binding.timeText)
                            .show("前进" + (seekStepMs / 1000) + "秒", 2000);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Remote and on-screen commands for the loaded file. Play, stop, prev/next and record exit run
     * first; everything after the showVipTip check needs an unexpired account, and the
     * segment-editing commands at the end run only outside A-B mode.
     */
    public final class PlayControlReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int initFlag = HomeFragment.DEFAULT_SEG_INDEX;
            if (!hasFilePath()) {
                return;
            }
            if (action.equals("PlayCtrolPlay")) {
                abSelectionState = intent.getIntExtra("extra_play_seg_record", 0);
                ToastHelper.of(getActivity(), binding.timeText).show("播放/暂停", 600);
                // While the player reports buffering, a play command restarts the MediaPlayer
                // directly (state 3) with the deadline cleared instead of toggling.
                if (player.isPlaying() && player.isBuffering()) {
                    player.deadlineMillis = 0L;
                    player.player.start();
                    player.state = 3;
                    return;
                }
                Intent resultIntent;
                // Toggles and reports PlayStateResult: 1 now playing, 2 paused.
                if (player.isPlaying()) {
                    pausePlayback();
                    resultIntent = new Intent("PlayStateResult");
                    resultIntent.putExtra("play_state", 2);
                } else {
                    startPlayback(0);
                    resultIntent = new Intent("PlayStateResult");
                    resultIntent.putExtra("play_state", 1);
                }
                getContext().sendBroadcast(resultIntent);
                return;
            }
            if (action.equals("PlayRecordRExit")) {
                abSelectionState = 0;
            } else if (action.equals("PlayCtrolStop")) {
                if (player.isPlaying()) {
                    pausePlayback();
                    Intent resultIntent = new Intent("PlayStateResult");
                    resultIntent.putExtra("play_state", 2);
                    getContext().sendBroadcast(resultIntent);
                }
            } else if (action.equals("PlayCtrolPrev") || action.equals("PlayCtrolNext")) {
                // Prev/next use abStep, or 1 when checkRepeatSpan is 0, and refresh the lyric
                // line.
                boolean isPrev = action.equals("PlayCtrolPrev");
                int inc = abStep;
                if (checkRepeatSpan == 0) {
                    inc = 1;
                }
                HomeFragment.moveSegment(HomeFragment.this, isPrev ? -1 : 1, isPrev ? -inc : inc);
                updateLyric();
            }
            if (showVipTip()) {
                return;
            }
            if (action.equals("ActionSeekToTime")) {
                long seekTime = intent.getLongExtra("intent_extra_seek_time", -1L);
                // A seek time of 0 or the -1 default is ignored. In A-B mode it seeks directly; in
                // segment mode it selects the segment containing the time and seeks to its start;
                // in blink mode nothing happens.
                if (seekTime > 0L) {
                    if (isPlaying()) {
                        player.seekTo((int) seekTime);
                    } else {
                        int time = (int) seekTime;
                        if (playMode2 == 1) {
                            int abSize = binding.waveView.getABSize();
                            int index = binding.waveView.segmentIndexAt(time);
                            if (index >= 0 && index < abSize) {
                                segmentIndex = index;
                                WaveView.TimeRange range = refreshSegment();
                                player.seekTo(range.start);
                                ToastHelper.of(getActivity(), binding.timeText)
                                        .show("" + (segmentIndex + 1) + " / " + abSize, 1000);
                                binding.titleText.setText("" + (segmentIndex + 1) + " / " + abSize);
                            }
                        }
                    }
                }
                // "segA" additionally seeks to A.
                if (Objects.equals(intent.getStringExtra("intent_extra_seek_pos"), "segA")) {
                    player.seekTo(pointA);
                }
            }
            // A part sent from the file lists plays in A-B mode, as a part is an A-B span.
            if (action.equals("ActionSetAB") && !isPlaying()) binding.tabLayout.getTabAt(logLines.indexOf("AB模式")).select();
            // In A-B mode a part's A and B arrive as extras (defaults 0 and duration) and playback
            // jumps to A.
            if (action.equals("ActionSetAB") && isPlaying()) {
                int aTime = intent.getIntExtra("intent_extra_set_aba", 0);
                int bTime = intent.getIntExtra("intent_extra_set_abb", duration);
                setRepeatPoint(-1, aTime);
                setRepeatPoint(1, bTime);
                player.seekTo(pointA);
            }
            if (action.equals("PlayAlbumPrev")) {
                HomeFragment.playAlbumItem(HomeFragment.this);
            } else if (action.equals("PlayAlbumNext")) {
                playNext(true);
            } else if (action.equals("PlayBlink")) {
                if (showVipTip()) {
                    return;
                }
                // PlayBlink sets the ±2 s range only from A-B or blink mode; PlayResetBlink only
                // leaves blink mode.
                if (playMode2 == 2 || playMode2 == 3) {
                    HomeFragment.setRepeatAroundCurrent(HomeFragment.this);
                }
            } else if (action.equals("PlayResetBlink")) {
                if (playMode2 == 3) {
                    HomeFragment.cancelRepeatRange(HomeFragment.this);
                }
            }
            if (action.equals("PlayCtrolSeek")) {
                // Backward seeks go to A in segment mode when last_check_seek_back is 1 (the
                // default); otherwise both directions step by seekStepMs.
                int seekBackToStart = preferences.getConfigInt("last_check_seek_back", 1);
                int orientation = intent.getIntExtra("intent_extra_seek_orientation", 1);
                if (orientation == -1) {
                    if (seekBackToStart == 1 && playMode2 == 1) {
                        seekTo(pointA);
                        ToastHelper.of(getActivity(), binding.timeText).show("后退到段开始处", 2000);
                    } else {
                        HomeFragment.seekBy(HomeFragment.this, -seekStepMs);
                        ToastHelper.of(getActivity(), binding.timeText)
                                .show("后退" + (seekStepMs / 1000) + "秒", 2000);
                    }
                } else if (orientation == 1) {
                    HomeFragment.seekBy(HomeFragment.this, seekStepMs);
                    ToastHelper.of(getActivity(), binding.timeText)
                            .show("快进" + (seekStepMs / 1000) + "秒", 2000);
                }
                preferences.logPlay("seek time forward");
                updateLyric();
            } else if (action.equals("VolumeChangeCmd")) {
                int orientation = intent.getIntExtra("intent_extra_volume_orientation", 1);
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Marks the volume change below as the app's own so PlaybackReceiver ignores it.
                ignoreVolumeChange = 1;
                // one step is a tenth of the maximum volume
                int volume = orientation * streamMaxVolume / 10 + streamVolume;
                // Integer division truncates toward zero: max 15 and current 7 give 8 up and 6
                // down; the result is clamped into [0, max].
                if (volume < 0) {
                    volume = 0;
                }
                if (volume > streamMaxVolume) {
                    volume = streamMaxVolume;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                ToastHelper.of(getActivity(), binding.timeText)
                        .show(String.format("音量 %d / %d", volume, streamMaxVolume), 600);
            } else if (action.equals("RemoteCtlLyricMask")) {
                int visibility = binding.durationText.getVisibility();
                // Toggles the lyric mask between VISIBLE (0) and INVISIBLE (4).
                binding.durationText.setVisibility(visibility == 0 ? 4 : 0);
            } else if (action.equals("RemoteCtlFullScreen") && AppUtil.isVideoFile(filePath)) {
                HomeFragment.openLandscape(HomeFragment.this);
            }
            // The remaining commands edit wave segments, so A-B mode stops here.
            if (isPlaying()) {
                return;
            }
            // Moves to the segment containing the sent A time, by the difference in index.
            if (action.equals("seek_segment_index")) {
                int aTime = intent.getIntExtra("extra_play_segment_a_time", 0);
                int index = binding.waveView.segmentIndexAt(aTime);
                int delta = index - segmentIndex;
                if (delta != 0) {
                    HomeFragment.moveSegment(HomeFragment.this, delta, delta);
                }
            } else if (action.equals("PlayCtrolExpand")) {
                HomeFragment.setRepeatRange(HomeFragment.this, -1, 0);
                HomeFragment.setRepeatRange(HomeFragment.this, 2, 0);
            } else if (action.equals("PlayCtrolRemoveSeg")) {
                HomeFragment.removeCurrentSegment(HomeFragment.this);
            } else if (action.equals("PlayCtrolMarkSeg")) {
                HomeFragment.addMarkForSegment(HomeFragment.this);
            }
        }
    }

    /**
     * Play statistics updates, and the repeat check that drives looping and segment advance.
     */
    public final class PlayerInfoReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("PlayerInfoAction")) {
                int start_time = intent.getIntExtra("play_time", -1);
                int stop_time = intent.getIntExtra("stop_time", -1);
                // Nothing to do when neither time is sent. Otherwise the position is saved while
                // playing and the stats line is refreshed for the loaded file.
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
                binding.playInfoText.setText(StringTable.values[6] + AppUtil.formatTime(today_duration * 1000, 0) + StringTable.values[7] + AppUtil.formatTime(total_duration * 1000, 0));
            } else if (action.equals("PlayerRepeatCheckAction")) {
                // The wave cursor follows the playhead on every check; the rest runs only when
                // intent_extra_repeat_check is 1.
                int positionMillis = player.getPosition();
                binding.waveView.setCurrentTime(positionMillis);
                binding.waveView.postInvalidate();
                int i = intent.getIntExtra("intent_extra_repeat_check", -1);
                if (i != 1) {
                    return;
                }
                // Range handling needs the A/B range enabled and a player that is not paused.
                if (abStepEnabled) {
                    if (!player.isPaused()) {
                        int aReg = pointA;
                        int aStep = pointB;
                        boolean isLast = false;
                        // An active segment is widened by bf_a before A and af_b after B (default
                        // 200 ms each, clamped to the file); isLast marks the last segment.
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
                            if (segmentIndex == binding.waveView.getABSize() - 1) {
                                isLast = true;
                            }
                        }
                        // The end test fires 150 ms early. A 10000 and B 15000 with the 200 ms
                        // defaults give start 9800 and end 15200 - 150 = 15050; plain A-B without
                        // widening ends at 14850.
                        aStep -= 150;
                        // Still inside the range. On the last segment a position before the start
                        // also counts as outside. A buffering player is started again here with
                        // state 3 and the seek target cleared.
                        if (positionMillis < aStep
                                && (!isLast || positionMillis >= aReg)) {
                            if (player.isBuffering()) {
                                player.player.start();
                                player.state = 3;
                                player.seekTarget = -1;
                            }
                        } else if (abSelectionState == 1) {
                            // Recording a range: pause at the end, rewind to the start and tell
                            // the recorder it is finished.
                            pausePlayback();
                            abSelectionState = 0;
                            player.seekTo(aReg);
                            Intent intent2 = new Intent("PlaySegRecordFinish");
                            getContext().sendBroadcast(intent2);
                        } else {
                            // A pause between passes applies outside A-B mode, and in A-B mode
                            // only with last_sleep_when_ab 1.
                            int sleep_when_ab = 1;
                            if (isPlaying()) {
                                sleep_when_ab = preferences.getPrefInt("last_sleep_when_ab", 0);
                            }
                            if (sleepSpanPercent >= 0 && sleepSpanByPercent) {
                                // The segment length scaled by the sleep percentage, e.g. (5000 -
                                // 1000) * 50 / 100 = 2000 ms.
                                player.timeoutMillis = ((pointB - pointA) * sleepSpanPercent) / 100;
                            }
                            // tickTimer's result decides: 0 or less, or no pause wanted, replays
                            // at once; a positive result pauses (state 8), and 1 also shows the
                            // pause length.
                            int result = player.tickTimer();
                            if (result <= 0 || sleep_when_ab != 1) {
                                // A replay within 300 ms of the last pausePlayback is skipped.
                                if (System.currentTimeMillis() - lastRepeatTime > 300) {
                                    player.replay();
                                }
                                // Counting ranges increment repeatCount and rewind only while
                                // within the limit; passing the limit is handled by segmentCheck
                                // below.
                                if (abRepeatActive) {
                                    repeatCount++;
                                    if (repeatCount <= repeatLimit) {
                                        player.seekTo(aReg);
                                    }
                                } else {
                                    // Plain A-B always rewinds; sequential album play also moves
                                    // to the next file, except in blink mode.
                                    player.seekTo(aReg);
                                    if (playMode == 2 && albumMode == 1 && playMode2 != 3) {
                                        playNext(false);
                                    }
                                }
                            } else {
                                // The toast shows the pause in seconds with one decimal, so 2000
                                // ms reads 2.0.
                                int repeat_span = sleepSpan;
                                if (sleepSpanByPercent) {
                                    repeat_span = ((pointB - pointA) * sleepSpanPercent) / 100;
                                }
                                player.player.pause();
                                player.state = 8;
                                if (result == 1) {
                                    String tip = String.format("间隔暂停%.1f秒", repeat_span * 1.0f / 1000f);
                                    ToastHelper.of(getActivity(), binding.timeText).show(tip, repeat_span);
                                    if (hasAlbum) {
                                        Intent intent3 = new Intent("ShowMediaInfoAction");
                                        intent3.putExtra("seg_sleep_span", repeat_span);
                                        getContext().sendBroadcast(intent3);
                                    }
                                }
                            }
                        }
                    }
                }
                segmentCheck:
                if (abRepeatActive) {
                    // Marks mode moves to the next mark, wrapping to the first, once the limit is
                    // passed.
                    if (albumMode2) {
                        if (repeatCount > repeatLimit) {
                            segmentIndex2++;
                            if (segmentIndex2 >= segments.size()) {
                                segmentIndex2 = 0;
                            }
                            repeatCount = 1;
                            int seekTime = restoreSegment();
                            player.seekTo(seekTime);
                        }
                    } else {
                        if (repeatCount > repeatLimit) {
                            // Segment mode advances by abStep. Passing the end wraps to 0, or in
                            // sequential album play opens the next file and leaves segmentCheck.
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
                            // Seeks bf_a ms before the new start (clamped at 0), matching the
                            // widened range.
                            int before_a = preferences.getConfigInt("bf_a", 200);
                            if (before_a > 0) {
                                seekTime -= before_a;
                                if (seekTime < 0) {
                                    seekTime = 0;
                                }
                            }
                            player.seekTo(seekTime);
                            // Rescales the limit from the new range's length.
                            adjustSmartRepeat(pointB - pointA);
                            ToastHelper.of(getActivity(), binding.timeText)
                                    .show("" + (segmentIndex + 1) + " / " + binding.waveView.getABSize(), 1000);
                            binding.titleText.setText("" + (segmentIndex + 1) + " / " + binding.waveView.getABSize());
                        }
                        // With spans of several segments, a negative findOverlap result is negated
                        // into a segment index, and playback jumps to that segment when its start
                        // is more than 2.5 s ahead.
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
                // Every check ends by refreshing the counter, lyrics and broadcasts.
                updateProgress(HomeFragment.this);
            } else if (action.equals("ActionRestartRecord")) {
                new RecordDialog(getActivity()).show();
            }
        }
    }

    /**
     * Registered by component name in onCreate. Key-up of pause or play sends PlayCtrolPlay, which
     * toggles; previous and next send PlayCtrolPrev/PlayCtrolNext. Key-down is ignored so one
     * press sends one command.
     */
    public static class MyMediaButtonReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (null == event) {
                    return;
                }
                Log.d("123456", "media event: "+event);
                int keyCode = event.getKeyCode();
                Intent answer=null;
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    answer = new Intent("PlayCtrolPlay");
                } else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    answer = new Intent("PlayCtrolPlay");
                } else if(keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    answer = new Intent("PlayCtrolPrev");
                } else if(keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    answer = new Intent("PlayCtrolNext");
                }
                if (answer!=null)
                    context.sendBroadcast(answer);
            }
        }
    }

    /**
     * Opens a file or an album entry. An album name loads its files and plays the given index
     * (default 0), falling back to single mode with a toast when the album is empty; otherwise
     * file_path plays in single mode. file_from (default 1) becomes updatePosition, so these opens
     * recreate the player and start playing.
     */
    public final class FileActionReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (action.equals("FileListAction")){
                String path=null;
                String aname=intent.getStringExtra("play_album");
                if (aname != null && aname.length()>0){
                    playMode = 2;
                    albumFiles=preferences.getAlbumFiles(aname);
                    if (null == albumFiles || albumFiles.size() == 0) {
                        Toast.makeText(context, "合集播放失败", Toast.LENGTH_SHORT).show();
                        playMode = 1;
                    }
                    else {
                        albumName=aname;
                        int idx=intent.getIntExtra("play_album_index", 0);
                        path = albumFiles.get(idx);
                        albumIndex=idx;
                    }
                } else{
                    path=intent.getStringExtra("file_path");
                    playMode=1;
                }
                if (path==null || path.length()==0)
                    return;
                try {
                    int fromWhere=intent.getIntExtra("file_from", 1);
                    onFileReady(path, fromWhere);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Pauses on Bluetooth headset disconnect, wired headset unplug (state 0) and an incoming ring;
     * a plug event without a state extra is ignored.
     */
    public final class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (BluetoothProfile.STATE_DISCONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                    if (player.isPlaying()){
                        pausePlayback();
                    }
                }
            }else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                if(!intent.hasExtra("state")){
                    return;
                }
                if(intent.getIntExtra("state", 0)==0){
                    if (player.isPlaying()) {
                        pausePlayback();
                    }
                }
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                String state=intent.getStringExtra ("state");
                if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))
                {
                    if(player.isPlaying()){
                        pausePlayback();
                    }
                }
            }
        }
    }

    /**
     * Long-press toggles: the title between file name and full path; the stats line between this
     * file and the sum over all files, chosen by whether it starts with the per-file prefix
     * values[6]; and the repeat limit between 9999 and repeatCount2. The counter toggle returns
     * false, leaving the press unconsumed.
     */
    public final class InfoLongClickListener implements View.OnLongClickListener{
        @Override
        public final boolean onLongClick(View v) {
            PlayDataStore.DayStat info;
            if (v.getId()==R.id.textInfo){
                if (filePath!=null && filePath.length()>0){
                    if (fileNameView.getText().equals(new File(filePath).getName()))
                        fileNameView.setText(filePath);
                    else
                        fileNameView.setText(new File(filePath).getName());
                }
                return true;
            } else if (v.getId()==R.id.playInfo){
                if (binding.playInfoText.getText().toString().startsWith(StringTable.values[6])) {
                    HashMap<String, PlayDataStore.DayStat> info2 = preferences.loadPlayInfo();
                    if (info2==null) return true;
                    long todayTotal=0, totalTotal=0;
                    Set<String> dateKeys = info2.keySet();
                    for(String k: dateKeys){
                        if (k==null)
                            continue;
                        PlayDataStore.DayStat v2=preferences.getPlayStat(k);
                        todayTotal+= v2.today;
                        totalTotal+= v2.total;
                    }
                    binding.playInfoText.setText(StringTable.values[8] + AppUtil.formatTime(todayTotal*1000, 0) +
                            StringTable.values[9] + AppUtil.formatTime(totalTotal*1000, 0));
                    return true;
                }
                info = preferences.getPlayStat(filePath);
                long todayPlay=info.today, totalPlay=info.total;
                binding.playInfoText.setText(StringTable.values[6] + AppUtil.formatTime(todayPlay*1000, 0) +
                        StringTable.values[7]+ AppUtil.formatTime(totalPlay*1000, 0));
                return true;
            } else if (v.getId()==R.id.textRepeatInfo){
                if (repeatLimit >= 9999)
                    repeatLimit = repeatCount2;
                else
                    repeatLimit = 9999;
            }
            return false;
        }
    }
    /**
     * Long-press actions; all except btn_reset_ab first require an unexpired account.
     */
    public final class ControlLongClickListener implements View.OnLongClickListener{
        @Override
        public final boolean onLongClick(View v) {
            int viewId=v.getId();
            if (viewId!=R.id.btn_reset_ab && showVipTip()) return true;
            // A/B long press moves a point by 8 s; setRepeatPoint clamps it into the file.
            if (viewId==R.id.btn_ALeft || viewId==R.id.btn_ARight || viewId==R.id.btn_BLeft || viewId==R.id.btn_BRight) {
                if (v.getId()==R.id.btn_ALeft){
                    setRepeatPoint(-1, pointA - 8000);
                } else if(v.getId()==R.id.btn_ARight){
                    setRepeatPoint(-1, pointA + 8000);
                } else if(v.getId()==R.id.btn_BLeft){
                    setRepeatPoint(1, pointB - 8000);
                } else if(v.getId()==R.id.btn_BRight){
                    setRepeatPoint(1, pointB + 8000);
                }
                preferences.logPlay("ab  long just");
                return true;
            } else if (viewId==R.id.btn_blink_play) {
                cancelRepeatRange(HomeFragment.this);
                return true;
            } else if (viewId==R.id.btn_prev_seg) {
                // Jumps a quarter of the segment count, 5 with 20 segments; ignored in marks mode.
                if (albumMode2) return true;
                moveSegment(HomeFragment.this, -1, - binding.waveView.getABSize()/4);
                return true;
            } else if (viewId==R.id.btn_next_seg) {
                if (albumMode2) return true;
                moveSegment(HomeFragment.this, 1, binding.waveView.getABSize()/4);
                return true;
            } else if (viewId==R.id.btn_mark_seg) {
                String message;
                // In marks mode the current mark is removed and the mark now at that index
                // (clamped to the last) becomes current; when none remain, marks mode ends and the
                // tabs are rebuilt without 播放收藏.
                if (albumMode2) {
                    int begin = segments.get(segmentIndex2).start;
                    int end = segments.get(segmentIndex2).end;
                    int rs=preferences.removeMarkSegment(filePath, begin, end);
                    if (rs==0){
                        Toast.makeText(getContext(), StringTable.values[34], Toast.LENGTH_SHORT).show();
                        segments = preferences.loadMarkSegments(filePath);
                        if (segments.size()==0){
                            albumMode2 = false;
                            updateBookmarkButton(0, -1);
                            setupPlayModeTabs();
                            return true;
                        }
                        repeatCount = 1;
                        if (segmentIndex2 >= segments.size()) segmentIndex2 = segments.size()-1;
                        int p = restoreSegment();
                        player.seekTo(p);
                        return true;
                    } else if(rs==-1) message=StringTable.values[36];
                    else return true;
                } else {
                    // Outside marks mode the mark matching the current wave segment is removed.
                    WaveView.TimeRange range = binding.waveView.getRange(segmentIndex);
                    if (null!=range) {
                        int rs=preferences.removeMarkSegment(filePath, range.start, range.end);
                        if (rs==0) {
                            segments = preferences.loadMarkSegments(filePath);
                            updateBookmarkButton((range.start + range.end) / 2, -1);
                            message = StringTable.values[34];
                        } else if(rs==-1) message=StringTable.values[36];
                        else return true;
                    } else
                        message=StringTable.values[35];
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                return true;
            } else if (viewId==R.id.btn_seg_ALeft) {
                // Long presses move a segment edge by 1000 ms; taps in SegmentClickListener pass
                // 0.
                setRepeatRange(HomeFragment.this, -1, 1000);
                return true;
            } else if (viewId==R.id.btn_seg_ARight) {
                setRepeatRange(HomeFragment.this, 1, 1000);
                return true;
            } else if (viewId==R.id.btn_seg_BLeft) {
                setRepeatRange(HomeFragment.this, -2, 1000);
                return true;
            } else if (viewId==R.id.btn_seg_BRight) {
                setRepeatRange(HomeFragment.this, 2, 1000);
                return true;
            } else if (viewId==R.id.btn_segMore) {
                setRepeatRange(HomeFragment.this, -1, 0);
                setRepeatRange(HomeFragment.this, 2, 0);
                return true;
            } else if (viewId==R.id.btn_seekBack || viewId==R.id.btn_seekBack2) {
                // Seeks a tenth of the file, 60 s in a 10-minute file.
                seekBy(HomeFragment.this, -duration /10);
                ToastHelper.of(getActivity(), binding.timeText).show("后退"+(duration /10/1000)+"秒", 2000);
                return true;
            } else if (viewId==R.id.btn_seekForward || viewId==R.id.btn_seekForward2) {
                seekBy(HomeFragment.this, duration/10);
                ToastHelper.of(getActivity(), binding.timeText).show("快进"+(duration /10/1000)+"秒", 2000);
                return true;
            }
            else if (viewId==R.id.btn_removeDot) {
                removeCurrentSegment(HomeFragment.this);
                preferences.logPlay("seg remove");
                return true;
            } else if (viewId==R.id.btn_mergeDot) {
                // Merges the current segment, or the one under the playhead when abStep > 1.
                int position=player.getPosition();
                int refIndex=segmentIndex;
                if (abStep>1){refIndex=binding.waveView.segmentIndexAt(position);}
                if (binding.waveView.mergeSegment(refIndex)){
                    repeatCount=1;
                    refreshSegment();
                    Toast.makeText(getContext(), StringTable.values[13], Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(), StringTable.values[14], Toast.LENGTH_SHORT).show();
                }
                preferences.logPlay("seg merge");
                return true;
            } else if (viewId==R.id.btn_show_album) {
                if (albumFiles!=null && albumFiles.size()>0) {
                    Intent i0 = new Intent();
                    i0.putExtra("AlbumName", albumName);
                    i0.setClass(getContext(), AlbumDetailActivity.class);
                    startActivity(i0);
                } else {
                    Toast.makeText(getContext(), "打开合集失败", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (viewId==R.id.btn_part_more) {
                // Jumps to the next saved part after the current range.
                PlayDataStore.PlayPartSegment seg=preferences.getAdjacentPart(filePath, pointA, pointB, 1);
                if (null!=seg) {
                    setRepeatPoint(-1, seg.start);
                    setRepeatPoint(1, seg.end);
                    player.seekTo(pointA);
                    Toast.makeText(getContext(), "跳转到下一段", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "没有段", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (viewId==R.id.btn_reset_ab) {
                setRepeatPoint(0, -1);
                Toast.makeText(getContext(), "重置成功", Toast.LENGTH_SHORT).show();
                return true;
            } else if (viewId==R.id.btn_left_shift) {
                // Shifts the range left by its own length, ending where it began: A 10000, B 14000
                // gives 6000..10000. Refused at the file start or when the range exceeds 80% of
                // the file (+1 guards a zero duration).
                if (pointA<=0) return true;
                int d=pointB-pointA;
                if(d*1f/(duration+1)>0.8){Toast.makeText(getContext(), "没必要移动了", Toast.LENGTH_SHORT).show();return true;}
                pointB = pointA;
                pointA = pointA - d;
                if (pointA<0) pointA=0;
                setRepeatPoint(-1, pointA);
                setRepeatPoint( 1, pointB);
                Toast.makeText(getContext(), "左移成功", Toast.LENGTH_SHORT).show();
                return true;
            } else if (viewId==R.id.btn_right_shift) {
                // Mirror of the left shift: A 10000, B 14000 gives 14000..18000, clamped at the
                // end, and seeks to the new A.
                if (pointB>=duration) return true;
                int d=pointB-pointA;
                if(d*1f/(duration+1)>0.8){Toast.makeText(getContext(), "没必要移动了", Toast.LENGTH_SHORT).show();return true;}
                pointA = pointB;
                pointB = pointB + d;
                if (pointB>duration) pointB=duration;
                setRepeatPoint(-1, pointA);
                setRepeatPoint( 1, pointB);
                player.seekTo(pointA);
                Toast.makeText(getContext(), "右移成功", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                return true;
            }
        }
    }

    /**
     * Taps on segment buttons. Prev/next work regardless of expiry; the edge, split, add and mark
     * actions need an unexpired account. The wave redraws after each tap.
     */
    public final class SegmentClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int direction;
            int viewCommand = view.getId();
            if (viewCommand == R.id.btn_prev_seg || viewCommand == R.id.btn_next_seg) {
                // Step is abStep, or 1 when checkRepeatSpan is 0, negated for prev.
                int step = (HomeFragment.this.checkRepeatSpan == 0) ? 1 : HomeFragment.this.abStep;
                if (viewCommand == R.id.btn_prev_seg) {
                    direction = -1;
                    step = -step;
                } else {
                    direction = 1;
                }
                HomeFragment.moveSegment(HomeFragment.this, direction, step);
                preferences.logPlay(new StringBuilder("seg_prev_next ").append(direction).toString());
                HomeFragment.this.updateLyric();
            } else if (showVipTip()) {
                return;
            }
            if (viewCommand == R.id.btn_seg_ALeft) {
                HomeFragment.setRepeatRange(HomeFragment.this, -1, 0);
                preferences.logPlay("move_dot a_left");
            } else if (viewCommand == R.id.btn_seg_ARight) {
                HomeFragment.setRepeatRange(HomeFragment.this, 1, 0);
                preferences.logPlay("move_dot a_right");
            } else if (viewCommand == R.id.btn_seg_BLeft) {
                HomeFragment.setRepeatRange(HomeFragment.this, -2, 0);
                preferences.logPlay("move_dot b_left");
            } else if (viewCommand == R.id.btn_seg_BRight) {
                HomeFragment.setRepeatRange(HomeFragment.this, 2, 0);
                preferences.logPlay("move_dot b_right");
            } else if (viewCommand == R.id.btn_insertDot) {
                Toast toast;
                int timeTick = player.getPosition();
                int abSegIndex = segmentIndex;
                // Splits the current segment at the playhead, or the segment under it when abStep
                // > 1.
                int idx = (abStep > 1) ? binding.waveView.segmentIndexAt(timeTick) : abSegIndex;
                if (binding.waveView.splitAt(idx, timeTick)) {
                    repeatCount = 1;
                    refreshSegment();
                    toast = Toast.makeText(HomeFragment.this.getContext(), (CharSequence) "分割成功", 0);
                } else {
                    toast = Toast.makeText(HomeFragment.this.getContext(), StringTable.values[12], 0);
                }
                toast.show();
                preferences.logPlay("seg cut");
            } else if ((viewCommand == R.id.btn_mergeDot) || (viewCommand == R.id.btn_removeDot)) {
                // merge and remove have no action here
            } else if (viewCommand == R.id.btn_addDot) {
                Toast toast;
                int tick = player.getPosition();
                // Adds a segment boundary at the playhead.
                if (binding.waveView.addAt(tick)) {
                    refreshSegment();
                    toast = Toast.makeText(HomeFragment.this.getContext(), StringTable.values[15], 0);
                } else {
                    toast = Toast.makeText(HomeFragment.this.getContext(), StringTable.values[16], 0);
                }
                toast.show();
                preferences.logPlay("seg add");
            } else if (viewCommand == R.id.btn_mark_seg) {
                HomeFragment.addMarkForSegment(HomeFragment.this);
                preferences.logPlay("seg mark");
            }
            binding.waveView.postInvalidate();
        }
    }

    /**
     * Menu for saved parts, A-B ranges stored per file: save, previous, next and a list dialog.
     * Every item except the logging needs an unexpired account.
     */
    public final class PartMoreClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int idx = view.getId();
            if (idx == R.id.btn_part_more) {
                MenuPopup menu = new MenuPopup(getActivity(), null);
                ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();

                items.add(new MenuAdapter.MenuItem("保存该段", "save", R.mipmap.icon_save));
                items.add(new MenuAdapter.MenuItem("上一段", "prev", R.mipmap.ab_left));
                items.add(new MenuAdapter.MenuItem("下一段", "next", R.mipmap.ab_right));
                items.add(new MenuAdapter.MenuItem("段列表", "detail", R.mipmap.icon_list));

                menu.listener = new MenuPopup.MenuItemListener() {
                    @Override
                    public void onItemClick(int pos) {
                        MenuAdapter.MenuItem item = menu.getItem(pos);
                        if (item != null) {
                            Analytics.logEvent("menu", "part_play_menu" + " cmd: " + item.subtext);
                        }
                        if (showVipTip()) {
                            return;
                        }

                        if (pos == 0) {
                            // Saves the current A-B range; a failure is reported as a likely
                            // duplicate.
                            boolean added = preferences.addPlayPart(filePath, pointA, pointB);
                            Toast.makeText(getContext(), added?"加入成功":"可能重复,加入失败", Toast.LENGTH_SHORT).show();
                        } else if (pos == 1 || pos == 2) {
                            // Item 1 goes to the previous part, item 2 to the next.
                            int delta = pos==1? -1: 1;
                            PlayDataStore.PlayPartSegment nextPart = preferences.getAdjacentPart(filePath, pointA, pointB, delta);
                            if (nextPart != null) {
                                setRepeatPoint(-1, nextPart.start);
                                setRepeatPoint(1, nextPart.end);
                                player.seekTo(pointA);
                            } else {
                                Toast.makeText(getContext(), "没有段", Toast.LENGTH_SHORT).show();
                            }

                        } else if (pos == 3) {
                            // Lists the file's parts, marking the one equal to the current A-B
                            // range as state 1 and scrolling to it.
                            Dialog dlg = new BaseDialog(getActivity(), R.layout.part_seg_dlg, 320, 350, false);

                            RecyclerView rv = dlg.findViewById(R.id.rv_part_list);
                            PartAdapter adapter = new PartAdapter(HomeFragment.this.getContext(), filePath);
                            HomeFragment.this.getContext();
                            rv.setLayoutManager(new LinearLayoutManager(getContext()));
                            rv.setAdapter(adapter);
                            adapter.callback = new PartAdapter.PartActionListener() {
                                @Override
                                public void seekTo(int pos) {
                                    // Tapping a part plays it as the A-B range and highlights it.
                                    setRepeatPoint(-1, adapter.getItem(pos).startTime);
                                    setRepeatPoint(1, adapter.getItem(pos).endTime);
                                    player.seekTo(pointA);
                                    adapter.selectItem(pos);
                                    adapter.notifyItemChanged(pos);
                                }

                                @Override
                                public void showMoreMenu(View v, int pos) {
                                    MenuPopup popup = new MenuPopup(HomeFragment.this.getActivity(), null);
                                    ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
                                    items.add(new MenuAdapter.MenuItem("标注", "mark", 0));
                                    items.add(new MenuAdapter.MenuItem("删除", "remove", 0));
                                    popup.populate(items);
                                    popup.setSize(80.0f, items.size() * 45.5f);
                                    popup.listener = new MenuPopup.MenuItemListener() {
                                        @Override
                                        public void onItemClick(int which) {
                                            MenuAdapter.MenuItem picked = popup.getItem(which);
                                            String cmd;
                                            if (picked != null) {
                                                cmd = picked.subtext;
                                            } else {
                                                cmd = "";
                                            }
                                            if (cmd == "mark") {
                                                PartAdapter.PartItem part = adapter.getItem(pos);
                                                if (part != null) {
                                                    part.editing = true;
                                                    adapter.notifyItemChanged(pos);
                                                }
                                            } else {
                                                if (cmd != "remove") {
                                                    return;
                                                }
                                                PartAdapter.PartItem part = adapter.getItem(pos);
                                                if (part != null) {
                                                    PlayDataStore.PlayPartSegment removed = preferences.removePlayPart(filePath, part.startTime, part.endTime);
                                                    if (removed != null) {
                                                        // the removed part was the one playing: move to the part now in its place
                                                        if (part.state == 1) {
                                                            int start = removed.start;
                                                            if (removed.end + start > 0) {
                                                                setRepeatPoint(-1, start);
                                                                setRepeatPoint(1, removed.end);
                                                                player.seekTo(pointA);
                                                            }
                                                        }
                                                        // The row is dropped and the rows after it rebound
                                                        // so positions stay in step.
                                                        adapter.items.remove(pos);
                                                        adapter.notifyItemRemoved(pos);
                                                        adapter.notifyItemRangeChanged(pos, adapter.getItemCount());
                                                    }
                                                    Toast.makeText(HomeFragment.this.getContext(),
                                                            removed != null ? "移除成功" : "移除失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            popup.dismiss();
                                        }

                                        @Override
                                        public void onItemLongClick(int which) {

                                        }
                                    };
                                    // Popup height: 40 per item, fixed at 600 beyond 15 items;
                                    // rows 0 to 3 drop down below the row, later rows center.
                                    int total = items.size() * 40;
                                    if (items.size() > 15) {
                                        total = 600;
                                    }
                                    popup.setSize(80.0f, total + 10);
                                    if (pos < 4) {
                                        popup.showAsDropDown(v);
                                    } else {
                                        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
                                    }
                                }

                                @Override
                                public void onItemLongPress() {

                                }
                            };

                            ArrayList<PlayDataStore.PlayPartSegment> partList = preferences.getPlayParts(filePath);
                            if (partList != null) {
                                if (partList.size() > 0) {
                                    int currentIndex = -1;
                                    // Parts are loaded so the group lookup can find the current
                                    // range's index.
                                    preferences.loadPlayParts();
                                    PlayDataStore.PlayPartList group = preferences.playParts.get(filePath);
                                    if (group != null) {
                                        currentIndex = group.indexOfSegment(pointA, pointB);
                                    }
                                    for (int i = 0; i < partList.size(); i++) {
                                        boolean isCurrent = i == currentIndex;
                                        int start = partList.get(i).start;
                                        int end = partList.get(i).end;
                                        String mark = partList.get(i).mark;
                                        adapter.addItem(new PartAdapter.PartItem(i, start, end, isCurrent? 1:0, mark));
                                    }
                                    if (currentIndex >= 0) {
                                        rv.scrollToPosition(currentIndex);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            dlg.show();
                        }
                        menu.dismiss();
                    }

                    @Override
                    public void onItemLongClick(int pos) {

                    }
                };

                menu.populate(items);
                menu.setSize(180, items.size() * 45.5f);
                menu.showAsDropDown(view);
            }
        }
    }

    /**
     * Opens the recording dialog, asking for RECORD_AUDIO first when it is missing; a permanent
     * denial sends the user to the app settings.
     */
    public final class RecordClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            Analytics.logEvent("click_record", "");
            boolean permit = PermissionHelper.hasPermissions(HomeFragment.this.getActivity(), (new String[]{"android.permission.RECORD_AUDIO"}));
            if (!permit) {
                Toast.makeText(HomeFragment.this.getActivity(), "录音需要您的录音权限", 1).show();
                BaseDialog vipDialog = new BaseDialog(HomeFragment.this.getActivity(), R.layout.vip_tip_toast, 300, 180, true);

                TextView titleText = vipDialog.findViewById(R.id.ToastContent);
                if (titleText != null) {
                    titleText.setText("提示");
                }

                TextView subText = vipDialog.findViewById(R.id.ToastContentSub);
                if (subText != null) {
                    subText.setText("录音需要您的录音权限");
                }

                TextView okText = vipDialog.findViewById(R.id.toast_ok);
                if (okText != null) {
                    okText.setText("提升权限");
                }

                vipDialog.bindButton(R.id.toast_ok, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onPrimary() {
                        PermissionHelper helper = new PermissionHelper(HomeFragment.this.getActivity());
                        helper.permission("android.permission.RECORD_AUDIO");
                        helper.request(new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions, boolean permanentDenied) {
                                if (permanentDenied) {
                                    Toast.makeText(HomeFragment.this.getContext(), "被永久拒绝授权，请手动授予录音权限", Toast.LENGTH_SHORT).show();
                                    PermissionHelper.openSettings(HomeFragment.this.getContext(), permissions);
                                } else {
                                    Toast.makeText(HomeFragment.this.getContext(), "获取录音权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onGranted(boolean finalAttempt) {
                                // Once the permission is granted, the record dialog opens.
                                RecordDialog recDialog = new RecordDialog(HomeFragment.this.getActivity());
                                recDialog.show();
                            }
                        });
                        vipDialog.closing = true;
                    }

                    @Override
                    public void onSecondary() {

                    }
                });
                vipDialog.bindButton(R.id.toast_quit, new ToastQuitListener(vipDialog));
                vipDialog.show();
            } else {
                new RecordDialog(HomeFragment.this.getActivity()).show();
            }
        }
    }

    public final class ToolbarButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final int viewId = view.getId();
            if(viewId == R.id.btn_setting_wave) {
                // The popup and its zoom and wave callbacks are built once; wave selection 0 locks
                // the wave.
                if(playerHelper == null) {
                    playerHelper = new WaveSettingPopup(getActivity());
                    final View contentView = playerHelper.contentView;

                    final ZoomButtonClickListener listener = new ZoomButtonClickListener();
                    final View zoomInButton = contentView.findViewById(R.id.btn_zoom_in);
                    final View zoomOutButton = contentView.findViewById(R.id.btn_zoom_out);
                    zoomInButton.setOnClickListener(listener);
                    zoomOutButton.setOnClickListener(listener);

                    playerHelper.bindWaveButtons(new WaveSettingPopup.WaveCallback() {
                        @Override
                        public void onWaveSelected(int position) {
                            boolean flag = position == 0;
                            binding.waveView.setLocked(flag);
                        }
                    });
                }
                playerHelper.setSize(-1.0f, 320.0f);
                playerHelper.showAtBottom();
            } else if(viewId == R.id.btn_lyric_expand) {
                Intent intent = new Intent();
                intent.setClass(getContext(), LyricModeActivity.class);
                intent.putExtra("file_path", filePath);
                intent.putExtra("extra_play_segment_index", segmentIndex);
                // Sends pointA while a segment is active, else the playhead, like openLandscape.
                intent.putExtra("extra_play_segment_a_time", abRepeatActive ? pointA : player.getPosition());
                intent.putExtra("play_state", player.isPlaying() ? 1 : 2);
                intent.putExtra("lyric_line_state", lyricLineState);
                startActivity(intent);
            }
        }
    }
    /**
     * Zooms the wave by 0.2 per tap within 0.2 to 3.0; a tap that hits a limit clamps and returns
     * without redrawing. Zooming in from 1.0 gives 1.2 times the base px time.
     */
    public final class ZoomButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final int viewId = view.getId();
            if(viewId == R.id.btn_zoom_in) {
                waveZoom += 0.2f;
                if(waveZoom > 3.0) {
                    waveZoom = 3.0f;
                    return;
                }
            } else if(viewId == R.id.btn_zoom_out) {
                waveZoom -= 0.2f;
                if(waveZoom < 0.2) {
                    waveZoom = 0.2f;
                    return;
                }
            }
            binding.waveView.setPxTime((long)(binding.waveView.getBasePxTime() * waveZoom));
            binding.waveView.postInvalidate();
        }
    }
    /**
     * Segment settings dialog, built once with its listener; all actions need an unexpired
     * account.
     */
    public final class SegmentSettingButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(final View view) {
            if(mainDialog == null) {
                final SegmentSettingDialog.SegmentListener listener = new SegmentSettingDialog.SegmentListener() {
                    @Override
                    public void onSegmentClick(final SegmentSettingDialog.SegmentAction action) {
                        Analytics.logEvent("menu", "more_seg_menu pos: "+ action);
                        if(showVipTip()) {
                            return;
                        }
                        if(action == SegmentSettingDialog.SegmentAction.Expand) {
                            setRepeatRange(HomeFragment.this, -1, 0);
                            setRepeatRange(HomeFragment.this, 2, 0);
                        } else if(action == SegmentSettingDialog.SegmentAction.Leave) {
                            mainDialog.dismiss();
                        } else if(action == SegmentSettingDialog.SegmentAction.CancelRemove) {
                            // Undoes a drag: a dragState of type 3 is put back as a segment from
                            // its pixel positions times scale, with its start and end marks; any
                            // drag state is then cleared and the range reapplied.
                            boolean isChange = false;
                            if(binding.waveView.dragState != null) {
                                isChange = true;
                                if(binding.waveView.dragState.type == 3) {
                                    binding.waveView.segments.add(binding.waveView.dragState.startIndex, new WaveView.TimeRange(binding.waveView.dragState.startPos * binding.waveView.scale, binding.waveView.dragState.endPos * binding.waveView.scale));
                                    binding.waveView.marks.put(binding.waveView.dragState.startPos, 0);
                                    binding.waveView.marks.put(binding.waveView.dragState.endPos, 1);
                                }
                                binding.waveView.refresh();
                                binding.waveView.dragState = null;
                            }

                            Context context;
                            String text;
                            if (isChange) {
                                final WaveView.TimeRange segment = refreshSegment();
                                player.seekTo(segment.start);
                                context = getContext();
                                text = StringTable.values[20];
                            } else {
                                context = getContext();
                                text = StringTable.values[21];
                            }
                            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                            mainDialog.dismiss();
                        }
                        binding.waveView.postInvalidate();
                    }

                    @Override
                    public void onSegmentLongClick(final SegmentSettingDialog.SegmentAction action) {
                        if(showVipTip()) {
                            return;
                        }
                        // Long press on Expand moves the edges with 1 and -2, the opposite pair of
                        // edge codes from the tap.
                        if(action == SegmentSettingDialog.SegmentAction.Expand) {
                            setRepeatRange(HomeFragment.this, 1, 0);
                            setRepeatRange(HomeFragment.this, -2, 0);
                        } else if (action == SegmentSettingDialog.SegmentAction.ResetSeg) {
                            // Subtitle segments (mode 1) are reset at the lyric offset; any other
                            // mode resets from 0.
                            final int index = (lyricSyncEnabled == 1) ? lyricOffset : 0;
                            binding.waveView.reset(lyricSyncEnabled, index);
                            segmentIndex = 0;
                            refreshSegment();

                            Toast.makeText(getContext(), StringTable.values[19], Toast.LENGTH_SHORT).show();

                            mainDialog.dismiss();
                        }
                        binding.waveView.postInvalidate();
                    }
                };
                mainDialog = new SegmentSettingDialog(getActivity(), listener);
            }
            mainDialog.setSize(200.0f, mainDialog.items.size() * 45.5f);
            mainDialog.showAsDropDown(view);
        }
    }

    /**
     * Nudges A or B by ab_step ms (200 when unset), or sets the blink range for btn_blink_play. A
     * stays within [0, B] and B within [A, duration]: A 1000 nudged left becomes 800, while from
     * 100 a left nudge is refused.
     */
    public final class AbStepClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(final View view) {
            if(showVipTip()) {
                return;
            }
            int direction = -1;
            int step = 0;

            final int viewId = view.getId();
            preferences.logPlay("ab just");
            // Blink is handled before the abStepEnabled check.
            if(viewId == R.id.btn_blink_play) {
                setRepeatAroundCurrent(HomeFragment.this);
                return;
            } else {
                if(!abStepEnabled) {
                    return;
                }
                step = preferences.getConfigInt("ab_step", 0);
                if (step <= 0) {
                    step = 200;
                }
            }
            if (viewId == R.id.btn_ALeft) {
                final int newPointA = pointA - step;
                if (newPointA < 0) {
                    return;
                }
                step = newPointA;
            } else if (viewId == R.id.btn_ARight) {
                final int newPointA = pointA + step;
                if (newPointA > pointB) {
                    return;
                }
                step = newPointA;
            } else if (viewId == R.id.btn_BLeft) {
                final int newPointB = pointB - step;
                if (newPointB < pointA) {
                    return;
                }
                step = newPointB;
                direction = 1;
            } else if (viewId == R.id.btn_BRight) {
                final int newPointB = pointB + step;
                if (newPointB > duration) {
                    return;
                }
                step = newPointB;
                direction = 1;
            } else {
                return;
            }
            // step now holds the new time and direction the point (-1 A, 1 B).
            setRepeatPoint(direction, step);
        }
    }

    public final class PlayControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            int id = view.getId();
            if(id == R.id.btn_play || id == R.id.btn_pause) {
                if(filePath == null) {
                    Toast.makeText(getContext(), "请先加载一个文件", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the pause button resumes a buffering player directly; otherwise it toggles.
                final boolean state = (id == R.id.btn_pause) && player.isBuffering();
                if (state) {
                    player.deadlineMillis = 0L;
                    player.player.start();
                    player.state = 3;
                } else if (!player.isPlaying()) {
                    startPlayback(0);
                } else {
                    pausePlayback();
                }
            } else if(id == R.id.btn_seekBack|| id == R.id.btn_seekBack2) {
                // In segment mode with last_check_seek_back 1 (the default), back goes to A
                // instead of stepping.
                if(preferences.getConfigInt("last_check_seek_back", 1) == 1 && playMode2 == 1) {
                    seekTo(pointA);
                    ToastHelper.of(getActivity(), binding.timeText).show("后退到段开始处", 2000);
                } else {
                    seekBy(HomeFragment.this, -seekStepMs);
                    ToastHelper.of(getActivity(), binding.timeText).show("后退"+ (seekStepMs / 1000) +"秒", 2000);
                }
                preferences.logPlay("seek time back");
                updateLyric();
            } else if(id == R.id.btn_seekForward || id == R.id.btn_seekForward2) {
                seekBy(HomeFragment.this, seekStepMs);
                ToastHelper.of(getActivity(), binding.timeText).show("快进"+ (seekStepMs / 1000) +"秒", 2000);
                preferences.logPlay("seek time forward");
                updateLyric();
            } else if(id == R.id.btn_show_album) {
                final MenuPopup menu = new MenuPopup(getActivity(), null);

                final ArrayList<MenuAdapter.MenuItem> items = new ArrayList<MenuAdapter.MenuItem>();
                // Album menu: details, previous, next and play settings.
                items.add(new MenuAdapter.MenuItem("详情 [" + albumName + "]", "detail", 0));
                items.add(new MenuAdapter.MenuItem("上一首", "prev", 0));
                items.add(new MenuAdapter.MenuItem("下一首", "next", 0));
                items.add(new MenuAdapter.MenuItem("播放设置", "play_setting", 0));

                menu.listener = new MenuPopup.MenuItemListener() {
                    @Override
                    public void onItemClick(int position) {
                        final MenuAdapter.MenuItem item = menu.getItem(position);
                        if (item != null) {
                            Analytics.logEvent("menu", "album_menu cmd: " + item.subtext);
                        }
                        if(position == 0) {
                            if(albumFiles == null || albumFiles.size() <= 0) {
                                Toast.makeText(getContext(), "打开合集失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("AlbumName", albumName);
                                intent.setClass(getContext(), AlbumDetailActivity.class);
                                startActivity(intent);
                            }
                        } else if(position == 1) {
                            playAlbumItem(HomeFragment.this);
                        } else if(position == 2) {
                            playNext(true);
                        } else if(position == 3) {
                            // Album play settings: a checked switch is single-file loop (albumMode
                            // 0), unchecked is sequential with album_repeat_cnt plays per file,
                            // saved when the seek bar is released.
                            final BaseDialog dialog = new BaseDialog(getActivity(), R.layout.album_play_setting_dialog, 300, 240, true);
                            final SeekBarWithText repeatSeek = (SeekBarWithText) dialog.findViewById(R.id.seekBarAlbumRepeatCnt);
                            final TextView repeatNumText = (TextView)dialog.findViewById(R.id.tv_repeat_num);
                            final TextView repeatValText = (TextView)dialog.findViewById(R.id.tv_repeat_val);
                            final TextView playCycleText = (TextView) ((ActionBarEx) rootLayout.findViewById(R.id.main_abc)).getView(R.id.playCycleInfo);
                            repeatSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    repeatValText.setText(""+ seekBar.getProgress());
                                }
                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }
                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    final int cycle = seekBar.getProgress();
                                    repeatValText.setText(""+ cycle);
                                    preferences.setConfig("album_repeat_cnt", ""+cycle);
                                    playCycleText.setText(String.format("顺序播放[%d]", cycle));
                                }
                            });

                            // Local copy of the saved count, used to fill the controls when
                            // switching to sequential.
                            final int repeatCount = preferences.getConfigInt("album_repeat_cnt", 1);
                            final Switch modeSwitch = (Switch)dialog.findViewById(R.id.switchPlayMode);
                            modeSwitch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    boolean isChecked = modeSwitch.isChecked();

                                    if(isChecked) {
                                        modeSwitch.setText("单曲循环");
                                        repeatNumText.setVisibility(View.GONE);
                                        repeatValText.setVisibility(View.GONE);
                                        repeatSeek.setVisibility(View.GONE);
                                        albumMode = 0;
                                        preferences.putPlayInfo("last_play_album_mode", "0");
                                        playCycleText.setText("单曲循环");
                                    } else {
                                        modeSwitch.setText("顺序播放");
                                        repeatNumText.setVisibility(View.VISIBLE);
                                        repeatValText.setVisibility(View.VISIBLE);
                                        repeatSeek.setVisibility(View.VISIBLE);
                                        albumMode = 1;
                                        preferences.putPlayInfo("last_play_album_mode", "1");
                                        repeatSeek.setProgress(repeatCount);
                                        repeatValText.setText(""+repeatCount);
                                        playCycleText.setText(String.format("顺序播放[%d]", repeatCount));
                                    }
                                }
                            });
                            if(albumMode == 0) {
                                repeatNumText.setVisibility(View.GONE);
                                repeatValText.setVisibility(View.GONE);
                                repeatSeek.setVisibility(View.GONE);
                                modeSwitch.setChecked(true);
                                modeSwitch.setText("单曲循环");
                            }
                            if(albumMode == 1) {
                                repeatSeek.setProgress(repeatCount);
                                repeatValText.setText("" + repeatCount);
                                modeSwitch.setChecked(false);
                                modeSwitch.setText("顺序播放");
                            }
                            dialog.findViewById(R.id.btn_dlg_quit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.closing = true;
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                        menu.dismiss();
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        menu.dismiss();
                    }
                };

                menu.populate(items);
                menu.setSize(160.0f, items.size() * 45.5f);
                menu.showAsDropDown(view);
            }
        }
    }

    public final class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Main menu built per tap: video files get mask and fullscreen items, lyric files the
            // lyric settings, other files the wave toggle.
            MenuPopup menu = new MenuPopup(getActivity(), null);
            ArrayList<MenuAdapter.MenuItem> menuList = new ArrayList<>();
            menuList.add(new MenuAdapter.MenuItem("播放设置", "setting", R.mipmap.video_setting));
            if (AppUtil.isVideoFile(filePath))
                menuList.add(new MenuAdapter.MenuItem("遮挡设置", "hide_mask", R.mipmap.icon_eye));
            if (lyricExist == 1)
                menuList.add(new MenuAdapter.MenuItem("字幕设置", "lyric_setting", R.mipmap.icon_lyric));
            if (AppUtil.isVideoFile(filePath))
                menuList.add(new MenuAdapter.MenuItem("全屏显示", "landscape", R.mipmap.icon_expand));
            menuList.add(new MenuAdapter.MenuItem("词汇详情", "show_words", R.mipmap.icon_word));
            menuList.add(new MenuAdapter.MenuItem("文本转语音", "word2speech", R.mipmap.icon_speech));
            if (!AppUtil.isVideoFile(filePath))
                   menuList.add(new MenuAdapter.MenuItem("波形开关", "hide_wave", R.mipmap.icon_eye));
            menuList.add(new MenuAdapter.MenuItem("蓝牙控制器设置", "remote_ctl", R.mipmap.icon_remote));
            menu.listener = new MenuPopup.MenuItemListener() {
                @Override
                public void onItemClick(int position) {
                    MenuAdapter.MenuItem item = menu.getItem(position);
                    String clickTag = "";
                    if (item != null) {
                        clickTag = item.subtext;
                        Analytics.logEvent("menu", "main_menu cmd: " + clickTag);
                    }

                    Intent intent;
                    // Opens SettingActivity with the file and the current speed, pitch and expiry.
                    if (clickTag == "setting") {
                        intent = new Intent();
                        intent.putExtra("file_path", filePath);
                        Bundle bundle = new Bundle();
                        bundle.putInt("setting_speed", player.speedPercent);
                        bundle.putInt("setting_pitch", player.pitchPercent);
                        bundle.putInt("intent_extra_expire", expired ? 1 : 0);
                        intent.putExtra("setting_bundle", bundle);
                        intent.setClass(getContext(), SettingActivity.class);
                        startActivity(intent);
                    }
                    else if (clickTag == "hide_mask") {
                        // Visibility switches for video, lyric mask and wave, and which of mask or
                        // lyric line sits in front.
                        BaseDialog dialog = new BaseDialog(
                                getActivity(), R.layout.hide_mask_setting_dialog, 280, 240, true);
                        dialog.bindButton(R.id.btn_dlg_quit, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                dialog.closing = true;
                            }
                            public void onSecondary() {}
                        });

                        Switch sw = dialog.findViewById(R.id.switch_show_video);
                        sw.setChecked(binding.surfaceView.getVisibility() == View.VISIBLE);
                        sw.setOnClickListener(view -> {if (AppUtil.isVideoFile(filePath))
                            binding.surfaceView.setVisibility(
                                    binding.surfaceView.getVisibility() == View.VISIBLE ?
                                            View.INVISIBLE : View.VISIBLE);
                        });

                        sw = dialog.findViewById(R.id.switch_show_lyric_mask);
                        sw.setChecked (binding.durationText.getVisibility() == View.VISIBLE);
                        sw.setOnClickListener(view -> {
                            if (AppUtil.isVideoFile(filePath)) {
                                int visi = binding.durationText.getVisibility();
                                binding.durationText
                                        .setVisibility(visi == View.VISIBLE ?
                                                View.INVISIBLE : View.VISIBLE);
                            }
                        });
                        sw = dialog.findViewById(R.id.switch_show_wave);
                        sw.setChecked (binding.waveView.getVisibility() == View.VISIBLE);
                        sw.setOnClickListener(view -> {
                            binding.waveView
                                    .setVisibility(binding.waveView.getVisibility() == View.GONE ?
                                            View.VISIBLE : View.GONE);
                        });
                        sw = dialog.findViewById(R.id.switch_lyric_mask_top);
                        sw.setChecked (PlayDataStore.getInstance().getPrefInt("last_lyric_mask_top", 1) == 1);
                        sw.setOnCheckedChangeListener( (view, isChecked) -> {
                            (isChecked ? binding.durationText : binding.artistText)
                                    .bringToFront();
                            preferences.putPlayInfo("last_lyric_mask_top",
                                    isChecked ? "1" : "0");
                        });
                        dialog.show();
                    } else if (clickTag == "remote_ctl") {
                        // Bluetooth remote setting: saves volume_or_speed as 1 or 0.
                        BaseDialog dialog = new BaseDialog(
                                getActivity(), R.layout.bt_remote_setting_dialog, 280, 240, true);
                        dialog.bindButton(R.id.btn_dlg_quit, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                dialog.closing = true;
                            }
                            public void onSecondary() {}
                        });
                        Switch sw = dialog.findViewById(R.id.switch_volume_speed);
                        sw.setChecked (PlayDataStore.getInstance().getPrefInt("volume_or_speed", 0) == 1);
                        sw.setOnCheckedChangeListener( (view, isChecked) -> {
                            preferences.putPlayInfo("volume_or_speed",
                                    isChecked ? "1" : "0");
                        });
                        dialog.show();
                    }
                    else if (clickTag == "lyric_setting") {
                        BaseDialog  dialog = new BaseDialog(
                                getActivity(), R.layout.lyric_setting_dialog, 320, 380, false);

                        // Lyric settings mirror the current state; with lyrics hidden the line
                        // switches are hidden.
                        Switch lyric = dialog.findViewById(R.id.switch_lyric);
                        lyric.setChecked(!albumRepeatEnabled);
                        Switch swLine1 = dialog.findViewById(R.id.switch_lyric_line1);
                        Switch swLine2 = dialog.findViewById(R.id.switch_lyric_line2);

                        swLine1.setChecked ((lyricLineState & 2) == 2);
                        swLine2.setChecked ((lyricLineState & 1) == 1);
                        if (albumRepeatEnabled) {
                            swLine1.setVisibility(View.GONE);
                            swLine2.setVisibility(View.GONE);
                        }
                        TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                        textView.setText(lyricOffset + "ms");

                        boolean showLyricChecked = binding.switchFour.getVisibility() == View.VISIBLE;
                        Switch swLyricOnMain = dialog.findViewById(R.id.switch_lyric_on_main);
                        swLyricOnMain.setChecked( showLyricChecked);
                        // Toggles the lyric switches on the main screen and saves
                        // last_lyric_on_main.
                        dialog.bindButtonAlt(R.id.switch_lyric_on_main, new BaseDialog.ButtonCallback() {
                            @Override
                            public void onPrimary() {
                                boolean showLyricCheck = binding.switchFour.getVisibility()
                                        == View.VISIBLE;
                                if ( showLyricCheck) {
                                    binding.switchFour.setVisibility(View.GONE);
                                    binding.switchTwo.setVisibility(View.GONE);
                                    binding.switchThree.setVisibility(View.GONE);
                                    preferences.putPlayInfo("last_lyric_on_main", "0");
                                } else {
                                    binding.switchFour.setVisibility(View.VISIBLE);
                                    binding.switchTwo.setVisibility(View.VISIBLE);
                                    binding.switchThree.setVisibility(View.VISIBLE);
                                    binding.switchFour.setChecked(!albumRepeatEnabled);
                                    binding.switchTwo.setChecked ((lyricLineState & 2) == 2);
                                    binding.switchThree.setChecked ((lyricLineState & 1) == 1);
                                    preferences.putPlayInfo("last_lyric_on_main", "1");
                                }
                            }
                            public void onSecondary() {}
                        });
                        // These dialog switches reuse toggleLyricState and copy the result to the
                        // matching main-screen switch.
                        dialog.bindButtonAlt(R.id.switch_lyric, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                toggleLyricState (HomeFragment.this, 0, lyric, swLine1, swLine2);
                                binding.switchFour.setChecked(lyric.isChecked());
                            }
                            public void onSecondary() {};
                        });
                        dialog.bindButtonAlt(R.id.switch_lyric_line1, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                toggleLyricState(HomeFragment.this, 1, lyric, swLine1, swLine2);
                                binding.switchTwo.setChecked(swLine1.isChecked());
                            }
                            public void onSecondary() {};
                        });
                        dialog.bindButtonAlt(R.id.switch_lyric_line2, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                toggleLyricState(HomeFragment.this, 2, lyric, swLine1, swLine2);
                                binding.switchThree.setChecked(swLine2.isChecked());
                            }
                            public void onSecondary() {};
                        });
                        dialog.bindButtonAlt(R.id.lyric_zoom_out, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                // lyric_zoom_out raises the size by 1 sp, lyric_zoom_in lowers it
                                // by 1 and the default button resets it to 15; each saves the size
                                // and adjusts the list font.
                                float sp = binding.artistText.getTextSize();
                                int size = AppUtil.pxToSp (getContext(), sp);
                                binding.artistText.setTextSize(size + 1);
                                preferences.putPlayInfo("last_lyric_text_size", "" + (size + 1));
                                if (audioController != null) audioController.setFontSizeDelta(1);
                            }
                            public void onSecondary() {}
                        });
                        dialog.bindButtonAlt(R.id.lyric_zoom_in, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                float sp = binding.artistText.getTextSize();
                                int size = AppUtil.pxToSp (getContext(), sp);
                                binding.artistText.setTextSize(size - 1);
                                preferences.putPlayInfo("last_lyric_text_size", "" + (size - 1));
                                if (audioController != null) audioController.setFontSizeDelta(-1);
                            }
                            public void onSecondary() {}
                        });
                        dialog.bindButtonAlt(R.id.lyric_zoom_default, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                binding.artistText.setTextSize(15);
                                preferences.putPlayInfo("last_lyric_text_size", "15");
                                if (audioController != null) audioController.setFontSizeDelta(0);
                            }
                            public void onSecondary() {}
                        });
                        dialog.bindButtonAlt(R.id.btn_lyric_charset, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {

                                // Switches the lyric charset between utf-8 (also the unset
                                // default) and gbk, then reloads the list and lyric file.
                                String charsetStr = preferences.getPlayInfo("last_lyric_charset");
                                if (charsetStr == null || charsetStr.length() == 0)
                                    charsetStr = "utf-8";
                                String s = charsetStr;
                                if (s.compareTo("utf-8") == 0) {
                                    Toast.makeText(getContext(), "切换为GBK编码集", Toast.LENGTH_SHORT).show();
                                    preferences.putPlayInfo("last_lyric_charset", "gbk");
                                } else {
                                    Toast.makeText(getContext(), "切换为utf-8编码集", Toast.LENGTH_SHORT).show();
                                    preferences.putPlayInfo("last_lyric_charset", "utf-8");
                                }
                                if (binding.optionLayout.getVisibility() == View.VISIBLE)
                                    showSegmentList(true);
                                if (mediaTitle != null && mediaTitle.length() > 0)
                                    binding.lyricView.setLyricFile(mediaTitle);
                            }
                            public void onSecondary() {}
                        });
                        dialog.bindButtonAlt(R.id.lyric_time_offset_in, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                // Offset buttons: primary ±100 ms, secondary ±1000 ms, and the
                                // value label's secondary resets to 0. With subtitle splitting the
                                // wave is re-split at the new offset.
                                lyricOffset -= 100;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.reset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                            public void onSecondary() {
                                lyricOffset -= 1000;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.reset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                        });
                        dialog.bindButtonAlt(R.id.lyric_time_offset_out, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                lyricOffset += 100;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.reset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                            public void onSecondary() {
                                lyricOffset += 1000;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.reset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                        });
                        dialog.bindButtonAlt(R.id.lyric_time_offset_val, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {}
                            public void onSecondary() {
                                lyricOffset = 0;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.reset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                        });
                        // Expired accounts get a reduced dialog with these controls disabled.
                        if (expired) {
                            TextView content = dialog.findViewById(R.id.ToastContent);
                            content.setText("字幕设置 (体验结束, 部分不可用, 请升级Pro版)");
                            swLyricOnMain.setEnabled(false);
                            swLine1.setEnabled(false);
                            swLine2.setEnabled(false);
                            dialog.findViewById(R.id.lyric_zoom_out).setEnabled(false);
                            dialog.findViewById(R.id.lyric_zoom_in).setEnabled(false);
                            dialog.findViewById(R.id.lyric_time_offset_in).setEnabled(false);
                            dialog.findViewById(R.id.lyric_time_offset_out).setEnabled(false);
                        }
                        dialog.bindButton(R.id.btn_dlg_quit, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {

                                dialog.closing = true;
                                // Closing saves the offset in the file's extras unless it is -1,
                                // the value onFileReady treats as none.
                                int timeOffset = lyricOffset;
                                if (timeOffset == -1) return;
                                PlayDataStore.PlaybackExtra pex = new PlayDataStore.PlaybackExtra();
                                pex.lyricTimeOffset = timeOffset;
                                preferences.saveExtra(filePath, pex);
                            }
                            public void onSecondary() {};
                        });
                        dialog.showAtBottom();
                    }
                    else if (clickTag == "word2speech") {
                        intent = new Intent();
                        intent.setClass(getContext(), WordToSpeechActivity.class);
                        intent.putExtra("intent_extra_expire", expired ? 1 : 0);
                        startActivity(intent);
                    }
                    else if (clickTag == "landscape") {
                        menu.dismiss();
                        openLandscape(HomeFragment.this);
                    }
                    else if (clickTag == "show_words") {
                        // Word details need a lyric file and pass it with the media path.
                        if (lyricExist == 0)
                            Toast.makeText(getContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                        else {
                            intent = new Intent();
                            if (mediaTitle != null && mediaTitle.length() > 0) {
                                intent.putExtra("file_path", filePath);
                                intent.putExtra("lyric_file_path", mediaTitle);
                            }
                            intent.setClass(HomeFragment.this.getContext(), WordInfoActivity.class);
                            HomeFragment.this.startActivity(intent);
                        }
                    }
                    else if (clickTag == "hide_wave") {
                        binding.waveView
                                .setVisibility(binding.waveView.getVisibility() == View.VISIBLE ?
                                        View.GONE : View.VISIBLE);
                    }
                    menu.dismiss();
                }

                @Override
                public void onItemLongClick(int position) {
                    MenuAdapter.MenuItem item = menu.getItem(position);
                    String clickTag = "";
                    if (item != null)
                        clickTag = item.subtext;
                    // Long press on the mask item toggles the mask for video files; on the lyric
                    // item it flips lyric hiding directly, showing both lines again (state 3) when
                    // shown.
                    if (clickTag == "hide_mask") {
                        if (AppUtil.isVideoFile(filePath)) {
                            int visi = binding.durationText.getVisibility();
                            binding.durationText
                                    .setVisibility(visi == View.VISIBLE ?
                                            View.INVISIBLE : View.VISIBLE);
                        }
                    } else if (clickTag == "lyric_setting") {
                        // long press switches the lyric display on or off
                        if (albumRepeatEnabled ^= true) {
                            binding.artistText.setVisibility(View.INVISIBLE);
                            lyricLineState = 0;
                        } else {
                            lyricLineState = 3;
                        }
                        preferences.putPlayInfo("last_lyric_line_state", new StringBuilder("").append(lyricLineState).toString());
                        if (binding.optionLayout.getVisibility() == View.VISIBLE
                                && audioController != null)
                            showSegmentList(true);
                    }
                    menu.dismiss();
                }
            };

            menu.populate(menuList);
            menu.setSize(180, menuList.size() * 45.5f);
            menu.showAsDropDown(view);
        }
    }
}
