/*
 * Long press on a PickerView moves the selection to half the current index, rounded down by
 * integer division (index 7 goes to 3). It then refreshes the view and consumes the event.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.Util.PickerView;

public final class PickerLongClickListener implements View.OnLongClickListener {

   public final PickerView view;

   @Override
   public final boolean onLongClick(View clicked) {
      PickerView picker = this.view;
      int half = picker.getCurrentSelected() / 2;
      picker.setSelected(half);
      this.view.refresh();
      return true;
   }

   public PickerLongClickListener(PickerView view) {
      this.view = view;
   }
}
