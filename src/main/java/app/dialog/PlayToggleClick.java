/*
 * Toggles playback of the recorded file. In state 3 it plays AppConfig's recordPath and moves to
 * state 4; in state 4 it calls stopPlayback; in any other state the tap is ignored.
 */
package app.dialog;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import app.datastore.AppConfig;

// 播放和停止播放按钮
public final class PlayToggleClick implements View.OnClickListener {
	public final RecordDialog dialog;

	public PlayToggleClick(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 状态 3：已录制未播放；状态 4：正在播放录音
		if (dialog.state == 3) {
			dialog.playButton.setText("停止播放");
			dialog.state = 4;

			if (dialog.recordPlayer == null) {
				dialog.recordPlayer = new MediaPlayer();
				dialog.recordPlayer.setOnCompletionListener(new PlayCompletionListener(dialog));
			}
			// reset puts the reused player back in the idle state, the only state in which
			// setDataSource is allowed.
			dialog.recordPlayer.reset();
			String path = AppConfig.getInstance().recordPath;
			if (path != null) {
				try {
					dialog.recordPlayer.setDataSource(path);
					// prepare blocks until the file is ready; any failure drops to the catch,
					// which restores state 3.
					dialog.recordPlayer.prepare();
					dialog.recordPlayer.start();
					if (dialog.alignCheck.isChecked()) {
						Intent intent = new Intent("ActionSeekToTime");
						// With align checked, the activity is asked to seek to the position named
						// segA while the recording plays.
						intent.putExtra("intent_extra_seek_pos", "segA");
						dialog.activity.sendBroadcast(intent);
					}
					// 开启可视化视图线程
					dialog.drawWave();
					new Thread(new WaveRefreshRunnable(dialog)).start();
				} catch (Exception e1) {
					e1.printStackTrace();
					dialog.playButton.setText("播放录音");
					dialog.state = 3;
					// reset, not stop: stop is invalid on a player whose source or prepare failed.
					dialog.recordPlayer.reset();
				}
			}
		}
		else if (dialog.state == 4) {
			dialog.stopPlayback();
		}
	}
}
