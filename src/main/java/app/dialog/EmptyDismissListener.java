/*
 * Dismiss listener that does nothing; installing it replaces a dialog's previous dismiss listener.
 */
package app.dialog;

import android.content.DialogInterface;

// 空实现的 dismiss 监听器
public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		// 空实现
	}
}
