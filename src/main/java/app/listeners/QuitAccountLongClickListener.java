/*
 * Hands the long press to AboutMeActivity.clearAccount.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;

/**
 * The long-press logs out on the About screen.
 */
public final class QuitAccountLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    public QuitAccountLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        AboutMeActivity.clearAccount(activity);
        // Returning false leaves the long press unconsumed, so the view may still handle the touch
        // itself.
        return false;
    }
}
