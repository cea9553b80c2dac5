/*
 * On click, stores "1" under the last_net_url_type setting and reports the outer network choice in
 * the status view; NetTypeInnerListener writes "0" to the same key.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class NetTypeOuterListener implements View.OnClickListener {
    public final TextView statusView;
    public final SettingActivity settings;


    public NetTypeOuterListener(SettingActivity settings, TextView statusView) {
        this.settings = settings;
        this.statusView = statusView;
    }

    @Override
    public final void onClick(View view) {
        this.settings.prefs.setConfig("last_net_url_type", "1");
        this.statusView.setText("已选外网");
    }
}
