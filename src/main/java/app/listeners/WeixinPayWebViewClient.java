/*
 * Sends payment links from a WebView to an external app: URLs with the pay scheme prefix open
 * through an ACTION_VIEW intent, and any other URL returns false so the WebView loads it itself.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;

public final class WeixinPayWebViewClient extends WebViewClient {
    public final ChargeVipActivity activity;

    public WeixinPayWebViewClient(ChargeVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("weixin://wap/pay?")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "出现错误，可能没有安装微信", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            return false;
        }
    }
}
