/*
 * Runs the landscape playback screen. It sizes a SurfaceView for the shared player and wires
 * buttons, gestures, keys and a speed picker to actions, most of which leave as broadcasts such as
 * PlayCtrolPlay, PlayCtrolSeek or PlayCtrolPrev. Player state comes back through three receivers.
 * onCreate reads the launching intent and saved preferences, builds the lyric list and sizes the
 * video, and only then registers the receivers, which onDestroy unregisters. filePath, lyricExist,
 * curLyricDisplay, lyricOffset and curPlaySegmentIndex are shared by onCreate, loadLyrics and the
 * receivers, which overwrite them as broadcasts arrive; once activeFinish is set, every receiver
 * ignores further broadcasts.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.datastore.PlayDataStore;
import app.datastore.ToastHelper;
import app.listeners.ButtonTapAdapter;
import app.listeners.HideViewClickListener;
import app.listeners.LyricSettingClickListener;
import app.listeners.NextSegmentClick;
import app.listeners.PanelToggleListener;
import app.listeners.PlayerGestureListener;
import app.listeners.PlayerSeekClickListener;
import app.listeners.PrevSegmentClick;
import app.listeners.ProgressSeekListener;
import app.listeners.SlidePanelListener;
import app.listeners.SpeedPickerListener;
import app.listeners.ViewToggleClickListener;
import app.listeners.WordTouchListener;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.MyViewPager;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

import java.io.File;
import java.util.ArrayList;

/**
 * onCreate hands this instance to the video frame's SwipeTouchListener as its remoteControl, so
 * the same play, seek and volume methods serve both that listener and the keyboard.
 */
public class MainLandActivity extends Activity implements MyViewPager.RemoteControl{

    public View videoViewFrame;
    public SurfaceView videoView;
    public RecyclerView landLyricRecycler;
    public LyricAdapter landLyricAdapter;
    public FileListReceiver fileListReceiver;
    public MediaInfoReceiver mediaInfoReceiver;
    public LyricInfoReceiver lyricInfoReceiver;

    public ImageButton playButton, pauseButton;

    public TextView startTextView,lyricTextView;
    public SeekBarWithText mSeekBar;


    public TextView toastView, segIndexView, segInfoView;



    /**
     * 0 means the file has no lyrics, which hides the lyric list and its buttons; the timed-strip
     * matching in MediaInfoReceiver runs only when it equals 1.
     */
    public int lyricExist = 0;
    public boolean isParsed = false;

    public String filePath;

    /**
     * Bit flags for two-line lyric text in MediaInfoReceiver: 0x01 selects the second line, 0x02
     * the first, and a low nibble of exactly 0x03 shows the whole text; loadLyrics also copies it
     * into the adapter's displayFlags.
     */
    public byte curLyricDisplay = 0x3;

    public int curPlaySegmentIndex = 0;
    public int lyricOffset = 0;


    public int pendingSeekCount = 0;
    public boolean isExpire = false;
    /**
     * Set by the back and O keys; each receiver returns at once while it is true, so broadcasts
     * arriving while the activity closes don't touch its views.
     */
    public boolean activeFinish = false;
    /**
     * Read once in onCreate from last_repeat_mode: 1 shows the segment buttons and counters, any
     * other value shows the seek buttons. The seek methods re-read the preference instead of using
     * this field.
     */
    public int repeatMode = 0;

    /**
     * Static, so it outlives a single activity instance; onStop sets it to 1 when it sends the
     * background play broadcast, and onResume clears it after sending that broadcast again.
     */
    static  public int resumeOnReturn = 0;



