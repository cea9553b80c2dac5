/*
 * Button callback shared by tip dialogs: ShowTipRunnable uses the one-argument form, while
 * WordToSpeechActivity's expiry tip passes its activity so that OK also opens UpdateProActivity.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.content.Intent;

import app.dialog.BaseDialog;

public final class ToastOkListener implements BaseDialog.ButtonCallback {
    public final Context context;
    public final BaseDialog dialog;

    public ToastOkListener(BaseDialog dialog) {
        // Delegates with a null context, so onPrimary skips starting any activity and only marks
        // the dialog.
        this(null, dialog);
    }

    // With a context, OK also opens the upgrade page (the VIP tip's OK button).
    public ToastOkListener(Context context, BaseDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Primary sets the closing flag. Secondary does nothing.
     */
    @Override
    public final void onPrimary() {
        if (this.context != null) {
            // An explicit Intent with only a target class; no extras are passed to
            // UpdateProActivity.
            Intent intent = new Intent();
            intent.setClass(this.context, UpdateProActivity.class);
            this.context.startActivity(intent);
        }
        this.dialog.closing = true;
    }

    @Override
    public final void onSecondary() {
    }
}
