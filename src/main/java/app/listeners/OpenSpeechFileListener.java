/*
 * On click, starts SpeechFileActivity from WordToSpeechActivity with an explicit intent that
 * carries no extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.SpeechFileActivity;
import com.example.ffmpeg_test.WordToSpeechActivity;

public final class OpenSpeechFileListener implements View.OnClickListener {
    public final WordToSpeechActivity activity;

    public OpenSpeechFileListener(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, SpeechFileActivity.class);
        this.activity.startActivity(intent);
    }
}