    /**
     * Toggles the surface GONE then VISIBLE and adds a SurfaceCallback, which hands the holder to
     * the player once the surface is created; then sizes the view from the player's video size and
     * the screen size.
     */
    public void fitVideoToScreen() {
        videoView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        SurfaceHolder surfaceHolder = videoView.getHolder();
        SurfaceCallback surfaceCallback = new SurfaceCallback();
        surfaceHolder.addCallback(surfaceCallback);

        int vWidth = PlayerManager.getInstance().player.getVideoWidth();
        int vHeight = PlayerManager.getInstance().player.getVideoHeight();
        //根据视频尺寸和屏幕尺寸算出适合的宽高

        AppUtil.ScreenSize screen = AppUtil.getScreenSize(this);

        //按宽适应
        float newWidth = screen.width;
        // Fits to width first: on a 1920-wide screen a 1280x720 video gets 1920*720/1280 = 1080
        // high. Only if that exceeds maxHeight does the height become fullHeight, with the width
        // scaled to match.
        float newHeight = newWidth * vHeight / vWidth;
        if (newHeight > screen.maxHeight) {
            newHeight = screen.fullHeight;
            newWidth = newHeight * vWidth / vHeight;
        }

        // Portrait videos override the width fit: with fullHeight 1080, a 720x1280 video gets 1080
        // high and 1080*720/1280 = 607.5, truncated to 607 wide by the int casts below.
        if (vWidth < vHeight) {
            newHeight = screen.fullHeight * 1.0f;
            newWidth = newHeight * vWidth / vHeight;
        }

        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = (int) newWidth;
        layoutParams.height = (int) newHeight;
        videoView.setLayoutParams(layoutParams);

        // Registered on every call. Only the size change does any work here.
        // Only it is handed on, so the player keeps its own completion and error handling.
        PlayerManager.PlayerCallback listener = new PlayerManager.PlayerCallback() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onError(int what, int extra) {
                Log.d("12345", "media onError in landscape:" + what + "  " + extra);
            }

            @Override
            public void onCompletion() {
                Log.d("12345", "onCompletion in landscape: ");
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                Log.d("12345", "onVideoSizeChanged in landscape: " + width + " " + height);
                // On a later size change the height is taken from the surrounding frame rather
                // than the screen, and the width keeps the new aspect ratio: a 640x480 stream in a
                // 1080-high frame becomes 1440x1080.
                float newHeight = videoViewFrame.getHeight() * 1.0f;
                float newWidth = width * newHeight / height;

                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.width = (int) newWidth;
                layoutParams.height = (int) newHeight;
                videoView.setLayoutParams(layoutParams);
            }
        };
        PlayerManager.getInstance().player.setOnVideoSizeChangedListener((player, width, height) -> listener.onVideoSizeChanged(width, height));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //横向显示
        setContentView(R.layout.activity_main_landscape);

        //在Intent中获取播放文件列表信息
        Intent intent2 = getIntent();
        // Intent extras fill the shared fields; missing ones fall back to no lyrics, display flags
        // 0x03 and segment 0.
        lyricExist = intent2.getIntExtra("LyricExist", 0);
        curLyricDisplay = intent2.getByteExtra("lyric_line_state", (byte) 0x03);
        filePath = intent2.getStringExtra("file_path");
        curPlaySegmentIndex = intent2.getIntExtra("extra_play_segment_index", 0);
        isExpire = intent2.getIntExtra("intent_extra_expire",  0) == 1?true:false;

        TextView fileNameTextView = (TextView) findViewById(R.id.landscape_file_name);
        if (fileNameTextView != null) {
            File file = new File(filePath);
            fileNameTextView.setText(file.getName());
        }

        Button quitButton = (Button) findViewById(R.id.btn_quit_landscape);
        if (quitButton != null) {
            // Each player button gets a PlayerSeekClickListener with its own code (quit 0, play 1,
            // pause 2, rewind 3, forward 4), and that listener decides what each code does.
            quitButton.setOnClickListener(new PlayerSeekClickListener(this,0));
        }

        playButton = (ImageButton) findViewById(R.id.btn_play);
        pauseButton = (ImageButton) findViewById(R.id.btn_pause);
        if (playButton != null) {
            playButton.setOnClickListener(new PlayerSeekClickListener(this, 1));
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(new PlayerSeekClickListener(this, 2));
        }

        // play_state 1 shows the pause button instead of play at startup; later changes arrive
        // through the PlayStateResult broadcast.
        if (getIntent().getIntExtra("play_state", 0) == 1) {
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
        }

        toastView = (TextView) findViewById(R.id.ctrMaskViewToast);


