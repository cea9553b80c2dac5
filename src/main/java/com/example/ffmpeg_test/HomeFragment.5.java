package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatTask;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.ExpireCheckTask;
import com.example.ffmpeg_test.Util.ExpireChecker;
import com.example.ffmpeg_test.Util.PickerView;

import app.binding.PlayerLayoutBinding;
import app.datastore.MediaNotifier;
import app.datastore.PlayDataStore;
import app.dialog.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends androidx.fragment.app.m_2 {

    public static final int CLASS_INIT_MARKER;
    public Player player = null;
    public String mediaTitle;
    public PlayerLayoutBinding binding;
    public ConstraintLayout rootLayout;
    public String filePath;//当前播放的文件全路径
    public HeadsetPlugReceiver headsetReceiver;
    public PlayerInfoReceiver noisyReceiver;
    public PlayerService.PlayerBinder playerBinder;
    public ServiceConnection playerConnection;
    public RepeatService.RepeatBinder repeatBinder;
    public ServiceConnection repeatConnection;
    public HomeHelper homeHelper;
    public String lastFolder = null;
    public int lastSeekPosition = 0; // 0:正常的循环点 1:标记段的循环点

	public boolean abRepeatActive=false;

    public int playMode = 1;
    public PlayDataStore preferences = null;
    public LinkedList<String> albumFiles = null; //文件列表，包含多个文件全路径名
    public int albumIndex = 0; //当前播放的文集索引
    public String albumName; //当前播放的文集名
    public LinkedList<PlayDataStore.MarkRange> segments;
    public boolean hasAlbum = false;
    public boolean auxFlag = false;
    public int auxState = 0;
    public int lyricExist = 0;
    public byte lyricLineState = 3;

    public int lastPlayPosition = 0;
    public long lastUpdateTime = 0L;
    public int lyricOffset = 0;
    public ArrayList<String> logLines = new ArrayList<>();

    public MainHandler handler = new MainHandler();
    public boolean expired = false;
    public int auxIndex = 0;

    public interface Callback {}

    public final boolean isPlaying() {return playMode2==2;}
    public final boolean hasFilePath() {return (null != filePath)&&(filePath.length()>0);}

    public final void checkExpire() {
        preferences.putPlayInfo("expire_time", "");
        Analytics.ExpireCallback callback = new Analytics.ExpireCallback() {
            @Override
            public void onResult(long expire) {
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

            @Override
            public void onError(String error) {

            }
        };
        ExpireCheckTask task = new ExpireCheckTask(new ExpireChecker(callback));
        Thread d = new Thread(task);
        d.start();
    }

    public final void playFile(final String title) {
        if (title == null) return;
        File file = new File(title);
        String folder= file.getParent()+File.separator;
        if (!folder.equals(lastFolder)) {
            lastFolder = folder;
            preferences.putPlayInfo("last_file_folder", folder);
        }
        onFileReady(title, 0);
    }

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
        p().sendBroadcast(broadcastIntent);
    }

    public final void seekTo(final int position) {
        player.seekToMillis(position);
        binding.seekBar.setProgress(position);
    }
    public final void startPlayback(final int delayMillis) {
        m().runOnUiThread(new Runnable() {
            public void run() {
                if (delayMillis > 0) {
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (!hasFilePath()) return;
                if (!player.isPlaying()) {
                    player.start();
                    binding.fullscreenButton.setVisibility(View.INVISIBLE);
                    binding.lockButton.setVisibility(View.VISIBLE);
                    handler.removeCallbacksAndMessages(null);
                    MediaNotifier.get(p()).update(true, filePath);
                }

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
                Intent intent = new Intent(p(), PlayerService.class);
                intent.putExtra("file_path", filePath);
                p().bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);

                repeatConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        repeatBinder = (RepeatService.RepeatBinder) service;
                        if (repeatBinder != null) {
                            repeatBinder.workerThread = new Thread(new RepeatTask(repeatBinder));
                            repeatBinder.workerThread.start();
                        }
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
                Intent intent2 = new Intent(p(), RepeatService.class);
                intent2.putExtra("file_path", filePath);
                p().bindService(intent2, repeatConnection, Context.BIND_AUTO_CREATE);

                int lastPlayCount = PlayDataStore.getInstance().getPrefInt("last_play_file_cnt", 0);
                HashMap<String, PlayDataStore.DayStat> allHistory = preferences.loadPlayInfo();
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
                        if (dayStat.today == 0) //首次播放
                            ret.put("thisFile", filePath);
                        else
                            ret.put("thisFile", new File(filePath).getName());
                        Analytics.reportPlayTime(ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (expired) {
                    if (lastPlayCount % 3 == 0) {
                        if (AppUtil.randomHit(20)) {
                            if (BaseDialog.isOpen(m()))return;
                            final BaseDialog dialog = new BaseDialog(m(), R.layout.vip_tip_toast, 300, 180, true);
                            TextView vv = (TextView) dialog.findViewById(R.id.ToastContent);
                            if (vv != null) vv.setText("提示");
                            vv = (TextView)dialog.findViewById(R.id.ToastContentSub);
                            if (vv != null) vv.setText("开发不易，多多支持，请升级到Pro版。\n如果已是Pro版，可能是网络不通畅导致\n请您重新登录或重启后再试");
                            dialog.bindButton(R.id.toast_ok, new BaseDialog.ButtonCallback() {
                                @Override
                                public void onPrimary() {
                                    Intent intent = new Intent();
                                    intent.setClass(p(), UpdateProActivity.class);
                                    s0(intent);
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

    public HashMap<Integer, Integer> segmentIndexMap;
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
    public final void updateBookmarkButton(int mark, int seg) {
        if (null == segments || segments.size() == 0){
            binding.muteButton.setText("收藏段 0");
            repeatLimit = repeatCount2;
            lastSeekPosition = 0;
            if (seg == -1)
                MediaNotifier.get(p()).setBookmarked(false);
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
            lastSeekPosition = 1;
        } else {
            binding.muteButton.setText("收藏段 "+segments.size());
            repeatLimit = repeatCount2;
            lastSeekPosition = 0;
        }
        MediaNotifier.get(p()).setBookmarked(isSegment);
    }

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
                    m().finish();
                }
            } else if (action.equals("ActionFontSizeChange")) {
                updateLyricSize();
            } else if (action.equals("ActionLyricCodeChange")) {
                if (binding.optionLayout.getVisibility() == View.VISIBLE)
                    showSegmentList(true);
                if (null != mediaTitle && mediaTitle.length()>0)
                    binding.lyricView.loadLyricFile(mediaTitle);
            }
        }
    }
    public int seekStepMs = 5*1000;
    public int sleepSpan = 0;
    public int repeatCount2 = 3; //自动循环次数
    public int repeatLimit = repeatCount2; //自动循环次数
    public int markSegMuch = 10; //收藏的AB段循环次自动都环次数
    public int abStep = 1;
    public int checkRepeatSpan = 1;

    public int playMode2 = 2;//2:播放
    public final class AlbumReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)// 重载该方法
        {
            String action = intent.getAction();
            if (action.equals("setting_data_change_speed")) {
                int speed = intent.getIntExtra("setting_speed", 0);
                speed = adjustSpeed(HomeFragment.this, speed, 1);
                PickerView tvYear = (PickerView) rootLayout.findViewById(R.id.tv_speed_picker);
                tvYear.setValue(speed+"");

                Intent it = new Intent();
                it.setAction("setting_data_has_changed_speed");
                it.putExtra("setting_speed", speed);
                p().sendBroadcast(it);
            }
            if (action.equals("change_speed_action")) {
                int speed = intent.getIntExtra("setting_speed", 0);
                speed = setPlaybackSpeed(HomeFragment.this, speed);
                PickerView tvYear = (PickerView) rootLayout.findViewById(R.id.tv_speed_picker);
                tvYear.setValue(speed+"");
            } else if (action.equals("setting_data_change_pitch")) {
                int speed = intent.getIntExtra("setting_pitch", 0);
                speed = adjustSpeed(HomeFragment.this, speed, 2);
                Intent it = new Intent();
                it.setAction("setting_data_has_changed_pitch");
                it.putExtra("setting_pitch", speed);
                p().sendBroadcast(it);
            }else if (action.equals("setting_data_change_repeat_cnt")) {
                //循环次数变化
                repeatCount2 = intent.getIntExtra("extra_play_segment_cnt", 0);
                repeatLimit = lastSeekPosition == 1? markSegMuch * repeatCount2/10 :repeatCount2;
            } else if (action.equals("setting_data_change_seek_step")) {
                seekStepMs = intent.getIntExtra("setting_seek_step", 0);
            } else if (action.equals("setting_data_change_sleep_span")) {
                //间隔停顿时间变化
                int span = intent.getIntExtra("setting_sleep_span", 0);
                if (span >= 0) {
                    sleepSpan = span;
                    player.timeoutMillis = sleepSpan;
                    isSeeking = false;
                }
            } else if (action.equals("setting_data_change_sleep_span_percent")) {
                //间隔停顿时间变化
                int span = intent.getIntExtra("setting_sleep_span", 0);
                if (span >= 0) {
                    isSeeking = true;
                    playbackSpeed = span;
                }
            } else if (action.equals("setting_data_change_mark_seg_much")) {
                //收藏段:循环次数变化增加百分比
                markSegMuch = intent.getIntExtra("setting_mark_seg_much", 0);
                if (lastSeekPosition == 1)
                    repeatLimit = markSegMuch * repeatCount2/10;
            } else if (action.equals("setting_data_change_repeat_sequent")) {
                abStep = intent.getIntExtra("setting_mark_repeat_sequent", 1);
                if (abRepeatActive)
                    refreshSegment();
            } else if (action.equals("setting_data_change_check_repeat_span")) {
                checkRepeatSpan = intent.getIntExtra("setting_check_repeat_span", 1);
            }
        }
    }
    public boolean isSeeking = false;
    public int playbackSpeed = 100;
}
