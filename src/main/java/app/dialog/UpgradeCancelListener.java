package app.dialog;

/**
 * Primary button only marks the tip dialog as closing, so a dismiss does not show it again. Secondary does nothing.
 */
public final class UpgradeCancelListener implements BaseDialog.ButtonCallback {

    public final BaseDialog vipDialog;

    public UpgradeCancelListener(BaseDialog vd){
        vipDialog = vd;
    }

    @Override
    public void onPrimary() {
        vipDialog.closing = true;
    }

    @Override
    public void onSecondary() {
    }

}
