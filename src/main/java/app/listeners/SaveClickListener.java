/*
 * Synthesizes the typed text into a WAV file under the speech directory, using the activity's
 * TextToSpeech engine.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.WordToSpeechActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the text as speech to speech/<name>.wav, the name set by SaveFileNameListener or else the
 * hint's stamped name. SpeechProgressListener lists the file when the engine is done.
 */
public final class SaveClickListener implements View.OnClickListener {
   public final WordToSpeechActivity activity;
   public final EditText input;

   public SaveClickListener(WordToSpeechActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }

   @Override
   public final void onClick(View view) {
      // An expired check or a missing engine returns without any message.
      if (WordToSpeechActivity.checkExpired(this.activity) || this.activity.tts == null) return;
      String text = this.input.getText().toString();
      if (text.length() == 0) {
         Toast.makeText(this.activity.context, "输入为空", Toast.LENGTH_SHORT).show();
         return;
      }
      String name = this.activity.speechFile;
      if (name.length() == 0) {
         // With no name set, the current time to the second becomes the name.
         name = "speech-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
      }
      File file = new File(AppUtil.getDirPath("speech"), name + ".wav");
      // saving is raised before the call so the progress listener sees it. The file's absolute
      // path doubles as the utterance id that those callbacks receive.
      this.activity.saving = true;
      // A negative return means the request was refused, so the flag is lowered again here.
      if (this.activity.tts.synthesizeToFile(text, null, file, file.getAbsolutePath()) < 0) {
         this.activity.saving = false;
         Toast.makeText(this.activity.context, "保存失败", Toast.LENGTH_SHORT).show();
      }
   }
}
