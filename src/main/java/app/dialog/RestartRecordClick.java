/*
 * Broadcasts a restart request, stops both players and closes the record dialog for good.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

// 重新录制按钮
public final class RestartRecordClick implements View.OnClickListener {
	public final RecordDialog dialog;

	public RestartRecordClick(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("ActionRestartRecord");
		dialog.getContext().sendBroadcast(intent);

		if (dialog.recordPlayer != null) {
			dialog.recordPlayer.stop();
			dialog.recordPlayer.reset();
		}
		if (dialog.segPlayer != null) {
			dialog.segPlayer.stop();
			dialog.segPlayer.reset();
		}

		// closing makes BaseDialog's dismiss listener drop the dialog instead of showing it again.
		dialog.closing = true;
		dialog.dismiss();
	}
}
