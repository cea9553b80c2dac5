/*
 * Toggles text-to-speech for the text in an EditText, using the activity's speaking flag and tts
 * engine to decide whether to start or stop. Every click is logged first, with the engine name and
 * up to 100 characters of text, even when nothing is spoken afterwards. Speech starts only if
 * checkExpired returns false, a tts engine exists and the text is not empty. The button label
 * flips along with the flag.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.WordToSpeechActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class SpeakClickListener implements View.OnClickListener {

   public final WordToSpeechActivity activity;
   public final EditText input;
   public final Button button;

   @Override
   public final void onClick(View view) {
      String text = this.input.getText().toString();
      String category = "speech";
      StringBuilder builder = new StringBuilder();
      builder.append("engine: ");
      builder.append(this.activity.engineName);
      builder.append(" speak text: ");
      // Only the first 100 characters are logged
      int length;
      if (text.length() <= 100) {
         length = text.length();
      } else {
         length = 100;
      }

      builder.append(text.substring(0, length));
      Analytics.logEvent(category, builder.toString());
      // When checkExpired returns true, this click does nothing more than the log entry already
      // written.
      if (!WordToSpeechActivity.checkExpired(this.activity)) {
         // A null tts gives no toast or label change, so a click before the engine exists only
         // logs.
         if (null != this.activity.tts) {
            if (text.length() == 0) {
               Toast.makeText(this.activity.context, "\u8f93\u5165\u4e3a\u7a7a", 0).show();
            } else {
               WordToSpeechActivity owner = this.activity;
               if (!owner.speaking) {
                  // Line breaks become commas, and with debugFlag set, spaces do too, so "a b\nc"
                  // becomes "a,b,c".
                  String joined = text.replace("\n", ",");
                  String speech = joined;
                  if (this.activity.debugFlag) {
                     speech = joined.replace(" ", ",");
                  }

                  // Queue mode 1 is TextToSpeech.QUEUE_ADD, and "speak" is the utterance id.
                  int result = this.activity.tts.speak(speech, 1, null, "speak");
                  // A negative result (TextToSpeech.ERROR) leaves speaking false and the label
                  // unchanged, so the next click tries to speak again.
                  if (result < 0) {
                     Toast.makeText(this.activity.context, "\u6717\u8bfb\u5931\u8d25", 0).show();
                  } else {
                     this.activity.speaking = true;
                     this.button.setText("\u505c\u6b62\u6717\u8bfb");
                  }
               } else {
                  // Stopping resets both the label and the flag within this same click.
                  owner.tts.stop();
                  this.button.setText("\u6717\u8bfb");
                  this.activity.speaking = false;
               }
            }
         }

      }
   }

   public SpeakClickListener(WordToSpeechActivity activity, EditText input, Button button) {
      this.activity = activity;
      this.input = input;
      this.button = button;
   }
}
