/*
 * Forwards page-finished events to the default WebViewClient; installing any client keeps link
 * loads inside the WebView.
 */
package app.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class DictWebViewClient extends WebViewClient {
	@Override
	public void onPageFinished(WebView view, String url) {
		// 页面加载完成
		super.onPageFinished(view, url);
	}
}
