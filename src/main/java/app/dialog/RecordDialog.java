/*
 * Bottom dialog that records a microphone clip and then plays it back in step with the main
 * player. Its state moves from 1 (ready) to 2 (recording, set by startRecording) to 3 (recorded,
 * set by stopRecording), and state 4 is handled as record-player playback. Two background loops
 * post to TimerHandler: RecordMeterRunnable sends message 0 for the meter and countdown, and
 * WaveRefreshRunnable sends message 1 for the wave cursor. segPlayer's completion sends
 * seek-to-segA and play broadcasts, and a PlaySegRecordFinish broadcast restarts segPlayer. A
 * dismiss with closing set removes pending messages and releases the players and the receiver.
 */
package app.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.datastore.AppConfig;
import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

import com.example.ffmpeg_test.MyPlayer;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.VoiceLineView;
import com.example.ffmpeg_test.WaveView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class RecordDialog extends BaseDialog{

    /**
     * 1 ready, 2 recording, 3 recorded and idle, 4 record-player playback. It is also read by
     * WaveRefreshRunnable on its own thread.
     */
    public int state;
    /**
     * Set by a closing dismiss; once true, segPlayer's completion listener stops sending its seek
     * and play broadcasts.
     */
    public boolean playbackStopped;
    /**
     * True while the recording plays on segPlayer. It picks which player TimerHandler and drawWave
     * read, and it keeps the wave loop and the receiver's restart going.
     */
    public boolean segPlaying;
    /**
     * Start of the recording in whole epoch seconds; the countdown subtracts it from the current
     * second.
     */
    public int startTime;
    /**
     * Static, so a limit changed by TimeLimitToggleListener also holds for dialogs created later.
     */
    public static int maxRecordSeconds = 60;
    public MyPlayer soundDecoder;
    public WaveView waveView;
    /**
     * Becomes 1 once the recording's wave data is in waveView; later drawWave calls only make the
     * view visible.
     */
    public int waveLoaded;
    public Button recordButton;
    public Button resetButton;
    public Button playButton;
    public Button playSrcButton;
    public MediaPlayer recordPlayer;
    public MediaPlayer segPlayer;
    /**
     * Registered in the constructor and unregistered by a closing dismiss.
     */
    public PlayFinishReceiver receiver;
    public TextView timeText;
    public CheckBox loopCheck;
    public CheckBox alignCheck;
    public CheckBox saveCheck;
    public Switch twistSwitch;
    /**
     * Static and overwritten by each new dialog's constructor; startRecording, stopRecording and
     * TimerHandler all use this one view.
     */
    public static VoiceLineView voiceLine;
    public TimerHandler timerHandler;
    /**
     * The wave refresh thread of the compare loop; each replay of the loop reuses it while it runs.
     */
    public Thread waveThread;
    
    public static final class TimerHandler extends Handler {
        /**
         * Weak, so messages still queued do not keep a dismissed dialog reachable.
         */
        public WeakReference<RecordDialog> dialogRef;

        public TimerHandler(RecordDialog rd){
            super();
            dialogRef = new WeakReference<RecordDialog>(rd);
        }

        @Override
        public void handleMessage(Message msg){
            RecordDialog rd = dialogRef.get();
            if (rd == null)
                return; //RecordDialog might be GC

            if (msg.what==0) { //record time check
                // Messages queued before stopRecording nulled the recorder arrive here and are
                // dropped.
                if (AppConfig.getInstance().recorder==null) {
                    return;
                }
                // getMaxAmplitude gives the peak since its last call. For example, 10000 gives
                // ratio 100 and 20·log10(100) = 40 dB, while a ratio of 1 or less leaves 0.
                double ratio = (double)AppConfig.getInstance().recorder.getMaxAmplitude() / 100;
                double db = 0;
                if (ratio > 1) {
                    db = 20 * Math.log10(ratio);
                }

                voiceLine.setVolume((int) db);
                int currentTime = (int) (System.currentTimeMillis()/1000);
                // Example: with a limit of 60 and a start at second 1000, the message at second
                // 1060 gives a difference of 60 and stops the recording. stopRecording hides
                // timeText, so the text set just after is not seen.
                if ((currentTime - rd.startTime) >= maxRecordSeconds) {
                    stopRecording(rd);
                }
                // Remaining seconds, e.g. a limit of 60 with 15 s elapsed shows "45 s".
                String timeString = "" + (maxRecordSeconds - (currentTime - rd.startTime)) + " s";
                rd.timeText.setText(timeString);
            }else if (msg.what==1) { //playback position refresh
                int currentPos = 0;
                // The cursor follows whichever player is in use; with that player null the cursor
                // goes to 0.
                if (rd.segPlaying ) {
                    if (rd.segPlayer != null) {
                        currentPos = rd.segPlayer.getCurrentPosition();
                    }
                } else {
                    if (rd.recordPlayer != null) {
                        currentPos = rd.recordPlayer.getCurrentPosition();
                    }
                }

                rd.waveView.setCurrentTime(currentPos);
                rd.waveView.postInvalidate();
            }
        }
    }

    public final class PlayFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Restarts the segment only while state 3 and segPlaying hold, so the chain ends once
            // a closing dismiss clears segPlaying.
            if (action.equals("PlaySegRecordFinish")) {
                if (state == 3 && segPlaying) {
                    startPlayback();
                }
            }
        }
    }

    public RecordDialog(Activity activity) {
        super(activity, R.layout.record_dialog, 320, 280, true);
        state = 1;
        playbackStopped = false;
        segPlaying = false;
        startTime = 0;
        waveLoaded = 0;
        soundDecoder = new MyPlayer();

        IntentFilter filter = new IntentFilter();
        filter.addAction("PlaySegRecordFinish");
        receiver = new PlayFinishReceiver();
        // Registered on the dialog's context, the same context dismiss later unregisters from.
        getContext().registerReceiver(receiver, filter);

        View cancelButton = this.findViewById(R.id.btn_dlg_quit);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }
        
        timeText = (TextView) this.findViewById(R.id.tv_record_time);
        String limitTipPrefix = "";
        String limitTimeString = limitTipPrefix + maxRecordSeconds + " s";
        timeText.setText(limitTimeString);
        timeText.setOnLongClickListener(new TimeLimitToggleListener(this));

        waveView = (WaveView)findViewById(R.id.waveView);

        recordButton = (Button) this.findViewById(R.id.btn_start_record);
        resetButton = (Button) this.findViewById(R.id.btn_reset_record);
        playButton = (Button) this.findViewById(R.id.btn_play_record);
        playSrcButton = (Button) this.findViewById(R.id.btn_play_src);
        loopCheck = (CheckBox) this.findViewById(R.id.check_play_loop);
        alignCheck = (CheckBox) this.findViewById(R.id.check_align_src);
        saveCheck = (CheckBox) this.findViewById(R.id.check_save_record);
        // Each button found in the layout gets its listener; a missing one is skipped.
        if (recordButton != null) {
            recordButton.setOnClickListener(new RecordClickListener(this));
        }
        if (resetButton != null) {
            resetButton.setOnClickListener(new RestartRecordClick(this));
        }
        if (playButton != null) {
            playButton.setOnClickListener(new PlayToggleClick(this));
        }
        if (playSrcButton != null) {
            playSrcButton.setOnClickListener(new PlayControlClick(this));
        }

        twistSwitch = (Switch)this.findViewById(R.id.switch_play_twist);
        twistSwitch.setOnCheckedChangeListener(new LoopSwitchListener(this));

        View goMyRecord = this.findViewById(R.id.tv_go_my_record);
        if (goMyRecord != null) {
            goMyRecord.setOnClickListener(new OpenRecordFileClick(this));
        }

        if (saveCheck != null) {
            saveCheck.setOnClickListener(new SaveOptionClick(this));
            // Saving defaults to on: 1 is used when no last_save_record_file value is stored.
            int shouldSaveRecord = PlayDataStore.getInstance().getConfigInt("last_save_record_file", 1);
            saveCheck.setChecked(shouldSaveRecord == 1);
        }

        // An Android Handler built without a Looper binds to the constructing thread, so both
        // message kinds are handled on that thread.
        timerHandler = new TimerHandler(this);
        // Overwrites the static view, so the latest dialog's meter is the one updated.
        voiceLine = (VoiceLineView)findViewById(R.id.voiceLine);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Back only hides the dialog and BaseDialog shows it again; a close sets closing first.
        if (!closing) return;
        // A recording start still waiting its 500 ms (RecordClickListener) is dropped with the dialog.
        timerHandler.removeCallbacksAndMessages(null);
        playbackStopped = true;
        segPlaying = false;
        // The wave refresh thread runs while state 4 holds; a closed dialog plays nothing.
        if (state == 4) state = 3;
        // Broadcast before the players are released.
        Intent intent = new Intent("PlayRecordRExit");
        activity.sendBroadcast(intent);
        // Each player is stopped, reset, released and nulled, so a later startPlayback builds a
        // new segPlayer.
        if (segPlayer != null) {
            segPlayer.stop();
            segPlayer.reset();
            segPlayer.release();
            segPlayer = null;
        }
        if (recordPlayer != null) {
            recordPlayer.stop();
            recordPlayer.reset();
            recordPlayer.release();
            recordPlayer = null;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch keeps a repeated closing dismiss from failing.
        try {
            if (receiver != null) {
                getContext().unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // Gravity is applied after super.show, placing the window at the bottom center.
        getWindow().setGravity( Gravity.BOTTOM | Gravity.CENTER );
    }

    /**
     * Runs on the caller's thread: either straight from RecordClickListener or 500 ms later from
     * timerHandler.
     */
    public static void startRecording(final RecordDialog rd) {
        // Count of record attempts; above 10, an unexpired expire_time is required to go on.
        int recordCount = PlayDataStore.getInstance().getPrefInt("last_record_file_cnt", 0);
        if (recordCount>10) {
            long expireTime = PlayDataStore.getInstance().getPrefLong("expire_time");
            // expire_time is compared in seconds, hence ×1000, and 0 counts as expired. For
            // example, a count of 11 with expire_time 0 shows the tip dialog and returns without
            // recording or raising the count.
            if (expireTime == 0 || expireTime * 1000 < System.currentTimeMillis()) {
                Toast.makeText(rd.activity, "录音体验结束 请升级Pro版", Toast.LENGTH_SHORT).show();

                final BaseDialog vipDialog = new BaseDialog(rd.activity, R.layout.vip_tip_toast, 300, 180, true);
                vipDialog.bindButton(R.id.toast_ok, new UpgradeConfirmListener(rd, vipDialog));
                vipDialog.bindButton(R.id.toast_quit, new UpgradeCancelListener(vipDialog));
                vipDialog.show();
                return;
            }
        }

        // The recorder is shared through AppConfig and created on demand; stopRecording and the
        // failure path below null it again.
        if (AppConfig.getInstance().recorder == null) {
            AppConfig.getInstance().recorder = new MediaRecorder();
        }
        try {
            AppConfig.getInstance().recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风
            AppConfig.getInstance().recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            AppConfig.getInstance().recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            AppConfig.getInstance().recorder.setAudioEncodingBitRate(705600);
            AppConfig.getInstance().recorder.setAudioSamplingRate(44100);
            // The output file lands in the record folder and is named after the start time to the
            // second.
            String recordTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
            String recorderName = "record-" + recordTime + ".mp3";
            AppConfig.getInstance().recordPath = AppUtil.getDirPath("record") + "/" + recorderName;
            AppConfig.getInstance().recorder.setOutputFile(AppConfig.getInstance().recordPath);

            // MediaRecorder needs prepare after all its set calls and before start.
            AppConfig.getInstance().recorder.prepare();
            AppConfig.getInstance().recorder.start();
            AppConfig.getInstance().isRecording = true;
        } catch (Exception exception) {
            exception.printStackTrace();
            // A recorder that failed to start is dropped, and no path stands for a recording that
            // was not made.
            AppConfig.getInstance().recorder.release();
            AppConfig.getInstance().recorder = null;
            AppConfig.getInstance().recordPath = null;
        }
        // Only a started recorder puts the dialog in its recording state; else it stays ready to record.
        if (AppConfig.getInstance().isRecording) {
            voiceLine.setVisibility(View.VISIBLE);

            // RecordMeterRunnable loops on isRecording, so it is started only after that flag is
            // true.
            RecordMeterRunnable meterTask = new RecordMeterRunnable(rd);
            Thread thread = new Thread(meterTask);
            thread.start();
            rd.recordButton.setText("停止录音");
            rd.state = 2;
            rd.timeText.setVisibility(View.VISIBLE);
            // Read by TimerHandler's countdown on every meter message.
            rd.startTime = (int) (System.currentTimeMillis()/1000);
        }
        // The count rises for every attempt that passes the limit check, whether or not the
        // recorder started.
        PlayDataStore.getInstance().putPlayInfo("last_record_file_cnt", "" + (recordCount+1));
    }


    /**
     * Needs a live recorder in AppConfig; called by the record button in state 2 or by the
     * countdown in TimerHandler.
     */
    public static void stopRecording(RecordDialog rd) {
        AppConfig config = AppConfig.getInstance();
        boolean recordOk;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example a stop right after start. The recorder is then reset and released, and
            // nothing is saved.
            config.recorder.stop();
            config.recorder.release();
            config.recorder = null;
            recordOk = true;
        } catch (RuntimeException ex) {
            config.recorder.reset();
            config.recorder.release();
            config.recorder = null;
            recordOk = false;
        }
        // Clearing the flag ends RecordMeterRunnable's loop within about 100 ms.
        config.isRecording = false;
        // Only a good stop with the save box checked adds the file to the record list and the
        // scanner, and sends ActionFileCountChange.
        if (recordOk && rd.saveCheck.isChecked()) {
            String currentFile = AppConfig.getInstance().recordPath;
            PlayDataStore dataStore = PlayDataStore.getInstance();
            // The record list loads lazily, so it is filled from storage before the add.
            if (dataStore.records == null) {
                dataStore.records = dataStore.loadRecords();
            }
            dataStore.records.add(currentFile);
            dataStore.saveRecords();
            FileScanner.addFile(currentFile);
            Intent intent = new Intent("ActionFileCountChange");
            rd.activity.sendBroadcast(intent);
            File recordFile = new File(currentFile);
            if (recordFile.exists()){
                View renameButton = rd.findViewById(R.id.btn_rename_record_file);
                renameButton.setVisibility(View.VISIBLE);
                EditText nameEdit = (EditText) rd.findViewById(R.id.edit_record_file_name);
                nameEdit.setVisibility(View.VISIBLE);
                String fileName = recordFile.getName();
                // The hint is the name before the first dot, e.g. a.b.mp3 gives a. A name that
                // starts with a dot gets no hint.
                int removeExt = fileName.indexOf(".");
                if (removeExt>0) {
                    nameEdit.setHint(fileName.substring(0, removeExt));
                }
                // The rename button is bound only for a saved file that exists on disk.
                renameButton.setOnClickListener(new RenameClickListener(rd, nameEdit));
            }
        }
        voiceLine.setVisibility(View.GONE);

        // From here the dialog takes its recorded layout whether or not the stop succeeded: record
        // controls hidden, reset button and switch shown, state 3.
        rd.recordButton.setVisibility(View.GONE);
        rd.saveCheck.setVisibility(View.GONE);
        View saveHintText = rd.findViewById(R.id.tv_check_save_desc);
        saveHintText.setVisibility(View.GONE);
        rd.state = 3;
        rd.resetButton.setVisibility(View.VISIBLE);
        rd.timeText.setVisibility(View.GONE);
        CheckBox autoPlay = (CheckBox)rd.findViewById(R.id.check_play_record_auto);
        View autoPlayDesc = rd.findViewById(R.id.tv_check_play_record_auto);
        autoPlayDesc.setVisibility(View.GONE);
        // With auto play checked the recording plays at once. Otherwise performClick toggles
        // twistSwitch, which fires its LoopSwitchListener.
        if (autoPlay.isChecked()) {
            rd.startPlayback();
        } else {
            rd.twistSwitch.performClick();
        }
        autoPlay.setVisibility(View.GONE);
        autoPlayDesc.setVisibility(View.GONE);
        rd.twistSwitch.setVisibility(View.VISIBLE);
    }


    /**
     * Plays the current recording on segPlayer from its start and reuses the player across calls.
     * PlayFinishReceiver calls it again for each round.
     */
    public void startPlayback() {
        // A running record player is stopped first, which also returns state to 3.
        if (state == 4) {
            stopPlayback();
        }
        // segPlayer is created once and kept until a closing dismiss releases it, so its
        // completion listener is attached only here.
        if (segPlayer == null) {
            segPlayer = new MediaPlayer();
            segPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Each end, unless dismiss has run, sends the main player a seek to segA and a
                    // play marked with extra_play_seg_record.
                    if (!playbackStopped && segPlaying) {
                        Intent intent = new Intent("ActionSeekToTime");
                        intent.putExtra("intent_extra_seek_pos", "segA");
                        activity.sendBroadcast(intent);

                        Intent playIntent = new Intent("PlayCtrolPlay");
                        playIntent.putExtra("extra_play_seg_record", 1);
                        activity.sendBroadcast(playIntent);
                    }
                }
            });
        }
        // reset returns the player to idle, so setDataSource is allowed on every call, replays
        // included.
        segPlayer.reset();
        String currentRecord = AppConfig.getInstance().recordPath;
        // A null path, as after a failed start, leaves the player idle and segPlaying unchanged.
        if (currentRecord != null) {
            try {
                segPlayer.setDataSource(currentRecord);
                segPlayer.prepare();
                segPlayer.start();
                // Set only after start succeeds; the refresh loop and the receiver both depend on
                // it.
                segPlaying = true;

                drawWave();

                // A refresh thread is started unless one still runs. It runs while segPlaying or state 4
                // holds.
                if (waveThread == null || !waveThread.isAlive()) {
                    WaveRefreshRunnable waveTask = new WaveRefreshRunnable(this);
                    Thread thread = new Thread(waveTask);
                    thread.start();
                    waveThread = thread;
                }
            } catch (Exception ex) {
                // segPlaying stays as it was before the call, so a failed replay in a running
                // chain leaves it true.
                ex.printStackTrace();
                // reset, not stop: stop is invalid on a player whose source or prepare failed.
                segPlayer.reset();
            }
        }
    }

    /**
     * Ends record-player playback; the label and state 3 are restored even when recordPlayer is
     * null.
     */
    public void stopPlayback() {
        playButton.setText("播放录音");
        state = 3;
        if (recordPlayer != null) {
            recordPlayer.stop();
            recordPlayer.reset();
        }
    }

    /**
     * Shows the wave view and, until waveLoaded is 1, decodes the recording on a new thread and
     * passes its data and duration to the view.
     */
    public void drawWave() {
        waveView.setVisibility(View.VISIBLE);
        if (waveLoaded==1) {
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                byte[] dataSour = soundDecoder.sound(AppConfig.getInstance().recordPath);
                waveView.setType(1);
                waveView.setData(dataSour);

                // The duration comes from the player in use; with that player null it is not set.
                if (segPlaying) {
                    if (segPlayer != null)
                        waveView.setDuration(segPlayer.getDuration());
                } else {
                    if (recordPlayer != null)
                        waveView.setDuration(recordPlayer.getDuration());
                }
                // The cursor and save dot start at 0, and TimerHandler's message 1 moves the
                // cursor from there.
                waveView.setSaveDot(0);
                waveView.setCurrentTime(0);
                waveView.postInvalidate();
                waveLoaded = 1;
            }
        }).start();
    }

}
