package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class ToastQuitListener implements BaseDialog.ButtonCallback {
    @Override
    public final void onPrimary() {
    }

    @Override
    public final void onSecondary() {
    }
}
