package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class ToastOkListener implements BaseDialog.ButtonCallback {
    public final BaseDialog dialog;

    public ToastOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPrimary() {
        this.dialog.closing = true;
    }

    @Override
    public final void onSecondary() {
    }
}
