package app.dialog;

import android.content.Intent;

import com.example.ffmpeg_test.UpdateProActivity;

/**
 * Primary button opens the upgrade screen and marks the tip dialog as closing, so it is not shown again.
 * The secondary button does nothing.
 */
public final class UpgradeConfirmListener implements BaseDialog.ButtonCallback {

    public final RecordDialog recordDialog;
    public final BaseDialog vipDialog;

    public UpgradeConfirmListener(RecordDialog rd, BaseDialog vd){
        recordDialog = rd;
        vipDialog = vd;
    }

    @Override
    public void onPrimary() {
        Intent i = new Intent();
        i.setClass(recordDialog.getContext(), UpdateProActivity.class);
        recordDialog.activity.startActivity(i);
        vipDialog.closing = true;
    }

    @Override
    public void onSecondary() {
    }

}
