/*
 * Scan-file dialog, 320 by 350 dp, that its quit button closes.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import com.example.ffmpeg_test.R;

public final class ScanFileDialog extends BaseDialog {

	public ScanFileDialog(Activity a) {
		super(a, R.layout.select_scan_file_dialog, 320, 350, true);
		// This replaces BaseDialog's listener, so a dismiss neither reshows the dialog nor clears
		// openDialogs.
		this.setOnDismissListener(new EmptyDismissListener());

		View btnCancel = findViewById(R.id.btn_dlg_quit);
		if (btnCancel != null) btnCancel.setOnClickListener(new DismissClickListener(this));
	}

}
