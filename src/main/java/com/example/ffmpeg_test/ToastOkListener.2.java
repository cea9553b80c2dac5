package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class ToastOkListener implements BaseDialog.ButtonCallback {
    public final BaseDialog dialog;

    public ToastOkListener(BaseDialog dlg) {
        dialog = dlg;
    }

    /**
     * Primary only sets the reshow flag. Secondary does nothing.
     */
    @Override
    public final void onPrimary() {
        dialog.closing = true;
    }

    @Override
    public final void onSecondary() {
    }
}
