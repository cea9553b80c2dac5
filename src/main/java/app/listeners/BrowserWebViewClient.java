/*
 * WebView client for the in-app browser: every link loads in the same WebView, and help pages
 * (type 3) fall back to the bundled asset after a load error.
 */
package app.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Keeps links inside the browser screen; the online help page that fails to load is replaced by
 * the bundled one, once.
 */
public final class BrowserWebViewClient extends WebViewClient {
    public final WebBrowser browser;
    public final int urlType;
    public final WebView webView;

    public BrowserWebViewClient(WebBrowser browser, int urlType, WebView webView) {
        this.browser = browser;
        this.urlType = urlType;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        webView.loadUrl(url);
        // Returning true after loading the URL here stops the system from handing the link to
        // another app.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The counter is checked and then incremented, so only the first error loads the asset;
        // for other URL types the && stops it from incrementing at all.
        if (urlType == 3 && browser.loadCount++ == 0) {
            webView.loadUrl("file:///android_asset/help.html");
        }
    }
}
