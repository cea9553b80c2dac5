/*
 * Keeps a count label on the text-to-speech screen up to date: after each edit the label shows
 * "字数: " followed by the text's length.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ffmpeg_test.WordToSpeechActivity;

/**
 * Shows the number of characters typed.
 */
public final class TextCountWatcher implements TextWatcher {
   public final WordToSpeechActivity activity;
   public final EditText input;
   public final TextView countView;

   public TextCountWatcher(WordToSpeechActivity activity, EditText input, TextView countView) {
      this.activity = activity;
      this.input = input;
      this.countView = countView;
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public final void afterTextChanged(Editable s) {
      // length counts UTF-16 units, so a character outside the Basic Multilingual Plane, such as
      // many emoji, counts as 2; an empty box shows 0.
      this.countView.setText("字数: " + s.length());
   }
}
