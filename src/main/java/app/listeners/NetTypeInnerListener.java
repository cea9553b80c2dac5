/*
 * On click, stores "0" under the last_net_url_type setting and reports the inner network choice in
 * the status view; NetTypeOuterListener writes "1" to the same key.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class NetTypeInnerListener implements View.OnClickListener {
    public final SettingActivity settings;
    public final TextView statusView;

    public NetTypeInnerListener(SettingActivity settings, TextView statusView) {
        this.settings = settings;
        this.statusView = statusView;
    }

    @Override
    public final void onClick(View view) {
        this.settings.prefs.setConfig("last_net_url_type", "0");
        this.statusView.setText("已选内网");
    }
}
