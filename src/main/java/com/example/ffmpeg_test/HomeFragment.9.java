package com.example.ffmpeg_test;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.HomeBinding;
import app.datastore.PlayDataStore;
import app.datastore.ToastHelper;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.dialog.SegmentSettingDialog;
import app.dialog.WaveSettingPopup;
import strings.StringTable;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import java.util.ArrayList;
import java.util.LinkedList;

import per.goweii.actionbarex.ActionBarEx;

public class HomeFragment extends androidx.fragment.app.m_2 {
    public HomeBinding binding;

    public WaveSettingPopup playerHelper;
    public SegmentSettingDialog mainDialog;

    public static final int DEFAULT_SEG_INDEX;

    // 播放控制
    public LyricAdapter audioController;
    public PlayerService.PlayerBinder playerBinder;
    public PlayerManager player = null;
    // 播放时长
    public int duration = 0;
    // 快进快退时间间隔
    public int seekStepMs = 5 * 1000; //毫秒
    public boolean initialized = false;
    /**
     * A and B are times in ms. The A/B step buttons keep 0 <= pointA <= pointB <= duration.
     */
    public int pointA = 0;
    public int pointB = 0;
    // 为 true 时以 A 点作为段开始时间
    public boolean abRepeatActive = false;
    // 播放哪个音频段
    public int segmentIndex = 0;
    public int lastSeekPosition = 0;
    // 播放模式
    public int playMode2 = 2;

    // 广播接收器
    public HeadsetPlugReceiver headsetPlugReceiver;

    // 本地缓存配置
    public PlayDataStore preferences = null;

    public String filePath;
    public String albumName;
    public int cacheIndex = 0;
    public LinkedList<String> albumFiles = null;
    public int albumMode = 0; //文件集播放模式， 0:文件循环播放 1:顺序播放文件集
    public byte lyricLineState = 3;

