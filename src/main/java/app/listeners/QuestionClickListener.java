/*
 * Opens WebBrowser with IntentExtraUrlType 6, built from the fragment's stored context. The
 * fragment itself starts the activity, so it must still be attached when clicked.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens the common questions page (browser URL type 6).
 */
public final class QuestionClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public QuestionClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.fragment.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 6);
        this.fragment.startActivity(intent);
    }
}
