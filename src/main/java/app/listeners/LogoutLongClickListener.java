/*
 * On a long press, logs a "login_out" analytics event and then resets the fragment's account
 * through the static resetAccount helper with true. Returning false leaves the event unhandled.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.Util.Analytics;

public final class LogoutLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;

    public LogoutLongClickListener(AboutMeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        Analytics.logEvent("login_out", "out");
        AboutMeFragment.resetAccount(this.owner, true);
        return false;
    }
}
