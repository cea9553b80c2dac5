package com.example.ffmpeg_test;

import android.content.ComponentName;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SwipeTouchListener;
import compat.ColorHelper;
import data.FileScanner;
import app.datastore.MediaNotifier;
import app.datastore.PlayDataStore;
import app.listeners.AlbumTouchHandler;
import app.listeners.PlayerGestureCallback;
import per.goweii.actionbarex.ActionBarEx;
import strings.StringTable;
import app.binding.PlayerLayoutBinding;

public class HomeFragment extends androidx.fragment.app.m_2 {

    public FileActionReceiver fileActionReceiver;
    public HeadsetPlugReceiver headsetReceiver;
    public PlayerInfoReceiver noisyReceiver;
    public AlarmReceiver alarmReceiver;
    public PlaybackReceiver volumeReceiver;
    public AlbumReceiver albumReceiver;
    public ActionReceiver appEventReceiver;
    public LinkedList<PlayDataStore.MarkRange> segments;
    public String albumName;
    public HashMap<Integer, Integer> segmentIndexMap;
    public PlayerLayoutBinding binding;
    public ConstraintLayout rootLayout;
    public TextView fileNameView;
    public String filePath;
    public String mediaTitle;
    public boolean autoResume = true;
    public Player player = null;
    public int duration = 0;
    public String lastFolder = null;
    public int playbackSpeed = 100;
    public int pointA = 0;
    public int pointB = 0;
    public boolean abRepeatActive = false;
    public boolean favoriteMode = false;
    public int segmentIndex = 0;
    public int segmentIndex2 = 0;
    public int repeatCount = 1;
    public int repeatCount2 = 3;
    public int playMode2 = 2;
    public PlayDataStore preferences = null;
    public int playMode = 1;
    public LinkedList<String> albumFiles = null;
    public int albumIndex = 0;
    public int albumMode = 0;
    public int lyricExist = 0;
    public int lastSeekFlag = 0;
    public boolean inBackground = false;
    public int lastPlayedIndex = 0;
    public int pendingResume = 0;
    public int lyricOffset = 0;
    public int lyricSyncEnabled = 0;
    public ArrayList<String> logLines = new ArrayList<>();
    public boolean expired = false;
    public int lastSegmentIndex = 0;

    public interface Callback {
    }

