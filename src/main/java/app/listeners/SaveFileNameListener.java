/*
 * On click, copies an EditText's text into WordToSpeechActivity's speechFile and shows a toast
 * either way. The toast message differs for empty and non-empty input.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.datastore.BaseActivity;
import com.example.ffmpeg_test.WordToSpeechActivity;

public final class SaveFileNameListener implements View.OnClickListener {
    public final WordToSpeechActivity activity;
    public final EditText textInput;

    public SaveFileNameListener(WordToSpeechActivity activity, EditText textInput) {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public final void onClick(View v) {
        // Taken as typed with no trimming, so a name of only spaces has nonzero length and is
        // accepted.
        String newName = this.textInput.getText().toString();
        BaseActivity baseActivity;
        String message;
        // An empty name only shows a toast, and speechFile keeps its previous value.
        if (newName.length() == 0) {
            baseActivity = this.activity.context;
            message = "名字为空";
        } else {
            this.activity.speechFile = newName;
            baseActivity = this.activity.context;
            message = "设置文件名成功";
        }
        // 0 is Toast.LENGTH_SHORT; the same context is used for both messages.
        Toast.makeText(baseActivity, message, 0).show();
    }
}
