/*
 * On a long press, asks the owning fragment to fetch the remote version with false as its flag. It
 * returns false, so the long press is reported as not handled.
 */
package app.listeners;

import android.view.View;

public final class HideOnLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;

    public HideOnLongClickListener(AboutMeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        AboutMeFragment fragment = this.owner;
        fragment.fetchRemoteVersion(false);
        return false;
    }
}
