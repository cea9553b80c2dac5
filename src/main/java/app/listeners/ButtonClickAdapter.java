package app.listeners;

import android.view.View;

import app.dialog.BaseDialog;

/**
 * Click listener built with a host, an argument and a kind: 2 runs the dialog button's primary
 * action, then dismisses the dialog.
 */
public final class ButtonClickAdapter implements View.OnClickListener {
    public final Object host;
    public final Object arg;
    public final int kind;

    public ButtonClickAdapter(Object host, Object arg, int kind) {
        this.host = host;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2:
                ((BaseDialog.ButtonCallback) arg).onPrimary();
                ((BaseDialog) host).dismiss();
                break;
            default:
                break;
        }
    }
}
