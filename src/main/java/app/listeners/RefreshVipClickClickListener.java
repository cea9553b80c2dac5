package app.listeners;

import android.view.View;

/**
 * Fetches the VIP state again.
 */
public final class RefreshVipClickClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public RefreshVipClickClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.fetchExpireTime();
    }
}
