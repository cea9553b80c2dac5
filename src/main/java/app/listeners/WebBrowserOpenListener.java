package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;

/**
 * Click handler that opens the privacy page in the WebBrowser screen from the About tab or screen.
 */
public final class WebBrowserOpenListener implements View.OnClickListener {
  private final Context fragment;

  public WebBrowserOpenListener(AboutMeFragment aboutMeFragment) {
    this.fragment = aboutMeFragment.context;
  }

  public WebBrowserOpenListener(AboutMeActivity aboutMeActivity) {
    this.fragment = aboutMeActivity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent();
    intent.setClass(this.fragment, WebBrowser.class);
    // The URL-type extra tells WebBrowser which page to load.
    intent.putExtra("IntentExtraUrlType", 2);
    this.fragment.startActivity(intent);
  }
}
