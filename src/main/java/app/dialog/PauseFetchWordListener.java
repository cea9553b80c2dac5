/*
 * Stores the pause-word-fetch switch state as "1" or "0" under last_fetch_word_pause through
 * putPlayInfo on each change.
 */
package app.dialog;

import android.widget.CompoundButton;

import app.datastore.PlayDataStore;

// 取词暂停开关切换
public final class PauseFetchWordListener implements CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PlayDataStore playStore = PlayDataStore.getInstance();
		playStore.putPlayInfo("last_fetch_word_pause", isChecked ? "1" : "0");
	}
}
