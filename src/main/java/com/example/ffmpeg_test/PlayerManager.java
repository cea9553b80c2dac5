/*
 * Wraps one MediaPlayer behind a lazily created shared instance and tracks its lifecycle in the
 * integer state. The calls must come in the order reset, setDataSource, prepare, start: reset
 * moves states 6, 5, 2 or 1 to 0, setDataSource works only from 0, and prepare sets 2 on success.
 * Speed and pitch are kept as percents and applied through PlaybackParams. A countdown timer is
 * driven by repeated tickTimer calls, and player events are forwarded to a PlayerCallback.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;
import android.view.SurfaceHolder;

public final class PlayerManager {

    // 播放器事件回调接口
    public interface PlayerCallback {
        void onVideoSizeChanged(int width, int height);
        void onCompletion();
        void onPrepared();
        void onError(int what, int extra);
    }

    public static PlayerManager instance;
    public MediaPlayer player;

    // 状态: 0 空闲, 1 已设置数据源, 2 已准备, 3 播放中, 4 暂停, 5 已停止, 8 缓冲中, 6 为初始状态
    public int state = 6;
    /**
     * Percent of normal playback rate, where 100 means 1.0x; setSpeed clamps it to 10 to 300 and
     * writes back the clamped value.
     */
    public int speedPercent = 100;
    public int pitchPercent = 100;
    public int videoWidth = 0, videoHeight = 0;
    // 定时能力
    public long deadlineMillis = 0;             // 目标时间（绝对时间）
    // -1 未启动, 1 已启动
    public int timerState = -1;
    /**
     * Length of the countdown in milliseconds; 0 turns tickTimer off.
     */
    public int timeoutMillis = 0;
    // -1: no seek is pending.
    public int seekTarget = -1;

    public PlayerManager() {
        player = new MediaPlayer();
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Channel 1 changes speed and channel 2 changes pitch, in steps of 10 percent for each unit of
     * value, and value 0 restores 100. For example, speed 100 with value -2 gives 80, and
     * setSpeed(80) plays at 0.8x. Any other channel returns 0 and changes nothing.
     */
    public int setPlaybackValue(int value, int channel) {
        switch (channel) {
            case 1://speed
                if( value == 0 )
                {
                    speedPercent = 100; //1.0倍速
                }else
                {
                    speedPercent += value * 10;
                }
                return setSpeed(speedPercent);
            case 2://pitch
                if( value == 0 )
                {
                    pitchPercent = 100; //原调
                }else
                {
                    pitchPercent += value * 10;
                }
                return setPitch(pitchPercent);
        }
        return 0;
    }

    // 返回 0: 未设置定时, 1: 刚启动, 2: 计时中, -1: 已到期
    public int tickTimer() {
        // Must be called repeatedly. With timeoutMillis 60000, a first call at now=1000 sets the
        // deadline to 61000 and returns 1. Later calls return 2 until now passes 61000. That call
        // returns -1 and sets timerState back to -1, so the next call starts a new countdown.
        if (timeoutMillis == 0) return 0;
        long now = System.currentTimeMillis();
        if( timerState == -1 )
        {
            deadlineMillis = now + timeoutMillis;
            timerState = 1;
        } else
        {
            if (now > deadlineMillis) {
                timerState = -1;
            }
            else {
                return 2;
            }
        }
        return timerState;
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Must be called before playback events are expected. Each listener forwards its MediaPlayer
     * event to the one callback, and the info listener returns false, which reports the info event
     * as not handled.
     */
    public void setListeners(PlayerCallback callback) {
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                callback.onVideoSizeChanged(width, height);
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                callback.onCompletion();
            }
        });

        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int current, int total) {
                return false;
            }
        });

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                callback.onPrepared();
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                callback.onError(what, extra);
                // Returning false reports the error as unhandled, so MediaPlayer then also calls
                // the completion listener and callback.onCompletion runs after onError.
                return false;
            }
        });
    }

    public boolean isPaused() {
        return state == 4;
    }
    /**
     * Buffering (8) counts as playing, so setSpeed and setPitch do not pause a player that is
     * buffering.
     */
    public boolean isPlaying() {
        return state == 3 || state == 8;
    }
    public boolean isBuffering() {
        return state == 8;
    }
    // 相对当前位置跳转
    public void seekRelative(int milliDelta) {
        // Clamps the target into 0 to duration. At position 5000 and duration 8000, a delta of
        // +5000 becomes +3000 and seeks to 8000, and a delta of -7000 becomes -5000 and seeks to
        // 0.
        int currentPosition = getPosition();
        int track_duration = player.getDuration();
        int milli = milliDelta;
        if (currentPosition + milliDelta > track_duration) {
            milli = track_duration - currentPosition;
        }
        if (currentPosition + milli < 0) {
            milli = -currentPosition;
        }
        player.seekTo(currentPosition+milli, MediaPlayer.SEEK_CLOSEST);
    }

    public void seekTo(int milli) {
        if( milli < 0 ) milli = 0;
        player.seekTo(milli, MediaPlayer.SEEK_CLOSEST);
    }
    public void seekToMillis(long milli) {
        if( milli < 0 ) milli = 0;
        player.seekTo(milli, MediaPlayer.SEEK_CLOSEST);
    }
    // 设置音调百分比, 100 为原调, 范围 10~300
    // Note that the pitch is independent of the playback rate.
    public int setPitch(int intPitchPercent) {
        // setPlaybackParams can start a player that was not playing, so the pause below keeps a
        // stopped or paused player from starting when only the pitch changes. Any exception is
        // printed, and the clamped percent is still returned.
        pitchPercent = intPitchPercent;
        if( pitchPercent > 300 ) {
            pitchPercent = 300;
        }
        if( pitchPercent < 10 ) {
            pitchPercent = 10;
        }
        try {
            PlaybackParams lineSpeed = player.getPlaybackParams();
            lineSpeed.setPitch(pitchPercent / 100.0F);
            player.setPlaybackParams(lineSpeed);
            if (!isPlaying())
                player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pitchPercent;
    }

    // set播放速度
    // 参数 intSpeedPercent == 100: 1.0X
    // 参数 intSpeedPercent == 36: 0.36X
    // 参数 intSpeedPercent == 180: 1.8X
    /**
     * Set playback speed, clamped to 10~300 percent.
     * Note that the rate is independent of the playback pitch.
     * 最低0.1x
     */

    public int setSpeed(int intSpeedPercent) {
        // Clamps to 10 to 300, e.g. 350 becomes 300 (3.0x). As with pitch, a player that is not
        // playing is paused again after the new params are applied.
        speedPercent = intSpeedPercent;
        if( speedPercent > 300 ) {
            speedPercent = 300;
        }
        if( speedPercent < 10 ) {
            speedPercent = 10;
        }
        try {
            PlaybackParams lineSpeed = player.getPlaybackParams();
            lineSpeed.setSpeed(speedPercent / 100.0F);
            player.setPlaybackParams(lineSpeed);
            if (!isPlaying())
                player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speedPercent;
    }

    /**
     * Accepted only in state 0, which reset produces; from any other state it logs a warning and
     * returns. A failed setDataSource leaves the state at 0.
     */
    public void setDataSource(String path) {
        if (state != 0) {
            Log.w("12345", "setDataSource not in StateIdle: " + state);
            return;
        }
        try {
            player.setDataSource(path);
            Log.d("12345", "setDataSource:" + path);
            state = 1;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public boolean prepare() {
        // A state other than 1 or 5 is only logged, and player.prepare is still called.
        if (state != 1 && state != 5) {
            Log.d("12345", "prepare not in StateStopped or StateInit: " + state);
        }
        try {
            // Synchronous prepare, so the call blocks until the source is ready or throws; on
            // failure, the state stays as it was and false is returned.
            player.prepare();
            Log.d("12345", "prepare");
            state = 2;
            return true;
        } catch (Exception e) {
            Log.d("12345", "prepare error: " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the state to 3 without checking it, so callers must have prepared the player first.
     */
    public void start() {
        player.start();
        state = 3;
    }

    // Starts the player again at B of a repeat; the seek back to A follows.
    public void replay() {
        start();
    }

    public void stop() {
        player.stop();
        state = 5;
        Log.d("12345", "stop");
    }

    public void reset() {
        // Only states 6, 5, 2 and 1 (a data source that failed to prepare) are reset. From any
        // other state, nothing changes.
        if (state == 6 || state == 5 || state == 2 || state == 1) {
            player.reset();
            Log.d("12345", "reset");
            state = 0;
        } else {
            Log.d("12345", "reset in error state: " + state);
        }

    }
}
