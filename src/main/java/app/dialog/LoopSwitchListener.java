/*
 * Turning loop mode on hides the loop and align options and the record play button, shows the
 * source play button and starts segment playback. Turning it off reverses the visibility and stops
 * a segment that is playing.
 */
package app.dialog;

import android.view.View;
import android.widget.CompoundButton;

import com.example.ffmpeg_test.R;

// 循环录制 switch 状态改变响应
public final class LoopSwitchListener implements CompoundButton.OnCheckedChangeListener {
	public final RecordDialog dialog;

	public LoopSwitchListener(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.loopCheck.setVisibility(isChecked ? View.GONE : View.VISIBLE);
		dialog.alignCheck.setVisibility(isChecked ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.tv_check_loop_desc)
				.setVisibility(isChecked ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.tv_check_align_src)
				.setVisibility(isChecked ? View.GONE : View.VISIBLE);
		dialog.playButton.setVisibility(isChecked ? View.GONE : View.VISIBLE);
		dialog.playSrcButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);

		if (isChecked) {
			dialog.startPlayback();
		}
		else if (dialog.segPlaying) {
			if (dialog.segPlayer != null) {
				// stop then reset returns the player to its idle state so it can take a new source
				// later.
				dialog.segPlayer.stop();
				dialog.segPlayer.reset();
			}
			dialog.segPlaying = false;
		}
	}
}
