/*
 * Builds and shows a tip dialog with the given message, so it must run on the UI thread.
 */
package com.example.ffmpeg_test;

import android.widget.TextView;

import app.dialog.BaseDialog;

public final class ShowToastTask implements Runnable {
    public final HomeFragment owner;
    public final String message;

    public ShowToastTask(HomeFragment fragment, String msg) {
        owner = fragment;
        message = msg;
    }

    @Override
    public final void run() {
        // The fragment's activity is read when the task runs, not when it is built, so the
        // fragment should still be attached then.
        BaseDialog dlg = new BaseDialog(owner.getActivity(), R.layout.common_tip_toast, 320, 300, true);
        ((TextView) dlg.findViewById(R.id.ToastContentSub)).setText(message);
        // OK sets the dialog's closing flag. Quit adds no action.
        dlg.bindButton(R.id.toast_ok, new ToastOkListener(dlg));
        dlg.bindButton(R.id.toast_quit, new ToastCancelListener());
        dlg.show();
    }
}
