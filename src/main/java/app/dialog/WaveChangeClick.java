/*
 * Reports wave mode 1 to the callback when tapped; with a null callback the tap does nothing.
 */
package app.dialog;

import android.view.View;

public final class WaveChangeClick implements View.OnClickListener {
	public final WaveSettingPopup.WaveCallback callback;

	public WaveChangeClick(WaveSettingPopup.WaveCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) callback.onWaveSelected(1);
	}
}
