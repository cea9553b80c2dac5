/*
 * Click handler that calls fetchExpireTime on the fragment; any result handling happens there.
 */
package app.listeners;

import android.view.View;

/**
 * Fetches the VIP state again.
 */
public final class RefreshVipClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public RefreshVipClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.fetchExpireTime();
    }
}
