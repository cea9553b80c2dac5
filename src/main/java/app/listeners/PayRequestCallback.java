/*
 * Handles the /payReq answer entirely on the UI thread. A zero ret stores the trade number and
 * sets payState to 1 before the pay page loads, so the activity already holds them while the page
 * runs. A nonzero ret or a network failure shows a toast with the message and finishes the
 * activity.
 */
package app.listeners;

import android.webkit.WebView;
import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Answer of /payReq: ret 0 carries the trade number and the pay page, which opens in the screen's
 * WebView; a refusal or a failed request is shown and closes the screen.
 */
public final class PayRequestCallback implements Analytics.NetCallback {
    public final ChargeVipActivity activity;

    public PayRequestCallback(ChargeVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final int ret, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ret != 0) {
                    Toast.makeText(activity.context, "支付请求出错：" + msg, Toast.LENGTH_LONG).show();
                    activity.finish();
                    return;
                }
                // Both values are read from the same msg body with Analytics.getString.
                activity.tradeNo = Analytics.getString(msg, "tradeNo");
                activity.payState = 1;
                WebView webView = activity.findViewById(R.id.web_pay);
                // JavaScript and the client are set before loadUrl, so the first page load already
                // runs with them.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WeixinPayWebViewClient(activity));
                webView.loadUrl(Analytics.getString(msg, "payUrl"));
            }
        });
    }

    @Override
    public void onFailure(int code, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.context, "网络发生错误：" + msg, Toast.LENGTH_LONG).show();
                activity.finish();
            }
        });
    }
}
