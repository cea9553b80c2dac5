/*
 * Opens LoginActivity from either of two hosts, keeping only the Context that each one supplies.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.LoginActivity;

/**
 * Opens the login screen from the account row of the About tab or the About screen.
 */
public final class AccountClickListener implements View.OnClickListener {
    public final Context context;

    public AccountClickListener(AboutMeFragment fragment) {
        // Takes fragment.context when the listener is built, so that value must already be set.
        this.context = fragment.context;
    }

    public AccountClickListener(AboutMeActivity activity) {
        this.context = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.context, LoginActivity.class);
        this.context.startActivity(intent);
    }
}
