/*
 * Handles the tip dialog's quit button exactly like the OK handler: the primary action sets the
 * closing flag, and the secondary one is empty.
 */
package app.listeners;

import app.dialog.BaseDialog;

public final class DownloadTipQuitListener implements BaseDialog.ButtonCallback {
    public final BaseDialog dialog;

    public DownloadTipQuitListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPrimary() {
        dialog.closing = true;
    }

    @Override
    public final void onSecondary() {
    }
}