        Button rewButton = (Button) findViewById(R.id.btn_seekBack);
        if (rewButton != null) {
            rewButton.setOnClickListener(new PlayerSeekClickListener(this,3));
        }
        Button ffButton = (Button) findViewById(R.id.btn_seekForward);
        if (ffButton != null) {
            ffButton.setOnClickListener(new PlayerSeekClickListener(this,4));
        }

        Button prevSegButton = (Button) findViewById(R.id.btn_prev_seg);
        Button nextSegButton = (Button) findViewById(R.id.btn_next_seg);
        prevSegButton.setOnClickListener(new PrevSegmentClick(this));
        nextSegButton.setOnClickListener(new  NextSegmentClick(this));


        segIndexView = (TextView) findViewById(R.id.ctrMaskViewSegInfo);
        segInfoView = (TextView) findViewById(R.id.textRepeatInfo);

        //重复播放模式，顺序播放/ab复读
        repeatMode = PlayDataStore.getInstance().getPrefInt("last_repeat_mode", 1);
        // Segment mode swaps the 5-second seek buttons for previous/next segment buttons and shows
        // the segment index and count, which MediaInfoReceiver fills in only while repeatMode is
        // 1.
        if (repeatMode == 1) {
            rewButton.setVisibility(View.GONE);
            ffButton.setVisibility(View.GONE);
            prevSegButton.setVisibility(View.VISIBLE);
            nextSegButton.setVisibility(View.VISIBLE);

            segIndexView.setVisibility(View.VISIBLE);
            segInfoView.setVisibility(View.VISIBLE);
        } else {
            rewButton.setVisibility(View.VISIBLE);
            ffButton.setVisibility(View.VISIBLE);
            prevSegButton.setVisibility(View.GONE);
            nextSegButton.setVisibility(View.GONE);

            segIndexView.setVisibility(View.GONE);
            segInfoView.setVisibility(View.GONE);
        }


        lyricTextView = (TextView) findViewById(R.id.lyricStripView);

        lyricTextView.setOnTouchListener(new WordTouchListener(this));




        final TextView lyricMaskView = (TextView) findViewById(R.id.lyricMaskView);
        Button coverLyricButton = (Button) findViewById(R.id.btn_landscape_lyric_cover);
        if (coverLyricButton != null) {
            coverLyricButton.setOnClickListener(new ButtonTapAdapter(lyricMaskView, 2));
        }

        // Swipes on the mask go to a SlidePanelListener bound to the mask itself.
        lyricMaskView.setOnTouchListener(new SwipeTouchListener(new SlidePanelListener(lyricMaskView)));


        startTextView = (TextView) findViewById(R.id.textTimeStart);

        // The saved file_duration sets both the total-time label and the seek bar maximum, so
        // media_progress values from MediaInfoReceiver land on the same scale; a missing value
        // gives 0.
        int duration = PlayDataStore.getInstance().getPrefInt("file_duration", 0);
        TextView endTextView = (TextView) findViewById(R.id.textTimeTotal);
        endTextView.setText(AppUtil.formatTime(duration, 1));


        mSeekBar = (SeekBarWithText)findViewById(R.id.seekBar);
        mSeekBar.setMax(duration);

        mSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener());