    @Override
    public final void L() {
        D = true;
        // Each receiver is unregistered only if it was created; unregistering one that was never
        // registered would throw.
        if (this.headsetReceiver != null) {
            p().unregisterReceiver(this.headsetReceiver);
        }
        if (this.fileActionReceiver != null) {
            p().unregisterReceiver(this.fileActionReceiver);
        }
        if (this.noisyReceiver != null) {
            p().unregisterReceiver(this.noisyReceiver);
        }
        if (this.alarmReceiver != null) {
            p().unregisterReceiver(this.alarmReceiver);
        }
        if (this.volumeReceiver != null) {
            p().unregisterReceiver(this.volumeReceiver);
        }
        if (this.albumReceiver != null) {
            p().unregisterReceiver(this.albumReceiver);
        }
        if (this.appEventReceiver != null) {
            p().unregisterReceiver(this.appEventReceiver);
        }
        MediaNotifier.getInstance(p()).cancel();
        ((AudioManager) m().getSystemService("audio")).unregisterMediaButtonEventReceiver(
                new ComponentName(m().getPackageName(), MyMediaButtonReceiver.class.getName())
        );
        Player player = this.player;
        if (player != null) {
            // stop() runs only while playing; reset() and release() always run. release() is
            // called on the inner MediaPlayer, which cannot be used afterwards.
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.player.release();
            Log.d("12345", "release");
            player.state = 6;
            // Clearing the static instance keeps the released player from being handed out again.
            Player.instance = null;
        }
        // The background task starts only after "last_init_privacy" has been set to something
        // other than -1.
        if (PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1) != -1) {
            new Thread(new OfflineTask()).start();
        }
    }

    public final void setupPlayModeTabs() {
        logLines.clear();
        logLines.add("智能断句");
        logLines.add("字幕断句");
        logLines.add("AB模式");
        if (this.lyricExist == 1) {
            logLines.add("字幕列表");
        }
        segments = this.preferences.loadMarkSegments(this.filePath);
        if (segments != null && segments.size() > 0) {
            logLines.add("播放收藏");
        }
        // Existing tabs are removed first because this runs on every file load.
        this.binding.tabLayout.l();

        for (int i = 0; i < logLines.size(); i++) {
            TabLayout.g_2 tab = this.binding.tabLayout.j();
            View tabView = LayoutInflater.from(p())
                    .inflate(R.layout.label_play_mode_item, null);
            ((TextView) tabView).setText(logLines.get(i));
            tab.a(tabView);
            this.binding.tabLayout.c(tab, false);
        }
        this.binding.tabLayout.setOnTabSelectedListener(new TabLayout.d() {
            @Override
            public final void c(TabLayout.g_2 tab) {
                final int selected = tab.d;
                int count = logLines.size();
                // Tabs without a custom view are skipped; a missing tab ends the recoloring.
                if (selected < count) {
                    for (int i = 0; i < count; i++) {
                        TabLayout.g_2 t = binding.tabLayout.i(i);
                        if (t == null) {
                            break;
                        }
                        if (t.e == null) {
                            continue;
                        }
                        if (i == selected) {
                            t.e.setBackgroundResource(R.drawable.lab_select2);
                            ((TextView) t.e).setTextColor(ColorHelper.ColorResolver.getColor(p(), R.color.Yellow50));
                        } else {
                            t.e.setBackgroundResource(R.drawable.lab_no_select);
                            ((TextView) t.e).setTextColor(ColorHelper.ColorResolver.getColor(p(), R.color.Grey400));
                        }
                    }
                }

                // The mode is chosen by label text, not tab index. "字幕列表" and "播放收藏" are added
                // only conditionally, so the favorites tab sits at index 3 or 4. Any label change
                // must be mirrored in setupPlayModeTabs and in these comparisons.
                String mode = logLines.get(selected);
                int i = 0;
                showSegmentList(false);
                binding.switchOne.setVisibility(View.VISIBLE);
                binding.switchOne.setChecked(false);
                // Every selection first resets favorite mode, the list and switchOne, before
                // mode-specific setup.
                favoriteMode = false;

                preferences.logPlay("selectPlayMode " + mode);
                if (!Objects.equals(mode, "智能断句") && !Objects.equals(mode, "字幕断句")) {
                    if (Objects.equals(mode, "AB模式")) {
                        playMode2 = 2;
                        binding.optionLayout.setVisibility(View.VISIBLE);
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
                            if (acfg != null && acfg.pointA >= 0 && acfg.pointB > 0) {
                                pointA = acfg.pointA;
                                pointB = acfg.pointB;
                                setRepeatPoint(-1, pointA);
                                setRepeatPoint(1, pointB);
                                seekTo(pointA);
                                i = acfg.position;
                            } else {
                                setRepeatPoint(0, -1);
                                i = 0;
                            }
                            // Album skip bounds apply only while A-B still spans the whole file.
                            // skipEnd counts back from the end, so duration 300000 with skipEnd
                            // 20000 gives pointB 280000.
                            if (playMode == 2 && pointA == 0 && pointB == duration) {
                                boolean rangeSet = false;
                                PlayDataStore.Album albumData = preferences.getAlbum(albumName);
                                if (albumData != null && albumData.skipStart > 0 && albumData.skipStart < duration) {
                                    pointA = albumData.skipStart;
                                    rangeSet = true;
                                }
                                // pointA may already have moved to skipStart, so the gap is
                                // measured from the new A. With duration 60000, skipStart 5000 and
                                // skipEnd 54500, the gap is 60000-54500-5000 = 500, which is not
                                // over 1000, so B stays at duration.
                                if (albumData != null && albumData.skipEnd > 0 && albumData.skipEnd < duration && duration - albumData.skipEnd - pointA > 1000) {
                                    pointB = duration - albumData.skipEnd;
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
                            // The saved position is applied after the A-B seeks, so it decides
                            // where playback resumes.
                            if (i > 0) {
                                seekTo(i);
                            }
                        }
                        abRepeatActive = false;
                        binding.abPanel.setVisibility(View.GONE);
                        // The label shows the A-B length in milliseconds as formatted by
                        // formatTime.
                        binding.progressText.setText(new StringBuilder("该段时长:")
                                .append(AppUtil.formatTime(pointB - pointA, 0)).toString());
                    } else if (Objects.equals(mode, "字幕列表")) {
                        // Switches to the list mode only when showVipTip() returns false.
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
                        segments = preferences.loadMarkSegments(filePath);
                        if (segments != null && segments.size() > 0) {
                            playMode2 = 1;
                            favoriteMode = true;
                            // Favorite playback always restarts at the first segment with a repeat
                            // count of 1.
                            segmentIndex2 = 0;
                            repeatCount = 1;
                            int seekMSec = getFavoriteStartPosition();
                            player.seekTo(seekMSec);
                            binding.optionLayout.setVisibility(View.INVISIBLE);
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
                            Toast.makeText(p(), "没有收藏", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    playMode2 = 1;
                    binding.optionLayout.setVisibility(View.INVISIBLE);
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
                        segmentIndex = binding.waveView.segmentIndexAt(player.getPosition());
                        PlayDataStore.PlaybackExtra config = new PlayDataStore.PlaybackExtra();
                        if (Objects.equals(mode, "智能断句")) {
                            lyricSyncEnabled = 0;
                            resetWave(0);
                            config.breakMode = 0;
                        } else {
                            if (lyricExist == 0) {
                                Toast.makeText(p(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                                // Falls back to the first tab. The return skips savePlaybackExtra,
                                // so the stored break mode is not switched to 1.
                                binding.tabLayout.m(binding.tabLayout.i(0), true);
                                return;
                            }
                            lyricSyncEnabled = 1;
                            resetWave(1);
                            config.breakMode = 1;
                        }
                        preferences.saveExtra(filePath, config);
                    }
                }
            }

            @Override
            public final void a() {
            }

            @Override
            public final void b() {
            }
        });

        int defaultMode = preferences.getPrefInt("last_repeat_mode", 1);

        // "AB模式" is always the third label, so index 2 is safe. Tabs 0 and 1 are the two break
        // modes, matching breakMode 0 and 1.
        if (defaultMode == 2) {
            binding.tabLayout.m(binding.tabLayout.i(2), true);
        } else {
            int selectedTab = 0;
            // breakMode is honored only when a lyric exists. Without one, tab 1 would be bounced
            // back to tab 0 with a "没有字幕文件" toast.
            if (lyricExist == 1) {
                PlayDataStore.PlaybackExtra lastConfig = preferences.getExtra(filePath);
                if (lastConfig != null && lastConfig.breakMode != -1) {
                    selectedTab = lastConfig.breakMode;
                }
            }
            binding.tabLayout.m(binding.tabLayout.i(selectedTab), true);
        }
    }

    @Override
    public final void R() {
        D = true;
        this.inBackground = false;
        // Resumes only once per background pause: the flag is cleared after playback restarts.
        if (pendingResume == 1 && this.player.isPaused()) {
            startPlayback(0);
            pendingResume = 0;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Network work runs only once "last_init_privacy" has been set, the same
                        // gate used when starting OfflineTask.
                        if (PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1) == -1) {
                            return;
                        }
                        try {
                            // The throttle time is stored right after the request is issued (not
                            // when it answers), so the 5 second window starts at the request.
                            long now = System.currentTimeMillis();
                            // A value of 6 characters or fewer skips the throttle check. A
                            // non-numeric value makes parseLong throw, which the catch below
                            // absorbs, so no request is sent.
                            String lastTick = PlayDataStore.getInstance().getPlayInfo("last_resume_tick_time");
                            // skip when the last report is less than 5 seconds old
                            if (lastTick.length() > 6 && now - Long.parseLong(lastTick) < 5000L) {
                                return;
                            }
                            Analytics.request("tick", "resume", new Analytics.NetCallback() {
                                @Override
                                public void onResponse(int result, String serverTimeStr) {
                                    if (result != 0) {
                                        // A non-zero result only shows a toast; the expire time is
                                        // still parsed and stored.
                                        HomeFragment.this.m().runOnUiThread(new ShowToastTask(this, serverTimeStr));
                                    }
                                    long expireTime = Analytics.parseExpireTime(serverTimeStr);
                                    if (expireTime >= 0) {
                                        HomeFragment.this.preferences.putPlayInfo("expire_time", "" + expireTime);
                                        // expireTime is compared after multiplying by 1000, so it
                                        // is in seconds against a millisecond clock. Zero, past or
                                        // unparsable (negative) values all end as expired. A
                                        // negative value leaves the stored "expire_time"
                                        // untouched.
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
                            HomeFragment.this.preferences.putPlayInfo("last_resume_tick_time", Long.toString(now));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
        ).start();
    }

    public final void onFileReady(String filePath, int updatePosition) {
        Log.d("12345", "onFileReady: " + filePath + " from " + updatePosition);

        int adjustedPosition;
        // The position is read before stop()/reset(), because after reset() the player no longer
        // holds it. -1 means nothing was loaded, so no position is saved.
        if (player.isPlaying()) {
            adjustedPosition = player.getPosition();
            restoreSegment();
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

        // A non-zero updatePosition swaps in a fresh MediaPlayer and, below, starts playback after
        // preparing.
        if (updatePosition != 0) {
            Player current = player;
            current.player.release();
            (current.player = new MediaPlayer()).reset();
            setupMediaPlayer();
        }

        // The position being saved belongs to the previous file: the parameter shadows the field,
        // and this.filePath is only replaced after prepare() succeeds further down. Moving that
        // assignment above this block would store the old position under the new file.
        if (adjustedPosition > 0 && this.filePath != null) {
            preferences.putPlayInfo(
                    "last_cur_pos", Integer.toString(adjustedPosition));
            PlayDataStore.PlaybackExtra ie = new PlayDataStore.PlaybackExtra();
            ie.position = adjustedPosition;
            preferences.saveExtra(this.filePath, ie);
        }
        int savedPosition = 0;
        binding.fileNameViewHolder.setVisibility(View.INVISIBLE);
        binding.fileNameViewHolder.setVisibility(View.VISIBLE);

        PlayDataStore.PlaybackExtra extra = preferences.getExtra(filePath);
        // A per-file repeat count above 0 overrides the global setting, which defaults to 3.
        if (extra != null && extra.repeatCount > 0) {
            this.repeatCount2 = extra.repeatCount;
        } else {
            this.repeatCount2 = preferences.getConfigInt("last_repeat_cnt_setting", 3);
        }
        if (extra != null && extra.position > 0) {
            savedPosition = extra.position;
        }

        preferences.addRecent(filePath);
        preferences.putPlayInfo("last_file", filePath);
        player.setDataSource(filePath);
        // On a failed prepare the file is flagged as failed and dropped from the stored list.
        // this.filePath, duration and the marks still describe the previously loaded file.
        if (!player.prepare()) {
            player.stop();
            player.reset();
            setControlsEnabled(false);
            Toast.makeText(p(), StringTable.values[10], Toast.LENGTH_SHORT).show();
            Analytics.logEvent("play_file_failure", filePath);
            FileScanner.setFailed(filePath, true);
            preferences.removeRecent(filePath);
            return;
        }

        setControlsEnabled(true);
        this.filePath = filePath;
        this.duration = player.player.getDuration();
        preferences.putPlayInfo("file_duration", "" + duration);

        this.binding.seekBar.setMax(duration);
        // B starts at the end of the file; stored or album bounds may narrow it below.
        this.pointB = this.duration;
        binding.durationText.setText(AppUtil.formatTime(duration, 1));
        fileNameView.setText(new File(this.filePath).getName());
        binding.fullscreenButton.setVisibility(View.VISIBLE);
        binding.lockButton.setVisibility(View.INVISIBLE);
        this.segmentIndex = 0;
        this.repeatCount = 1;
        this.segments = preferences.loadMarkSegments(this.filePath);
        // Favorite playback is cancelled when the new file has no marked segments.
        if (segments == null || segments.size() == 0) {
            favoriteMode = false;
        }
        int speed = preferences.getConfigInt("last_speed", 100);
        player.setSpeed(speed);
        player.setPitch(100);

        binding.surfaceView.setOnTouchListener(new SwipeTouchListener(new AlbumTouchHandler(this)));
        binding.overlaySurfaceView.setOnTouchListener(new SwipeTouchListener(new PlayerGestureCallback(this)));

        PlayDataStore.DayStat stat = preferences.getPlayStat(this.filePath);
        int today = stat.today;
        int total = stat.total;
        String[] texts = StringTable.values;
        // today and total are in seconds and are turned into milliseconds for formatTime, e.g. 90
        // becomes 90000.
        binding.playStatText.setText(
                texts[6]
                        + AppUtil.formatTime(today * 1000, 0)
                        + texts[7]
                        + AppUtil.formatTime(total * 1000, 0));
        MediaNotifier.getInstance(p()).update(false);

        loadLyric(filePath);

        if (lyricExist == 0) {
            binding.durationLabel.setVisibility(View.INVISIBLE);
            binding.switchFour.setVisibility(View.GONE);
            binding.switchTwo.setVisibility(View.GONE);
            binding.switchThree.setVisibility(View.GONE);
        } else {
            updateLyricSize();
            // -1 marks an unset offset, which falls back to 0.
            lyricOffset = extra != null && extra.lyricOffset != -1 ? extra.lyricOffset : 0;

            boolean useFrontDisplay = PlayDataStore.getInstance().getPrefInt("last_lyric_mask_top", 1) == 1;
            View selected = useFrontDisplay ? binding.surfaceView : binding.durationLabel;
            selected.bringToFront();
        }

        if (updatePosition != 0) {
            startPlayback(1000);
        }

        this.binding.waveView.clear();
        this.binding.waveView.load(this.filePath, this.lyricSyncEnabled);
        // The tab listener reads the wave view (segmentIndexAt, resetWave), so tabs are built
        // after the wave view is loaded.
        setupPlayModeTabs();
        int savedSyncEnabled = this.lyricSyncEnabled;
        int resumePosition = savedPosition;
        Callback callback = new Callback() {
        };

        if (this.autoResume) {
            File linesFile = new File(filePath);
            boolean exists = linesFile.exists();
            if (!exists) {
                // A missing file ends this method with an exception, so the marks and action bar
                // below are not updated.
                throw new RuntimeException(
                        linesFile.getAbsolutePath() + texts[23]);
            }
            Thread t = new Thread(new SoundLoadTask(this, linesFile, savedSyncEnabled, callback));
            t.start();
        }

        if (hasPlayableFile()) {
            // pointA 0 is a valid stored start; only a negative A or a non-positive B counts as
            // "no range".
            if (extra == null || extra.pointA < 0 || extra.pointB <= 0) {
                pointA = 0;
                pointB = duration;
            } else {
                pointA = extra.pointA;
                pointB = extra.pointB;
                setRepeatPoint(-1, pointA);
                setRepeatPoint(1, pointB);
                seekTo(pointA);
            }

            if (playMode == 2 && pointA == 0 && pointB == duration) {
                PlayDataStore.Album band = preferences.getAlbum(albumName);
                if (band != null && band.skipStart > 0 && band.skipStart < duration) {
                    pointA = band.skipStart;
                }
                if (band != null
                        && band.skipEnd > 0
                        && band.skipEnd < duration
                        && ((duration - band.skipEnd) - pointA > 1000)) {
                    pointB = duration - band.skipEnd;
                }
                seekTo(pointA);
            }

            // With playMode 2 and albumMode 1 (shown as "顺序播放"), a file starts at A rather than at
            // its saved position.
            if (savedPosition > 0 && (playMode != 2 || albumMode != 1)) {
                seekTo(savedPosition);
            }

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
        preferences.putPlayInfo("last_play_file_from", formatString + this.playMode);

        // Album controls and the album-related keys are written only for playMode 2.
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
            Animation animation = AnimationUtils.loadAnimation(p(), R.anim.rotate_anim);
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
}
