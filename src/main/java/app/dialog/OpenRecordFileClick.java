/*
 * Opens RecordFileActivity with an explicit intent built from the record dialog's context.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.RecordFileActivity;

// 打开录音库
public final class OpenRecordFileClick implements View.OnClickListener {
	public final RecordDialog dialog;

	public OpenRecordFileClick(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 录音库
		Intent intent = new Intent();
		intent.setClass(dialog.getContext(), RecordFileActivity.class);
		// No dismiss is called, so the record dialog is left as it is while the new activity
		// starts.
		dialog.getContext().startActivity(intent);
	}
}
