/*
 * Saves the dialog's current word as a marked word. If the stored expire_state is 1, it shows an
 * upgrade message and stops instead.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.datastore.PlayDataStore;

public final class MarkWordClick implements View.OnClickListener {
	public final DictionaryDialog dialog;

	public MarkWordClick(DictionaryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 收藏单词
		if (dialog.currentWord != null) {
			if (PlayDataStore.getInstance().getPrefInt("expire_state", 0) == 1) {
				com.example.ffmpeg_test.Util.AppUtil.showMessage(dialog.activity, "收藏单词为vip功能 请升级为Pro版");
				return;
			}
			PlayDataStore playStore = PlayDataStore.getInstance();
			PlayDataStore.WordMark mark = dialog.currentWord;
			playStore.loadWordMarks();
			if (mark != null) {
				// Stores seconds since the epoch: 1,700,000,000,000 ms becomes 1,700,000,000.
				mark.markTime = (int) (System.currentTimeMillis() / 1000L);
				// Marks are keyed by word, so marking the same word again replaces the earlier
				// mark and its time.
				playStore.wordMarks.put(mark.word, mark);
				playStore.saveWordMarks();
			}
			Toast.makeText(dialog.activity, "收藏成功", Toast.LENGTH_SHORT).show();
			com.example.ffmpeg_test.Util.Analytics.logEvent("word", "mark word: " + dialog.currentWord.word);
			Intent intent = new Intent("ActionFileCountChange");
			dialog.activity.sendBroadcast(intent);
		}
	}
}
