package app.listeners;

import android.app.Activity;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.Util.AppUtil;

/**
 * The ok button of the trial tip: opens the upgrade page and lets the tip close.
 */
public final class ToastOkClickListener implements BaseDialog.ButtonCallback {
   public final Activity activity;
   public final BaseDialog dialog;

   public ToastOkClickListener(Activity activity, BaseDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onPrimary() {
      AppUtil.showVipPage(this.activity, "");
      this.dialog.closing = true;
   }

   @Override
   public final void onSecondary() {
   }
}
