/*
 * Wraps AppUtil.showVipPage for clicks from either About surface, keeping only a Context and
 * passing null as the second argument.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.Util.AppUtil;

/**
 * Opens the Pro upgrade page from the About tab or the About screen.
 */
public final class VipUpdateClickListener implements View.OnClickListener {
    public final Context context;

    public VipUpdateClickListener(AboutMeFragment fragment) {
        // The fragment's context is copied once here, so it must be set before the listener is
        // built.
        this.context = fragment.context;
    }

    public VipUpdateClickListener(AboutMeActivity activity) {
        this.context = activity;
    }

    @Override
    public final void onClick(View view) {
        AppUtil.showVipPage(this.context, null);
    }
}
