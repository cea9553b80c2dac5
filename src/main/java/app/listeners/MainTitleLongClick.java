/*
 * When the title is long-pressed, starts WebBrowser from the fragment with IntentExtraUrlType 3.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.WebBrowser;

/**
 * Long press on the player's title: opens the app's introduction page.
 */
public final class MainTitleLongClick implements View.OnLongClickListener {
    public final HomeFragment fragment;

    public MainTitleLongClick(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("IntentExtraUrlType", 3);
        intent.setClass(this.fragment.getContext(), WebBrowser.class);
        this.fragment.startActivity(intent);
        // Returning true marks the long press as consumed, so the view does not also treat it as a
        // click.
        return true;
    }
}
