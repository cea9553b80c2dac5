package app.listeners;

import android.app.Activity;
import android.view.View;

/**
 * Closes the activity when the bound view is clicked.
 */
public final class FinishClickListener implements View.OnClickListener {
    public final Activity activity;

    public FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
