/*
 * Dialog button callback that does nothing on either a primary or a secondary press.
 */
package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class ToastCancelListener implements BaseDialog.ButtonCallback {

    @Override
    public final void onPrimary() {
    }

    @Override
    public final void onSecondary() {
    }
}
