/*
 * Opens the in-app browser from the About tab on the page selected by URL type 4.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens the app filing page (browser URL type 4).
 */
public final class BeianClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public BeianClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.fragment.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 4);
        // Started from the fragment, so the result would come back to it.
        this.fragment.startActivity(intent);
    }
}
