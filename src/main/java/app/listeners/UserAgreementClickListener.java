/*
 * One click handler for the agreement link, built from either a fragment or an activity; it keeps
 * only a Context and starts WebBrowser with it.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens the user agreement (browser URL type 1) from the About tab or the About screen.
 */
public final class UserAgreementClickListener implements View.OnClickListener {
    public final Context context;

    public UserAgreementClickListener(AboutMeFragment fragment) {
        // The fragment's context is read once here, so it must already be set when the listener is
        // built.
        this.context = fragment.context;
    }

    public UserAgreementClickListener(AboutMeActivity activity) {
        this.context = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 1);
        this.context.startActivity(intent);
    }
}
