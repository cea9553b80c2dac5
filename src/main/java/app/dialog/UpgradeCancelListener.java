package app.dialog;

/**
 * Primary button only marks the tip dialog to show again on dismiss. Secondary does nothing.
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