    public int lastSeekFlag = 0;
    public int lastCheckSeekBack = 0;
    public boolean albumRepeatEnabled = false;
    public int lastPlayedIndex = 0;
    public long lastUpdateTime = 0;
    public ConstraintLayout rootLayout;
    public int segmentMode = 0;
    public boolean abStepEnabled = true;
    public boolean ExpiredSoft = false;
    public int abSelectionState = 0;
    public final class ToolbarButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final int viewId = view.getId();
            if(viewId == R.id.btn_setting_wave) {
                if(playerHelper == null) {
                    playerHelper = new WaveSettingPopup(m());
                    final View contentView = playerHelper.contentView;

                    final ZoomButtonClickListener listener = new ZoomButtonClickListener();
                    final View zoomInButton = contentView.findViewById(R.id.btn_zoom_in);
                    final View zoomOutButton = contentView.findViewById(R.id.btn_zoom_out);
                    zoomInButton.setOnClickListener(listener);
                    zoomOutButton.setOnClickListener(listener);

                    playerHelper.bindWaveButtons(new WaveSettingPopup.WaveCallback() {
                        @Override
                        public void onWaveSelected(int position) {
                            // Position 0 locks the wave view; any other position unlocks it.
                            boolean flag = position == 0;
                            binding.waveView.setLocked(flag);
                        }
                    });
                }
                playerHelper.setSize(-1.0f, 320.0f);
                playerHelper.showAtBottom();
            } else if(viewId == R.id.btn_lyric_expand) {
                Intent intent = new Intent();
                intent.setClass(p(), LyricModeActivity.class);
                intent.putExtra("file_path", filePath);
                intent.putExtra("extra_play_segment_index", segmentIndex);
                // With A-B repeat active the lyric screen starts at A; otherwise it starts at the
                // current position.
                intent.putExtra("extra_play_segment_a_time", abRepeatActive ? pointA : player.getCurrentPosition());
                // 1 means playing and 2 means not playing.
                intent.putExtra("play_state", player.isPlaying() ? 1 : 2);
                intent.putExtra("lyric_line_state", lyricLineState);
                s0(intent);
            }
        }
    }
    public final class ZoomButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final int viewId = view.getId();
            if(viewId == R.id.btn_zoom_in) {
                // Zoom factor is held to 0.2..3.0 in 0.2 steps. Hitting a bound clamps and returns
                // without rescaling, so the wave keeps its previous scale; e.g. 2.9 + 0.2 clamps
                // to 3.0 and the view is not redrawn at 3.0 until the next press.
                playbackSpeed2 += 0.2f;
                if(playbackSpeed2 > 3.0) {
                    playbackSpeed2 = 3.0f;
                    return;
                }
            } else if(viewId == R.id.btn_zoom_out) {
                playbackSpeed2 -= 0.2f;
                if(playbackSpeed2 < 0.2) {
                    playbackSpeed2 = 0.2f;
                    return;
                }
            }
            // Milliseconds per pixel scale linearly with the factor and are truncated by the long
            // cast, e.g. base 10 at factor 1.4 gives 14.
            binding.waveView.setPxTime((long)(binding.waveView.getBasePxTime() * playbackSpeed2));
            binding.waveView.postInvalidate();
        }
    }
    public final class SegmentSettingButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(final View view) {
            if(mainDialog == null) {
                final SegmentSettingDialog.SegmentListener listener = new SegmentSettingDialog.SegmentListener() {
                    @Override
                    public void onSegmentClick(final SegmentSettingDialog.SegmentAction action) {
                        Analytics.logEvent("menu", "more_seg_menu pos: "+ action);
                        // When this returns true the action is dropped and the dialog stays open.
                        if(isShowVipTipOrOpen()) {
                            return;
                        }
                        if(action == SegmentSettingDialog.SegmentAction.Expand) {
                            // Tap and long press send these two setRepeatRange calls with opposite
                            // signs.
                            setRepeatRange(HomeFragment.this, -1, 0);
                            setRepeatRange(HomeFragment.this, 2, 0);
                        } else if(action == SegmentSettingDialog.SegmentAction.Leave) {
                            mainDialog.dismiss();
                        } else if(action == SegmentSettingDialog.SegmentAction.CancelRemove) {
                            boolean isChange = false;
                            // A non-null dragState is the one undoable edit. Type 3 puts the
                            // segment back at its old index, with positions multiplied by scale,
                            // and restores its start (0) and end (1) marks keyed by the unscaled
                            // positions.
                            if(binding.waveView.dragState != null) {
                                isChange = true;
                                if(binding.waveView.dragState.type == 3) {
                                    binding.waveView.segments.add(binding.waveView.dragState.startIndex, new WaveView.WaveSegment(binding.waveView.dragState.startPos * binding.waveView.scale, binding.waveView.dragState.endPos * binding.waveView.scale));
                                    binding.waveView.marks.put(binding.waveView.dragState.startPos, 0);
                                    binding.waveView.marks.put(binding.waveView.dragState.endPos, 1);
                                }
                                binding.waveView.refresh();
                                // Cleared after the refresh, so a second cancel finds nothing and
                                // shows the other message.
                                binding.waveView.dragState = null;
                            }

                            Context context;
                            String text;
                            if (isChange) {
                                final WaveView.WaveSegment segment = refreshSegment();
                                // After restoring, the current segment is recomputed and playback
                                // jumps to its start.
                                player.seekTo(segment.start);
                                context = p();
                                text = StringTable.values[20];
                            } else {
                                context = p();
                                text = StringTable.values[21];
                            }
                            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                            mainDialog.dismiss();
                        }
                        // Runs for every action, including Leave.
                        binding.waveView.postInvalidate();
                    }

                    @Override
                    public void onSegmentLongClick(final SegmentSettingDialog.SegmentAction action) {
                        if(isShowVipTipOrOpen()) {
                            return;
                        }
                        if(action == SegmentSettingDialog.SegmentAction.Expand) {
                            setRepeatRange(HomeFragment.this, 1, 0);
                            setRepeatRange(HomeFragment.this, -2, 0);
                        } else if (action == SegmentSettingDialog.SegmentAction.ResetSeg) {
                            // lastSeekFlag is used as the reset index only in segment mode 1; any
                            // other mode resets from 0.
                            final int index = (segmentMode == 1) ? lastSeekFlag : 0;
                            binding.waveView.reset(segmentMode, index);
                            // Set before refreshSegment so the refresh picks the first segment of
                            // the reset list.
                            segmentIndex = 0;
                            refreshSegment();

                            Toast.makeText(p(), StringTable.values[19], Toast.LENGTH_SHORT).show();

                            mainDialog.dismiss();
                        }
                        binding.waveView.postInvalidate();
                    }
                };
                mainDialog = new SegmentSettingDialog(m(), listener);
            }
            // Height follows the item count at 45.5 per row, e.g. 4 items give 182.
            mainDialog.setSize(200.0f, mainDialog.items.size() * 45.5f);
            mainDialog.showAsDropDown(view);
        }
    }

    public final class RepeatInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final int id = view.getId();
            if(id == R.id.textRepeatInfo) {
                updateProgress(HomeFragment.this);
            }
        }
    }

    public final class AbStepClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(final View view) {
            if(isShowVipTipOrOpen()) {
                return;
            }
            // direction is -1 to move A and 1 to move B; step is reused below to carry the new
            // absolute time passed to setRepeatPoint.
            int direction = -1;
            int step = 0;

            final int viewId = view.getId();
            // Logged before dispatch, so presses that are rejected below are still logged.
            preferences.logPlay("ab just");
            // The blink button works even when A/B stepping is disabled.
            if(viewId == R.id.btn_blink_play) {
                setRepeatAroundCurrent(HomeFragment.this);
                return;
            } else {
                if(!abStepEnabled) {
                    return;
                }
                step = preferences.getConfigInt("ab_step", 0);
                // A missing or non-positive "ab_step" falls back to 200 ms.
                if (step <= 0) {
                    step = 200;
                }
            }
            // Each move keeps 0 <= A <= B <= duration, with A == B allowed. Example: A=1000,
            // B=1100, step 200 rejects A-right (1200 > 1100) and B-left (900 < 1000).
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
            setRepeatPoint(direction, step);
        }
    }
    public final class AbSetClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // Any other id still logs "ab set A".
            String text = "A";
            final int viewId = view.getId();
            if(viewId == R.id.btn_A) {
                // -1 goes in place of a computed time for the chosen point.
                setRepeatPoint(-1, -1);
                text = "A";
            } else if(viewId == R.id.btn_B) {
                setRepeatPoint(1, -1);
                text = "B";
            }
            preferences.logPlay("ab set "+ text);
        }
    }

    public final class PlayControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            int id = view.getId();
            if(id == R.id.btn_play || id == R.id.btn_pause) {
                if(filePath == null) {
                    Toast.makeText(p(), "请先加载一个文件", Toast.LENGTH_LONG).show();
                    return;
                }
                // Pause pressed while the player reports buffering restarts the MediaPlayer
                // directly and forces state 3, bypassing startPlayback; otherwise the button just
                // toggles play and pause.
                final boolean state = (id == R.id.btn_pause) && player.isBuffering();
                if (state) {
                    player.lastPauseTime = 0L;
                    player.mediaPlayer.start();
                    player.state = 3;
                } else if (!player.isPlaying()) {
                    startPlayback(0);
                } else {
                    pausePlayback();
                }
            } else if(id == R.id.btn_seekBack|| id == R.id.btn_seekBack2) {
                // With "last_check_seek_back" at its default 1 and playMode2 == 1, seek-back jumps
                // to A instead of stepping back.
                if(preferences.getConfigInt("last_check_seek_back", 1) == 1 && playMode2 == 1) {
                    seekTo(pointA);
                    ToastHelper.of(m(), binding.timeText).show("后退到段开始处", 2000);
                } else {
                    seekBy(HomeFragment.this, -seekStepMs);
                    // Integer division in the toast: 5000 ms shows "5", 1500 would show "1".
                    ToastHelper.of(m(), binding.timeText).show("后退"+ (seekStepMs / 1000) +"秒", 2000);
                }
                preferences.logPlay("seek time back");
                updateLyric();
            } else if(id == R.id.btn_seekForward || id == R.id.btn_seekForward2) {
                seekBy(HomeFragment.this, seekStepMs);
                ToastHelper.of(m(), binding.timeText).show("快进"+ (seekStepMs / 1000) +"秒", 2000);
                preferences.logPlay("seek time forward");
                updateLyric();
            } else if(id == R.id.btn_show_album) {
                final MenuPopup menu = new MenuPopup(m(), null);

                final ArrayList<MenuAdapter.MenuItem> items = new ArrayList<MenuAdapter.MenuItem>();
                items.add(new MenuAdapter.MenuItem("详情 [" + albumName + "]", "detail", 0));
                items.add(new MenuAdapter.MenuItem("上一首", "prev", 0));
                items.add(new MenuAdapter.MenuItem("下一首", "next", 0));
                items.add(new MenuAdapter.MenuItem("播放设置", "play_setting", 0));

                menu.listener = new MenuPopup.MenuItemListener() {
                    @Override
                    public void onItemClick(int position) {
                        final MenuAdapter.MenuItem item = menu.getItem(position);
                        if (item != null) {
                            Analytics.logEvent("menu", "album_menu cmd: " + item.cmd);
                        }
                        // Positions must match the order of items above; reordering the list means
                        // changing these branches too.
                        if(position == 0) {
                            // Details open only when the album has at least one file.
                            if(albumFiles == null || albumFiles.size() <= 0) {
                                Toast.makeText(p(), "打开合集失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("AlbumName", albumName);
                                intent.setClass(p(), AlbumDetailActivity.class);
                                s0(intent);
                            }
                        } else if(position == 1) {
                            playAlbumItem(HomeFragment.this);
                        } else if(position == 2) {
                            playNext(true);
                        } else if(position == 3) {
                            final BaseDialog dialog = new BaseDialog(m(), R.layout.album_play_setting_dialog, 300, 240, true);
                            final SeekBarWithText repeatSeek = (SeekBarWithText) dialog.findViewById(R.id.seekBarAlbumRepeatCnt);
                            final TextView repeatNumText = (TextView)dialog.findViewById(R.id.tv_repeat_num);
                            final TextView repeatValText = (TextView)dialog.findViewById(R.id.tv_repeat_val);
                            final TextView playCycleText = (TextView) ((ActionBarEx) rootLayout.findViewById(R.id.main_abc)).getView(R.id.playCycleInfo);
                            repeatSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // Dragging only updates the label; the count is saved once,
                                    // when the touch ends, as a string.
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

                            // Read once when the dialog opens. Switching back to sequential
                            // restores this value, not one saved while the dialog was open.
                            final int repeatCount = preferences.getConfigInt("album_repeat_cnt", 1);
                            final Switch modeSwitch = (Switch)dialog.findViewById(R.id.switchPlayMode);
                            // A click listener, not a checked-change listener, so the setChecked
                            // calls below do not re-save the mode when the dialog opens.
                            modeSwitch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    boolean isChecked = modeSwitch.isChecked();

                                    // Checked means single-file loop (mode 0); unchecked means
                                    // play the album in order (mode 1).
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
                            // albumMode values other than 0 or 1 leave the switch and repeat
                            // controls as the layout defines them.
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
                            dialog.setClickListener(R.id.btn_dlg_quit, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                        // The menu closes after any item, including after opening the settings
                        // dialog.
                        menu.dismiss();
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        menu.dismiss();
                    }
                };

                menu.populate(items);
                // Four items at 45.5 per row give a height of 182.
                menu.setSize(160.0f, items.size() * 45.5f);
                menu.showAsDropDown(view);
            }
        }
    }

}
