package com.example.ffmpeg_test;

import android.widget.TextView;

import app.dialog.BaseDialog;

public final class ShowTipRunnable implements Runnable {
    public final MainActivity.TipRequest.ProgressCallback callback;
    public final String message;

    @Override
    public final void run() {
        BaseDialog tipDialog = new BaseDialog(this.callback.tipRequest.mainActivity, R.layout.common_tip_toast, 320, 300, true);
        ((TextView) tipDialog.findViewById(R.id.ToastContentSub)).setText(this.message);
        tipDialog.bindButton(R.id.toast_ok, new ToastOkListener(tipDialog));
        tipDialog.bindButton(R.id.toast_quit, new ToastQuitListener());
        tipDialog.show();
    }

    public ShowTipRunnable(MainActivity.TipRequest.ProgressCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }
}
