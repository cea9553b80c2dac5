package com.example.ffmpeg_test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Util.AppUtil;
import strings.StringTable;
import app.binding.PlayerLayoutBinding;
import app.datastore.PlayDataStore;
import app.datastore.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public class HomeFragment extends Fragment {
    public PlayerManager player = null;
    public int duration = 0;
    public String filePath;
    public int seekStepMs = 5000;
    public int pointA=0;
    public int pointB=0;
    // assigned in the class's static initializer
    public static final int STATIC_INIT_VALUE;
    public boolean albumMode2 = false;
    public LinkedList<PlayDataStore.MarkRange> segments;
    public int segmentIndex=0;
    public int segmentIndex2=0;
    public int repeatCount=1;
    public int repeatCount2=3;
    public int repeatLimit = 3;
    public int lastSeekPosition = 0;
    public int abStep = 1;
    public PlayDataStore preferences=null;
    public int playMode=1;
    public LinkedList<String> albumFiles=null;
    public String albumName;
    public int albumIndex=0;
    public int albumMode = 0;
    public PlayerLayoutBinding binding;
    public RepeatCallback repeatConnection;
    public PlayerService.PlayerBinder playerBinder;
    public PlayerConnection playerConnection;
    public FileActionReceiver fileActionReceiver;
    public PlaybackReceiver volumeReceiver;
    public AlbumReceiver albumReceiver;
    public TextView fileNameView;
    public int lastSeekFlag = 0;
    public long lastUpdateTime = 0;
    public int lyricOffset=0;
    public int abSelectionState=0;
    public String mediaTitle;

    /**
     * Turns media-button key events into the app's own control broadcasts. Only ACTION_UP is acted
     * on, so one press sends one broadcast and key-down events are ignored.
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
                // Pause and play both map to the same "PlayCtrolPlay" action, so either key sends
                // the same command.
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
     * An intent with a non-empty "play_album" plays from that album (playMode 2). Otherwise it
     * plays the single "file_path" (playMode 1).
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
                    // A missing or empty album falls back to mode 1 and leaves path null, so the
                    // check below returns without loading anything.
                    if (null == albumFiles || albumFiles.size() == 0) {
                        Toast.makeText(context, "合集播放失败", Toast.LENGTH_SHORT).show();
                        playMode = 1;
                    }
                    else {
                        albumName=aname;
                        // The index is used as given, with a default of 0. It must lie within
                        // albumFiles, because LinkedList.get throws on an out-of-range index.
                        int idx=intent.getIntExtra("play_album_index", 0);
                        path = albumFiles.get(idx);
                        albumIndex=idx;
                    }
                } else{
                    path=intent.getStringExtra("file_path");
                    playMode=1;
                }
                // playMode has already been changed at this point, even when nothing is loaded.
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
     * Pauses playback, and only if it is playing, in three cases: the Bluetooth headset profile
     * disconnects, a wired headset is unplugged, or the phone starts ringing.
     */
    public final class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Reads the adapter's current HEADSET profile state instead of the broadcast's
                // extras.
                if (BluetoothProfile.STATE_DISCONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                    if (player.isPlaying()){
                        pausePlayback();
                    }
                }
            }else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                // Without this check, a missing "state" would read as the default 0 and count as
                // an unplug.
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
                // Only RINGING pauses. The comparison ignores case.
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
     * While the thumb is dragged, only the time label and the wave view follow it. The player
     * seeks once, when the touch is released.
     */
    public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId()==R.id.seekBar && fromUser) {
                binding.lyricTimeText.setText(AppUtil.formatTime((long)progress, 1));
                binding.waveView.setCurrentTime((long)progress);
            }
        }
        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            int seekValue = seekBar.getProgress();
            if(seekBar.getId()==R.id.seekBar){
                player.seekToMillis(seekValue);
            }
        }
    }
    public final class InfoLongClickListener implements View.OnLongClickListener{
        @Override
        public final boolean onLongClick(View v) {
            PlayDataStore.DayStat info;
            if (v.getId()==R.id.textInfo){
                if (filePath!=null && filePath.length()>0){
                    // Each long press switches the label between the file's base name and its full
                    // path.
                    if (fileNameView.getText().equals(new File(filePath).getName()))
                        fileNameView.setText(filePath);
                    else
                        fileNameView.setText(new File(filePath).getName());
                }
                return true;
            } else if (v.getId()==R.id.playInfo){
                // Text that starts with this prefix means the per-file figures set below are
                // showing. A long press then replaces them with totals summed over every stored
                // key, so repeated presses alternate between the two views.
                if (binding.playInfoText.getText().toString().startsWith(StringTable.values[6])) {
                    HashMap<String, PlayDataStore.DayStat> info2 = preferences.loadPlayInfo();
                    if (info2==null) return true;
                    long todayTotal=0, totalTotal=0;
                    Set<String> dateKeys = info2.keySet();
                    // Keys come from loadPlayInfo, but each value is fetched again through
                    // getPlayStat. Null keys are skipped.
                    for(String k: dateKeys){
                        if (k==null)
                            continue;
                        PlayDataStore.DayStat v2=preferences.getPlayStat(k);
                        todayTotal+= v2.today;
                        totalTotal+= v2.total;
                    }
                    // The stored counts are multiplied by 1000 before formatting, e.g. 90 becomes
                    // 90000 and is formatted as 90 s.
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
                // Switches repeatLimit between 9999 and repeatCount2. Returning false leaves the
                // long press unconsumed.
                if (repeatLimit >= 9999)
                    repeatLimit = repeatCount2;
                else
                    repeatLimit = 9999;
            }
            return false;
        }
    }
    public final class ControlLongClickListener implements View.OnLongClickListener{
        @Override
        public final boolean onLongClick(View v) {
            int viewId=v.getId();
            // Every button except reset-AB goes through showVipTip first. When that returns true,
            // the press is consumed and nothing else happens.
            if (viewId!=R.id.btn_reset_ab && showVipTip()) return true;
            if (viewId==R.id.btn_ALeft || viewId==R.id.btn_ARight || viewId==R.id.btn_BLeft || viewId==R.id.btn_BRight) {
                if (v.getId()==R.id.btn_ALeft){
                    // A long press moves point A (-1) or point B (1) by 8000 ms.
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
                if (albumMode2) return true;
                // Steps by a quarter of the wave view's AB size. This does nothing while
                // albumMode2 is set.
                moveSegment(HomeFragment.this, -1, - binding.waveView.getABSize()/4);
                return true;
            } else if (viewId==R.id.btn_next_seg) {
                if (albumMode2) return true;
                moveSegment(HomeFragment.this, 1, binding.waveView.getABSize()/4);
                return true;
            } else if (viewId==R.id.btn_mark_seg) {
                String message;
                if (albumMode2) {
                    // In albumMode2 this removes the marked segment at segmentIndex2. A result of
                    // 0 reloads the list, -1 shows a message, and any other value returns
                    // silently.
                    int begin = segments.get(segmentIndex2).start;
                    int end = segments.get(segmentIndex2).end;
                    int rs=preferences.removeMarkSegment(filePath, begin, end);
                    if (rs==0){
                        Toast.makeText(p(), StringTable.values[34], Toast.LENGTH_SHORT).show();
                        segments = preferences.loadMarkSegments(filePath);
                        // When no marked segments remain, albumMode2 is turned off and the mode
                        // tabs are rebuilt.
                        if (segments.size()==0){
                            albumMode2 = false;
                            updateBookmarkButton(0, -1);
                            setupPlayModeTabs();
                            return true;
                        }
                        repeatCount = 1;
                        // Clamps the index after a removal. For example, with index 2 of 3
                        // segments, removing one leaves size 2, so the index becomes 1.
                        if (segmentIndex2 >= segments.size()) segmentIndex2 = segments.size()-1;
                        int p = restoreSegment();
                        player.seekTo(p);
                        return true;
                    } else if(rs==-1) message=StringTable.values[36];
                    else return true;
                } else {
                    WaveView.TimeRange range = binding.waveView.findRange(segmentIndex);
                    if (null!=range) {
                        int rs=preferences.removeMarkSegment(filePath, range.start, range.end);
                        if (rs==0) {
                            segments = preferences.loadMarkSegments(filePath);
                            // The midpoint of the removed range is passed on, e.g. 10000..14000
                            // gives 12000.
                            updateBookmarkButton((range.start + range.end) / 2, -1);
                            message = StringTable.values[34];
                        } else if(rs==-1) message=StringTable.values[36];
                        else return true;
                    } else
                        message=StringTable.values[35];
                }
                Toast.makeText(p(), message, Toast.LENGTH_SHORT).show();
                return true;
            } else if (viewId==R.id.btn_seg_ALeft) {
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
                // Seeks by a tenth of the duration. The toast shows whole seconds through integer
                // division, e.g. 300000 ms gives a 30000 ms step, shown as 30.
                seekBy(HomeFragment.this, -duration /10);
                ToastHelper.of(m(), binding.timeText).show("后退"+(duration /10/1000)+"秒", 2000);
                return true;
            } else if (viewId==R.id.btn_seekForward || viewId==R.id.btn_seekForward2) {
                seekBy(HomeFragment.this, duration/10);
                ToastHelper.of(m(), binding.timeText).show("快进"+(duration /10/1000)+"秒", 2000);
                return true;
            }
            else if (viewId==R.id.btn_removeDot) {
                playNextSegment(HomeFragment.this);
                preferences.logPlay("seg remove");
                return true;
            } else if (viewId==R.id.btn_mergeDot) {
                int position=player.getPosition();
                int refIndex=segmentIndex;
                // When abStep is above 1, the segment under the current position is merged instead
                // of segmentIndex.
                if (abStep>1){refIndex=binding.waveView.toSegmentIndex(position);}
                if (binding.waveView.mergeSegment(refIndex)){
                    repeatCount=1;
                    refreshSegment();
                    Toast.makeText(p(), StringTable.values[13], Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(p(), StringTable.values[14], Toast.LENGTH_SHORT).show();
                }
                preferences.logPlay("seg merge");
                return true;
            } else if (viewId==R.id.btn_show_album) {
                if (albumFiles!=null && albumFiles.size()>0) {
                    Intent i0 = new Intent();
                    i0.putExtra("AlbumName", albumName);
                    i0.setClass(p(), AlbumDetailActivity.class);
                    startActivity(i0);
                } else {
                    Toast.makeText(p(), "打开合集失败", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (viewId==R.id.btn_part_more) {
                // Direction 1 fetches the neighbouring part. A is set before B, then playback
                // seeks to the new A.
                PlayDataStore.PlayPartSegment seg=preferences.getAdjacentPart(filePath, pointA, pointB, 1);
                if (null!=seg) {
                    setRepeatPoint(-1, seg.start);
                    setRepeatPoint(1, seg.end);
                    player.seekTo(pointA);
                    Toast.makeText(p(), "跳转到下一段", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(m(), "没有段", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (viewId==R.id.btn_reset_ab) {
                // Arguments (0, -1) clear the repeat points.
                setRepeatPoint(0, -1);
                Toast.makeText(p(), "重置成功", Toast.LENGTH_SHORT).show();
                return true;
            } else if (viewId==R.id.btn_left_shift) {
                // Moves the A-B window left by its own width, and the old A becomes B. For
                // example, A=20000, B=30000 becomes A=10000, B=20000, with A clamped at 0. Windows
                // wider than 80% of the duration are left alone, and the +1 keeps the ratio finite
                // when duration is 0.
                if (pointA<=0) return true;
                int d=pointB-pointA;
                if(d*1f/(duration+1)>0.8){Toast.makeText(p(), "没必要移动了", Toast.LENGTH_SHORT).show();return true;}
                pointB = pointA;
                pointA = pointA - d;
                if (pointA<0) pointA=0;
                setRepeatPoint(-1, pointA);
                setRepeatPoint( 1, pointB);
                Toast.makeText(p(), "左移成功", Toast.LENGTH_SHORT).show();
                return true;
            } else if (viewId==R.id.btn_right_shift) {
                // Mirror of the left shift, clamped at duration. For example, A=20000, B=30000
                // becomes A=30000, B=40000. Unlike the left shift, this also seeks to the new A.
                if (pointB>=duration) return true;
                int d=pointB-pointA;
                if(d*1f/(duration+1)>0.8){Toast.makeText(p(), "没必要移动了", Toast.LENGTH_SHORT).show();return true;}
                pointA = pointB;
                pointB = pointB + d;
                if (pointB>duration) pointB=duration;
                setRepeatPoint(-1, pointA);
                setRepeatPoint( 1, pointB);
                player.seekTo(pointA);
                Toast.makeText(p(), "右移成功", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                return true;
            }
        }
    }
    public static final class MainHandler extends Handler {
        /**
         * Binding to the main looper means messages are handled on the UI thread, whichever thread
         * sends them.
         */
        public MainHandler(){
            super(Looper.getMainLooper());
        }
        @Override
        public final void handleMessage(Message msg) {
            int what=msg.what;
        }
    }

    public interface Callback {
    }

}
