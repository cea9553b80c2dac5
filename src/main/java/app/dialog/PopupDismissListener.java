/*
 * Restores full opacity on the activity window when a BasePopup closes, undoing the dimming from
 * showAtBottom.
 */
package app.dialog;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
	public final BasePopup popup;

	public PopupDismissListener(BasePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onDismiss() {
		// 窗口消失时恢复原始阴影参数
		popup.windowParams.alpha = 1.0f;
		popup.activity.getWindow().setAttributes(popup.windowParams);
	}
}
