package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Click handler that opens the WebBrowser screen from the about-me fragment.
 */
public final class WebBrowserOpenListener implements View.OnClickListener {
  private final AboutMeFragment fragment;

  public WebBrowserOpenListener(AboutMeFragment aboutMeFragment) {
    this.fragment = aboutMeFragment;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent();
    intent.setClass(this.fragment.context, WebBrowser.class);
    // The URL-type extra tells WebBrowser which page to load. The launch is handed to the
    // fragment's s0.
    intent.putExtra("IntentExtraUrlType", 2);
    this.fragment.s0(intent);
  }
}
