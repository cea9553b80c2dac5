/*
 * Closes the scan-file dialog with a plain dismiss when its quit button is tapped.
 */
package app.dialog;

import android.view.View;

// 退出扫描对话框按钮
public final class DismissClickListener implements View.OnClickListener {
	public final ScanFileDialog dialog;
	
	public DismissClickListener(ScanFileDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
