package app.listeners;

import app.dialog.BaseDialog;

/**
 * The primary button flags the dialog as closing, so a dismiss does not show it again; the secondary does nothing.
 */
public final class FlagSettingListener implements BaseDialog.ButtonCallback {

   public final BaseDialog state;

   @Override
   public final void onSecondary() {
   }

   @Override
   public final void onPrimary() {
      this.state.closing = true;
   }

   public FlagSettingListener(BaseDialog state) {
      this.state = state;
   }
}
