/*
 * Bottom dialog that loads a dictionary web page for a word. showWord sets currentWord before
 * showing, and MarkWordClick later reads it to save the mark. The switch toggles the word-fetch
 * pause preference through PauseFetchWordListener.
 */
package app.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Switch;

import app.datastore.PlayDataStore;

import com.example.ffmpeg_test.R;

// 词典提示窗口
public final class DictionaryDialog extends BaseDialog {
	public PlayDataStore.WordMark currentWord = null;

	public DictionaryDialog(Activity a, int width, int height) {
		// Passing false means a dismiss removes the dialog from openDialogs instead of reshowing
		// it.
		super(a, R.layout.dlg_dictionary, width, height, false);
		WebView webview = findViewById(R.id.web_view_dict);
		webview.getSettings().setJavaScriptEnabled(true);

		WebViewClient webViewClient = new DictWebViewClient();

		//设置WebView
		webview.setWebViewClient(webViewClient);

		PlayDataStore playStore = PlayDataStore.getInstance();
		Switch pauseSwitch = findViewById(R.id.switch_pause_fetch_word);
		// The preference defaults to 1, so the switch starts checked when nothing is stored.
		pauseSwitch.setChecked((playStore.getPrefInt("last_fetch_word_pause", 1) == 1));
		pauseSwitch.setOnCheckedChangeListener(new PauseFetchWordListener());
		findViewById(R.id.btn_mark_word).setOnClickListener(new MarkWordClick(this));
	}

	public final void showWord(PlayDataStore.WordMark word) {
		// Each call loads a new page into the same WebView, so one dialog is reused across words.
		String url = new StringBuilder().append("https://www.iciba.com/word?w=").append(word.word)
				.toString();
		WebView wv = findViewById(R.id.web_view_dict);
		wv.loadUrl(url);

		// A word without filePath hides the pause switch and mark button; a word with one shows
		// them again.
		if (word.filePath == null) {
			Switch pauseSwitch = findViewById(R.id.switch_pause_fetch_word);
			View markButton = findViewById(R.id.btn_mark_word);
			pauseSwitch.setVisibility(View.GONE);
			markButton.setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.switch_pause_fetch_word).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_mark_word).setVisibility(View.VISIBLE);
			com.example.ffmpeg_test.Util.Analytics.logEvent("word", new StringBuilder().append("fetch word: ").append(word.word)
					.toString());
		}

		currentWord = word;
		this.show();
		// Gravity is applied after show, moving the visible window to the bottom center.
		this.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}
}
