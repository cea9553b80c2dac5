/*
 * Click handler that empties the EditText it was given by setting its text to an empty string.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

public final class ClearTextClickListener implements View.OnClickListener {

   public final EditText input;

   @Override
   public final void onClick(View view) {
      this.input.setText("");
   }

   public ClearTextClickListener(EditText input) {
      this.input = input;
   }
}
