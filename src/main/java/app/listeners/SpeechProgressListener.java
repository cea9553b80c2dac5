/*
 * Routes the speech engine's completion and error reports for one WordToSpeechActivity back to the
 * UI thread, where the utterance id decides whether a reading or a save to file ended. A saved
 * file's path joins the stored speech list once, the file is handed to FileScanner and the file
 * count change is broadcast; onStart is ignored.
 */
package app.listeners;

import android.content.Intent;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.WordToSpeechActivity;

/**
 * Ends a reading (label back to "朗读") or a save to file (the file joins the speech list and the
 * media list) when the engine reports it done or failed. The engine calls from its own thread.
 */
public final class SpeechProgressListener extends UtteranceProgressListener {
   public final WordToSpeechActivity activity;

   public SpeechProgressListener(WordToSpeechActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onStart(String utteranceId) {
   }

   @Override
   public final void onDone(final String utteranceId) {
      finish(utteranceId, true);
   }

   @Override
   public final void onError(String utteranceId) {
      finish(utteranceId, false);
   }

   // A save uses the output path as its utterance id.
   private void finish(final String utteranceId, final boolean ok) {
      // The activity's flags and views are touched only inside this posted task, never on the
      // engine's thread.
      this.activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // A reading ends the same way on success or error, so ok only matters for saves.
            if ("speak".equals(utteranceId)) {
               activity.speaking = false;
               activity.speakButton.setText("朗读");
               return;
            }
            activity.saving = false;
            if (!ok) {
               Toast.makeText(activity.context, "保存失败", Toast.LENGTH_SHORT).show();
               return;
            }
            PlayDataStore dataStore = PlayDataStore.getInstance();
            // The list is loaded lazily on first use; the contains check keeps a path that is
            // saved twice from appearing twice.
            if (dataStore.speechList == null) dataStore.speechList = dataStore.loadSpeechList();
            if (!dataStore.speechList.contains(utteranceId)) dataStore.speechList.add(utteranceId);
            dataStore.saveSpeechList();
            FileScanner.addFile(utteranceId);
            activity.sendBroadcast(new Intent("ActionFileCountChange"));
            Toast.makeText(activity.context, "保存成功", Toast.LENGTH_SHORT).show();
         }
      });
   }
}
