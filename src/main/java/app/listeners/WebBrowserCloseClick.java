/*
 * Closes the in-app web browser by finishing its activity when the attached view is tapped.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class WebBrowserCloseClick implements View.OnClickListener {
    public final WebBrowser browser;

    public WebBrowserCloseClick(WebBrowser webBrowser) {
        this.browser = webBrowser;
    }

    @Override
    public final void onClick(View view) {
        this.browser.finish();
    }
}
