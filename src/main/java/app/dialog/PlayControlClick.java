/*
 * Asks the activity to play by broadcasting "PlayCtrolPlay"; the dialog itself changes no state.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

// 通知上层播放/停止播放
public final class PlayControlClick implements View.OnClickListener {
	public final RecordDialog dialog;

	public PlayControlClick(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("PlayCtrolPlay");
		dialog.activity.sendBroadcast(intent);
	}
}
