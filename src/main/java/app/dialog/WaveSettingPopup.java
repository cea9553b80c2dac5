/*
 * Popup with two wave buttons. After construction, bindWaveButtons must be called; the init button
 * then reports mode 0 and the change button mode 1 to the callback.
 */
package app.dialog;

import android.app.Activity;
import android.widget.Button;

import com.example.ffmpeg_test.R;

public final class WaveSettingPopup extends BasePopup {

	public interface WaveCallback {
		void onWaveSelected(int mode);
	}

	public WaveSettingPopup(Activity activity) {
		super(activity, R.layout.wave_settting);
	}

	public final void bindWaveButtons(WaveCallback callback) {
		Button initButton = contentView.findViewById(R.id.btn_show_init_wave);
		initButton.setOnClickListener(new WaveInitClick(callback));

		Button changeButton = contentView.findViewById(R.id.btn_show_change_wave);
		changeButton.setOnClickListener(new WaveChangeClick(callback));
	}
}