//设置控制面板显示/隐藏
        final View controlView = findViewById(R.id.landscape_panel_control);
        final View seekView = findViewById(R.id.landscape_panel_seek);
        final View settingView = findViewById(R.id.landscape_setting_view);

        final Switch showPanelSwitch = (Switch) findViewById(R.id.switch_show_panel);
        // One switch toggles the control, seek and setting panels together; the N key reaches the
        // same listener through performClick.
        showPanelSwitch.setOnClickListener(new PanelToggleListener(showPanelSwitch, controlView,seekView,settingView));


        videoView = (SurfaceView) findViewById(R.id.videoView);
        videoViewFrame = findViewById(R.id.videoViewFrame);
        // Touches on the video frame go to PlayerGestureListener, which gets the same switch and
        // three panels.
        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(new PlayerGestureListener(this, showPanelSwitch, controlView,seekView, settingView));
        swipeTouchListener.remoteControl = this;
        videoViewFrame.setOnTouchListener(swipeTouchListener);


        if (lyricExist == 0) {
            View lyricView = (View) findViewById(R.id.landscape_lyric_view);
            lyricView.setVisibility(View.GONE);
        }

        // Built once per activity; loadLyrics returns at once while the adapter is null, so this
        // has to run before the call below.
        if (landLyricAdapter == null) {
            landLyricAdapter = new LyricAdapter(this);
            LinearLayoutManager landLyricLayoutManager = new LinearLayoutManager(this);
            landLyricRecycler  = (RecyclerView) findViewById(R.id.rv_lyric_content);
            landLyricRecycler.setLayoutManager(landLyricLayoutManager);
            landLyricRecycler.setAdapter(landLyricAdapter);
        }
        loadLyrics();


        // The segment start time arrives as an int extra and is widened to long. Highlighting uses
        // both the segment index and that time, and the list then scrolls to one past the returned
        // position.
        long segStartTime = intent2.getIntExtra("extra_play_segment_a_time", 0);
        int foundIndex = landLyricAdapter.findAndHighlightLine(curPlaySegmentIndex, segStartTime);
        landLyricRecycler.scrollToPosition(foundIndex + 1);


        // Taps on lyric lines are routed through a MainLandSeekCallback bound to this activity.
        landLyricAdapter.lineListener = new MainLandSeekCallback(this);


        // last_lyric_mask_top of 1, the default, brings the mask above the strip; any other value
        // puts the strip on top.
        boolean top = PlayDataStore.getInstance().getPrefInt("last_lyric_mask_top", 1) == 1 ? true : false;
        if (!top) {
            lyricTextView.bringToFront();
        } else {
            lyricMaskView.bringToFront();
        }


        View lyricSettingView = (Button) findViewById(R.id.btn_lyric_setting);
        Button showLyricButton = (Button) findViewById(R.id.btn_lyric_list);
        // Without lyrics the setting and list buttons are hidden, and neither their listeners nor
        // the strip text size are set.
        if (lyricExist == 0) {
            lyricSettingView.setVisibility(View.GONE);
            showLyricButton.setVisibility(View.GONE);
        } else {
            final View lyricListView = (View) findViewById(R.id.landscape_lyric_view);
            ImageButton hideLyricButton = (ImageButton) findViewById(R.id.btn_lyric_expand);
            hideLyricButton.setOnClickListener(new HideViewClickListener(lyricListView));

            showLyricButton.setOnClickListener(new ViewToggleClickListener(lyricListView));

            lyricSettingView.setOnClickListener(new LyricSettingClickListener(this));

            // The strip text size comes from last_lyric_text_size, 15 by default.
            int stripTextSize = PlayDataStore.getInstance().getPrefInt("last_lyric_text_size", 15);
            lyricTextView.setTextSize(stripTextSize);
        }

        // Runs after the views are wired but before the receivers exist; every FileListAction
        // broadcast calls it again.
        fitVideoToScreen();

        IntentFilter fileListFilter = new IntentFilter();
        fileListFilter.addAction("FileListAction");
        fileListReceiver = new FileListReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; onDestroy unregisters
        // each of the three receivers.
        registerReceiver(fileListReceiver, fileListFilter, Context.RECEIVER_NOT_EXPORTED);

        
        IntentFilter playbackFilter = new IntentFilter();
        playbackFilter.addAction("ShowMediaInfoAction");
        playbackFilter.addAction("PlayStateResult");
        mediaInfoReceiver = new MediaInfoReceiver();
        registerReceiver(mediaInfoReceiver, playbackFilter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter lyricFilter = new IntentFilter();
        lyricFilter.addAction("play_segment_index");
        lyricFilter.addAction("LyricInfoAction");
        lyricInfoReceiver = new LyricInfoReceiver();
        registerReceiver(lyricInfoReceiver, lyricFilter, Context.RECEIVER_NOT_EXPORTED);


        //速度选择

        PickerView pickerView = (PickerView) findViewById(R.id.tv_speed_picker);
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // Speeds are percentages: each becomes a label such as x1.5 for 150 and a value string
        // such as "150", giving 22 parallel entries.
        int[] speed = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 250, 300};

        for (int i=0;i<speed.length;i++)
        {
            data.add("x" + String.format("%.1f", speed[i] / 100.0f));
            values.add("" + speed[i]);

        }

        pickerView.setData(data);
        pickerView.setValue(values);
        pickerView.setOnSelectListener(new SpeedPickerListener(this));
        // The saved last_speed, default 100, is matched against the value strings; if it is not
        // one of them, index 9 (value 100, shown as x1.0) is selected.
        boolean setOk = pickerView.selectValue("" + PlayDataStore.getInstance().getConfigInt("last_speed", 100));
        if (!setOk) {
            pickerView.setSelected(9);
        }

        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileListReceiver != null) {
            unregisterReceiver(fileListReceiver);
        }

        if (mediaInfoReceiver != null) {
            unregisterReceiver(mediaInfoReceiver);
        }

        if (lyricInfoReceiver != null) {
            unregisterReceiver(lyricInfoReceiver);
        }

        // Drops anything still queued on this activity's handler so it can't run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public long pendingTime = 0;
    public Handler handler = new Handler();
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With vol_as_cmd set to 1, volume up steps backward or to the previous segment and volume
        // down steps forward or to the next. Returning true consumes the key, so the system volume
        // doesn't change.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int isVolAsCmd = PlayDataStore.getInstance().getConfigInt("vol_as_cmd", 0);
            if (isVolAsCmd == 1) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    seekBackwardOrPrev();
                } else {
                    seekForwardOrNext();
                }
                return true;
            }
        }

        // Back only marks activeFinish here; the key still reaches super.onKeyDown at the end,
        // which handles back as usual.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            activeFinish = true;
        }

        //键盘快捷键
        Intent intent;
        switch (keyCode) {
            case KeyEvent.KEYCODE_A:
                seekBackwardOrPrev();
                break;
            case KeyEvent.KEYCODE_D:
                seekForwardOrNext();
                break;
            case KeyEvent.KEYCODE_W:
                volumeUp();
                break;
            case KeyEvent.KEYCODE_S:
                play();
                break;
            case KeyEvent.KEYCODE_Z:
                volumeDown();
                break;
            case KeyEvent.KEYCODE_Q:
                intent = new Intent("PlayAlbumPrev");
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_E:
                intent = new Intent("PlayAlbumNext");
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
                play();
                // Only space and enter return true here; every other case falls through to
                // super.onKeyDown.
                return true;
            case KeyEvent.KEYCODE_F:
                intent = new Intent("PlayBlink");
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_X:
                intent = new Intent("PlayResetBlink");
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_K: {
                TextView lyricMaskView = (TextView) findViewById(R.id.lyricMaskView);
                if (lyricMaskView != null) {
                    // K flips the mask between visible and invisible; a mask that is GONE becomes
                    // INVISIBLE.
                    lyricMaskView.setVisibility((lyricMaskView.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE));
                }
                break;
            }
            case KeyEvent.KEYCODE_H:
                seekBackwardOrPrev();
                break;
            case KeyEvent.KEYCODE_J:
                seekForwardOrNext();
                break;
            case KeyEvent.KEYCODE_M:
                play();
                break;
            case KeyEvent.KEYCODE_G:
                intent = new Intent("VolumeChangeCmd");
                intent.putExtra("intent_extra_volume_orientation", 1);
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_I:
                intent = new Intent("VolumeChangeCmd");
                intent.putExtra("intent_extra_volume_orientation", -1);
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_O:
                // O sets activeFinish before finish so the receivers stop at once.
                activeFinish = true;
                finish();
                break;
            case KeyEvent.KEYCODE_N: {
                Switch showPanelSwitch = (Switch) findViewById(R.id.switch_show_panel);
                showPanelSwitch.performClick();
                break;
            }
            default:break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the adapter's lines from the file's lyrics, shifting every start and end time
     * earlier by the offset saved for that file.
     */
    public void loadLyrics() {
        if(landLyricAdapter == null)
            return;
        // The list is cleared before the null check, so a file with no lyric data leaves it empty.
        landLyricAdapter.clearLines();
        landLyricAdapter.displayFlags = curLyricDisplay;

        // The file's saved offset, as the player's list applies it.
        lyricOffset = PlayDataStore.getInstance().getLyricOffset(filePath);
        LyricLoader.LyricData ld = LyricLoader.loadLyrics(filePath);
        if (ld == null) {
            return;
        }

        LyricLoader.LyricLine line;
        LyricAdapter.LyricLine line1 ;
        for (int i = 0; i< ld.lines.size(); i ++) {
            line = ld.lines.get(i);
            line1 = new LyricAdapter.LyricLine(line.text);
            // Example: with offset 500, a third line stored at 12000-15000 becomes 11500-14500,
            // and its subtitle reads "3.  " followed by those two formatted times.
            line1.startTime = line.startTime - lyricOffset;
            line1.endTime = line.endTime - lyricOffset;
            line1.subtitle = (i + 1) + ".  " + AppUtil.formatTime(line.startTime - lyricOffset, 1) + "-" + AppUtil.formatTime(line.endTime - lyricOffset, 1);
            landLyricAdapter.addLine(line1);

        }
    }

    /**
     * Takes a new file path, lyric flag and display flags from FileListAction, then updates the
     * name label, the lyric view and the lyric lines.
     */
    public final class FileListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(activeFinish)
                return;

            if (intent.getAction().equals("FileListAction")) {
                // Refitted before the fields change; the size comes from the player, not from the
                // new path.
                fitVideoToScreen();

                filePath = intent.getStringExtra("file_path");
                lyricExist = intent.getIntExtra("LyricExist", 0);
                curLyricDisplay = intent.getByteExtra("lyric_line_state", (byte) 0x03);


                TextView fileNameTextView = (TextView) findViewById(R.id.landscape_file_name);
                if (fileNameTextView != null) {
                    File file = new File(filePath);
                    // Unlike onCreate, the name label changes only when the new path exists on
                    // disk.
                    if (file.exists()) {
                        fileNameTextView.setText(file.getName());
                    }
                }


                View lyricView = (View) findViewById(R.id.landscape_lyric_view);
                lyricView.setVisibility(lyricExist == 0 ? View.GONE : View.VISIBLE);

                // When the new file has no lyrics the list is hidden, but its previous lines are
                // not cleared.
                if(lyricExist != 0)
                    loadLyrics();
            }
        }
    }

    /**
     * ShowMediaInfoAction updates progress, A/B marks, segment texts and the timed lyric strip;
     * PlayStateResult swaps the play and pause buttons.
     */
    public final class MediaInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(activeFinish)
                return;

            String action = intent.getAction();
            if (action.equals("ShowMediaInfoAction")) {
                int playTime = intent.getIntExtra("media_progress", 0);
                // A progress of 0 or a missing progress leaves the seek bar and time label
                // unchanged and also skips the lyric matching below.
                if (playTime > 0) {
                    mSeekBar.setProgress(playTime);
                    startTextView.setText(AppUtil.formatTime(playTime, 1));
                }

                int aTime = 0, bTime = 0;
                aTime = intent.getIntExtra("repeat_a_time", -1);
                bTime = intent.getIntExtra("repeat_b_time", -1);

                // -1 is the default for a missing mark, so only marks of 0 or more are drawn; slot
                // 0 holds A and slot 1 holds B.
                if (aTime >= 0) {
                    mSeekBar.setMark(0, aTime, "A");
                }

                if (bTime >= 0) {
                   mSeekBar.setMark(1, bTime, "B");
                }

                if (repeatMode == 1) {
                    String playSegmentIndex = intent.getStringExtra("extra_play_segment_index");
                    String playSegmentCnt = intent.getStringExtra("extra_play_segment_cnt");
                    segIndexView.setText(playSegmentIndex);
                    segInfoView.setText(playSegmentCnt);

                    // A positive seg_sleep_span shows a toast for that many milliseconds with the
                    // span in seconds, so 1500 reads 1.5 seconds.
                    int sleepTime = intent.getIntExtra("seg_sleep_span", 0);
                    if (sleepTime > 0) {
                        ToastHelper.of(MainLandActivity.this, toastView).show(String.format("间隔暂停%.1f秒", sleepTime * 1.0f / 1000), sleepTime);
                    }
                }

                //字幕匹配
                if (!isParsed && lyricExist == 1 && playTime > 0) {
                    // The broadcast offset is added to the play time here, whereas loadLyrics
                    // subtracts its offset from the line times; with offset 500, a play time of
                    // 11500 searches for 12000.
                    lyricOffset = intent.getIntExtra("LyricOffset", 0);
                    LyricLoader lyricLoader = LyricLoader.getInstance(filePath);
                    long curTime = playTime + lyricOffset;
                    LyricLoader.LyricData lyricData = lyricLoader.lyrics;
                    String lyricText = null;
                    if (lyricData != null) {
                        int size = lyricData.lines.size();
                        // Linear scan for the first line whose start and end enclose curTime, both
                        // ends inclusive; with no match the strip is hidden.
                        for (int i = 0; i < size; i++) {
                            LyricLoader.LyricLine line = lyricData.lines.get(i);
                            if (line != null && line.startTime <= curTime && line.endTime >= curTime) {
                                lyricText = line.text;
                                break;
                            }
                        }
                    }
                    if (lyricText != null && lyricText.length() > 0) {
                        if (lyricTextView != null) {
                            lyricTextView.setVisibility(View.VISIBLE);
                            // Text without a newline, or a low nibble of exactly 0x03, is shown
                            // whole, with newlines turned into <br> for Html.fromHtml.
                            if (!lyricText.contains("\n") || (curLyricDisplay & 0x0f) == 0x03) {
                                lyricText = lyricText.replace("\n", "<br>");
                                lyricTextView.setText(Html.fromHtml(lyricText));
                            } else {
                                // split drops trailing empty pieces, so "abc\n" yields one piece
                                // and the method returns without changing the strip.
                                String lyricTexts[] = lyricText.split("\\n");
                                if (lyricTexts.length < 2)
                                    return;
                                // 0x01 shows the second piece and 0x02 the first; if both bits are
                                // set but the nibble isn't 0x03, as in 0x07, the first piece wins
                                // because it is set last.
                                if ((curLyricDisplay & 0x01) ==  0x01 ) {
                                    lyricTextView.setText(Html.fromHtml(lyricTexts[1]));
                                }

                                if ((curLyricDisplay & 0x02) ==  0x02 ) {
                                    lyricTextView.setText(Html.fromHtml(lyricTexts[0]));
                                }
                            }
                        }
                    } else {
                        if (lyricTextView != null) {
                            lyricTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            } else if (action.equals("PlayStateResult")) {
                int playState = intent.getIntExtra("play_state", 0);
                // play_state 1 shows the pause button; any other value shows play.
                if (playState == 1) {
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public final class LyricInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(activeFinish)
                return;

            String action = intent.getAction();
            // play_segment_index stores the new segment index and highlights by index and segment
            // start time; LyricInfoAction below highlights by time alone, passing index 0.
            if (action.equals("play_segment_index")) {
                curPlaySegmentIndex = intent.getIntExtra("extra_play_segment_index", 0);
                long segStartTime = intent.getIntExtra("extra_play_segment_a_time", 0);

                if (landLyricAdapter == null)
                    return;

                int foundIndex = landLyricAdapter.findAndHighlightLine(curPlaySegmentIndex, segStartTime);


                if (landLyricRecycler == null)
                    return;

                // Scrolls one past the highlighted position, as onCreate does.
                landLyricRecycler.scrollToPosition(foundIndex + 1);
            } else if (action.equals("LyricInfoAction")) {
                long lyricCurTime = intent.getIntExtra("LyricCurTime", 0);

                if (landLyricAdapter == null)
                    return;

                int foundIndex = landLyricAdapter.findAndHighlightLine(0,lyricCurTime);


                if (landLyricRecycler == null)
                    return;

                landLyricRecycler.scrollToPosition(foundIndex + 1);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only by onStop; the PlayCtrolPlay broadcast is repeated once here and the flag is
        // cleared.
        if (resumeOnReturn == 1) {
            Intent intent = new Intent("PlayCtrolPlay");
            sendBroadcast(intent);
            resumeOnReturn = 0;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        int isPlayOnBack = PlayDataStore.getInstance().getPrefInt("last_background_pause", 0);
        // When the app is no longer in the foreground, last_background_pause is 1 and the player
        // is playing, sends PlayCtrolPlay and records that it should be sent again on return.
        if (!SuperPlayerApplication.isForeground() && isPlayOnBack == 1 && PlayerManager.getInstance().isPlaying()) {
            resumeOnReturn = 1;
            Intent intent = new Intent("PlayCtrolPlay");
            sendBroadcast(intent);
        }
    }



    //RemoteControl
    @Override
    public void play() {
        Intent intent = new Intent("PlayCtrolPlay");
        sendBroadcast(intent);
    }

    @Override
    public void seekBackwardOrPrev() {
        // The mode is read fresh from last_repeat_mode, not from repeatMode. 2 seeks backward; any
        // other value, including the default 1, goes to the previous segment.
        int mode = PlayDataStore.getInstance().getPrefInt("last_repeat_mode", 1);
        if (mode == 2) {
            Intent intent = new Intent("PlayCtrolSeek");
            intent.putExtra("intent_extra_seek_orientation", -1);
            sendBroadcast(intent);

            // The toast shows a time computed here, five seconds before the current player
            // position: 65000 shows the formatted time for 60000.
            String prompt = "快退: 5秒\n" + String.format("%s", AppUtil.formatTime(PlayerManager.getInstance().getPosition() - 5000, 0));
            ToastHelper.of(this, toastView).show(prompt, 2000);
        } else {
            Intent intent = new Intent("PlayCtrolPrev");
            sendBroadcast(intent);
            ToastHelper.of(this, toastView).show("上一段", 1000);
        }
    }

    @Override
    public void seekForwardOrNext() {
        // Same rule as seekBackwardOrPrev: mode 2 seeks forward, and any other value goes to the
        // next segment.
        int mode = PlayDataStore.getInstance().getPrefInt("last_repeat_mode", 1);
        if (mode == 2) {
            Intent intent = new Intent("PlayCtrolSeek");
            intent.putExtra("intent_extra_seek_orientation", 1);
            sendBroadcast(intent);

            String prompt = "快进: 5秒\n" + String.format("%s", AppUtil.formatTime(PlayerManager.getInstance().getPosition() + 5000, 0));
            ToastHelper.of(this, toastView).show(prompt, 2000);
        } else {
            Intent intent = new Intent("PlayCtrolNext");
            sendBroadcast(intent);
            ToastHelper.of(this, toastView).show("下一段", 1000);
        }
    }

    // As on the portrait screen, volume_or_speed other than 0 turns a volume step into a speed step.
    private static Intent speedStepIfSet(Intent volumeIntent, int step) {
        // Returns the volume intent unchanged when volume_or_speed is 0; otherwise drops it and
        // returns a setting_data_change_speed intent that carries step as setting_speed.
        if (PlayDataStore.getInstance().getPrefInt("volume_or_speed", 0) == 0) {
            return volumeIntent;
        }
        Intent intent = new Intent("setting_data_change_speed");
        intent.putExtra("setting_speed", step);
        return intent;
    }

    @Override
    public void volumeDown() {
        Intent intent = new Intent("VolumeChangeCmd");
        intent.putExtra("intent_extra_volume_orientation", -1);
        intent = speedStepIfSet(intent, -1);
        sendBroadcast(intent);
    }

    @Override
    public void volumeUp() {
        Intent intent = new Intent("VolumeChangeCmd");
        intent.putExtra("intent_extra_volume_orientation", 1);
        intent = speedStepIfSet(intent, 1);
        sendBroadcast(intent);
    }
}
