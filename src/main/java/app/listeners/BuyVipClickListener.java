/*
 * Starts ChargeVipActivity for the pro choice in the selected tab, passing its id and title.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.UpdateProActivity;

/**
 * Opens the pay page for the choice of the selected tab.
 */
public final class BuyVipClickListener implements View.OnClickListener {
    public final UpdateProActivity activity;

    public BuyVipClickListener(UpdateProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Nothing to buy until the choices have loaded.
        if (activity.choices == null || activity.tabIndex >= activity.choices.size()) return;
        UpdateProActivity.ProChoice choice = activity.choices.get(activity.tabIndex);
        Intent intent = new Intent(activity, ChargeVipActivity.class);
        intent.putExtra("intent_extra_update_pro_pay_id", choice.id);
        intent.putExtra("intent_extra_update_pro_title", choice.title);
        activity.startActivity(intent);
    }
}
