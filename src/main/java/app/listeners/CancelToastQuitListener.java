package app.listeners;

import app.dialog.BaseDialog;
import app.dialog.BaseDialog.ButtonCallback;

/**
 * Callback for the dialog's quit button. Its primary action only sets closing on the
 * dialog.
 */
public final class CancelToastQuitListener implements ButtonCallback {
  final BaseDialog dialog;

  public CancelToastQuitListener(BaseDialog baseDialog) {
    this.dialog = baseDialog;
  }

  @Override
  public void onPrimary() {
    this.dialog.closing = true;
  }

  @Override
  public void onSecondary() {
  }
}
