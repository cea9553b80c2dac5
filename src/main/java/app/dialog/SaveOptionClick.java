/*
 * Saves the save-record checkbox state as "1" or "0" under last_save_record_file each time it is
 * tapped.
 */
package app.dialog;

import android.view.View;

import app.datastore.PlayDataStore;

// 记录是否保存录音文件
public final class SaveOptionClick implements View.OnClickListener {
	public final RecordDialog dialog;

	public SaveOptionClick(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		PlayDataStore playStore = PlayDataStore.getInstance();
		playStore.setConfig("last_save_record_file", dialog.saveCheck.isChecked() ? "1" : "0");
	}
}
