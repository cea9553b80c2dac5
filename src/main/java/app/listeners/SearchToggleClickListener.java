/*
 * One listener class serves two buttons, chosen by mode: mode 0 runs a search, and any other mode
 * closes the search panel. Both reload the file list through DetailFileActivity.loadFiles, using
 * the activity's detailType and the folder title given at construction.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.R;

public final class SearchToggleClickListener implements View.OnClickListener {

   public final int mode;
   public final DetailFileActivity activity;
   public final String title;

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0: {
         DetailFileActivity owner = this.activity;
         String folder = this.title;
         EditText searchInput = (EditText)owner.findViewById(R.id.edit_search_view);
         String keyword = searchInput.getText().toString();
         // The true argument marks a search, with the keyword read from the search box at click
         // time, not at construction.
         owner.loadFiles(owner.detailType, folder, true, keyword, 0);
         return;
      }
      default: {
         DetailFileActivity owner = this.activity;
         String folder = this.title;
         owner.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
         // Passing false with an empty keyword reloads the folder without a filter after the panel
         // is hidden.
         owner.loadFiles(owner.detailType, folder, false, "", 0);
         return;
      }
      }

   }

   public SearchToggleClickListener(DetailFileActivity activity, String title, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.title = title;
   }
}
