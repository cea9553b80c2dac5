/*
 * A single click listener class that, depending on kind, opens the daily statistics, toggles a
 * view or runs a dialog callback.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.DayTimeStatActivity;

/**
 * Click listener built with a target and a kind: 0 (an activity) and 1 (a fragment) open the daily
 * statistics, 2 shows or hides the target view, 3 runs the target callback's primary action.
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
            case 0:
            case 1: {
                // For kind 1 the fragment must be attached, or getContext gives no context to
                // start the activity with.
                Context context = kind == 1 ? ((Fragment) target).getContext() : (Context) target;
                context.startActivity(new Intent(context, DayTimeStatActivity.class));
                break;
            }
            case 2: {
                View view = (View) target;
                // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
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
