package app.listeners;

import android.view.View;

import app.dialog.BaseDialog;

/**
 * Click listener built with a target and a kind: 2 shows or hides the target view, 3 runs the
 * target callback's primary action.
 */
public final class ButtonTapAdapter implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ButtonTapAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2: {
                View view = (View) target;
                view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
            case 3:
                ((BaseDialog.ButtonCallback) target).onPrimary();
                break;
            default:
                break;
        }
    }
}
