/*
 * Receives the /activity reply and, when the request succeeded and the fragment is still attached,
 * updates the banners on the UI thread.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * Answer of /activity: the promotion, discount and notice banners, each a state (1 shows it) and a
 * text, handed to PromotionBannerUpdater on the UI thread.
 */
public final class ActivityReportCallback implements Analytics.NetCallback {
    public final AboutMeFragment fragment;

    public ActivityReportCallback(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(int ret, String msg) {
        // A non-zero ret or a detached fragment discards the reply.
        if (ret != 0 || fragment.getActivity() == null) {
            return;
        }
        // The states are read as longs and cast to int.
        fragment.getActivity().runOnUiThread(new PromotionBannerUpdater(this,
                (int) Analytics.getLong(msg, "promotionState"), Analytics.getString(msg, "promotionText"),
                (int) Analytics.getLong(msg, "discountState"), Analytics.getString(msg, "discountText"),
                (int) Analytics.getLong(msg, "tipState"), Analytics.getString(msg, "tipText")));
    }

    @Override
    public final void onFailure(int code, String msg) {
    }
}
