/*
 * Runnable that shows a tip dialog with the given message, using the fragment's activity as the
 * dialog's context. OK is handled by a ToastOkListener built without a context, so it only sets
 * the closing flag, and the quit button gets a ToastCancelListener.
 */
package com.example.ffmpeg_test;

import android.widget.TextView;

import app.dialog.BaseDialog;

public final class ShowTipRunnable implements Runnable {
    public final HomeFragment callback;
    public final String message;

    @Override
    public final void run() {
        BaseDialog tipDialog = new BaseDialog(this.callback.getActivity(), R.layout.common_tip_toast, 320, 300, true);
        ((TextView) tipDialog.findViewById(R.id.ToastContentSub)).setText(this.message);
        tipDialog.bindButton(R.id.toast_ok, new ToastOkListener(tipDialog));
        tipDialog.bindButton(R.id.toast_quit, new ToastCancelListener());
        tipDialog.show();
    }

    public ShowTipRunnable(HomeFragment callback, String message) {
        this.callback = callback;
        this.message = message;
    }
}
