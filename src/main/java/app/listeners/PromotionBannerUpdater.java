/*
 * Refreshes three optional banners on the about-me fragment from one server report: promotion,
 * discount and common tip. A banner is touched only when its state equals 1. Its panel is then
 * shown and given a click action, its text is replaced when the supplied text is non-empty, and
 * its quit button is wired to hide that panel. A banner with any other state keeps its current
 * visibility.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;

public final class PromotionBannerUpdater implements Runnable {
    public final ActivityReportCallback owner;
    public final String promotionText;
    public final int promotionState;

    public final String discountText;
    public final int discountState;

    public final String tipText;
    public final int tipState;

    public PromotionBannerUpdater(ActivityReportCallback owner, int promotionState,
                                  String promotionText, int discountState, String discountText, int tipState, String tipText) {
        this.owner = owner;
        this.promotionState = promotionState;
        this.promotionText = promotionText;
        this.discountState = discountState;
        this.discountText = discountText;
        this.tipState = tipState;
        this.tipText = tipText;
    }

    @Override
    public final void run() {
        // Stays false unless the tip banner's button is found and shown, and only then does the
        // tip panel get a click action.
        boolean showTipButton = false;
        // 更新促销条
        if (promotionState == 1) {
            AboutMeFragment fragment = owner.fragment;
            String text = promotionText;
            View panel = fragment.rootView.findViewById(R.id.about_me_promotion);
            if (panel != null) {
                panel.setVisibility(View.VISIBLE);
                // Clicking the promotion panel runs the share action for the fragment.
                panel.setOnClickListener(new ShareClick(fragment));
                TextView textView = (TextView) fragment.rootView.findViewById(R.id.tv_promotion);
                // Null or empty text leaves whatever text the layout already holds.
                if (text != null && text.length() > 0) {
                    textView.setText(text);
                }
            }
            View quitButton = fragment.rootView.findViewById(R.id.btn_quit_promotion);
            if (quitButton != null) {
                // The quit button hides the whole panel, not just itself.
                quitButton.setOnClickListener(new HideViewClickListener(panel));
            }
        }
        // 更新折扣条
        if (discountState == 1) {
            AboutMeFragment fragment = owner.fragment;
            String text = discountText;
            View panel = fragment.rootView.findViewById(R.id.about_me_discount);
            if (panel != null) {
                panel.setVisibility(View.VISIBLE);
                // Clicking the discount panel runs the VIP upgrade action for the fragment.
                panel.setOnClickListener(new VipUpdateClickListener(fragment));
                TextView textView = (TextView) fragment.rootView.findViewById(R.id.tv_discount);
                if (text != null && text.length() > 0) {
                    textView.setText(text);
                }
            }
            View quitButton = fragment.rootView.findViewById(R.id.btn_quit_discount);
            if (quitButton != null) {
                quitButton.setOnClickListener(new HideViewClickListener(panel));
            }
        }
        // 更新提示条
        if (tipState == 1) {
            AboutMeFragment fragment = owner.fragment;
            String text = tipText;
            View panel = fragment.rootView.findViewById(R.id.about_me_common_tip);
            if (panel != null) {
                panel.setVisibility(View.VISIBLE);
                View tipButton = fragment.rootView.findViewById(R.id.btn_common_tip);
                if (tipButton != null) {
                    // 只有提示文字带“点击查看”时才显示按钮并响应点击
                    if (text != null && text.contains("点击查看")) {
                        tipButton.setVisibility(View.VISIBLE);
                        showTipButton = true;
                    } else {
                        // Without the marker text the button is hidden and the panel gets no click
                        // handler, so the tip is display-only.
                        tipButton.setVisibility(View.GONE);
                    }
                }
                if (showTipButton) {
                    // The click handler is built with the fragment and the full tip text.
                    panel.setOnClickListener(new CommonTipClick(fragment, text));
                }
                TextView textView = (TextView) fragment.rootView.findViewById(R.id.tv_common_tip);
                if (text != null && text.length() > 0) {
                    textView.setText(text);
                }
            }
            View quitButton = fragment.rootView.findViewById(R.id.btn_quit_common_tip);
            if (quitButton != null) {
                quitButton.setOnClickListener(new HideViewClickListener(panel));
            }
        }
    }
}
