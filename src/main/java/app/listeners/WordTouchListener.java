/*
 * Looks up the word under a finger press on the touched text view. It opens a dictionary dialog
 * with the word, the current file path and the player's position, and may pause playback.
 */
package app.listeners;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.datastore.PlayDataStore;
import app.dialog.DictionaryDialog;
import app.text.WordPicker;
import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.PlayerManager;

public final class WordTouchListener implements View.OnTouchListener {
    public final MainLandActivity activity;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, so only the initial press triggers a lookup; moves and lifts
        // are ignored.
        if (motionEvent.getAction() == 0) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            try {
                String word = WordPicker.pickWord((TextView) view, x, y);
                DictionaryDialog dialog = new DictionaryDialog(this.activity, 400, 320);
                MainLandActivity landActivity = this.activity;
                dialog.showWord(new PlayDataStore.WordMark(word, landActivity.filePath, PlayerManager.getInstance().getPosition()));
                // The pause preference defaults to 1, so playback stops on each lookup unless it
                // is set otherwise. If picking the word or showing the dialog throws, the pause is
                // skipped too.
                if (PlayDataStore.getInstance().getPrefInt("last_fetch_word_pause", 1) == 1) {
                    Intent intent = new Intent("PlayCtrolStop");
                    this.activity.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    public WordTouchListener(MainLandActivity mainLandActivity) {
        this.activity = mainLandActivity;
    }
}
