package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.MainActivity;

import java.io.File;

public final class FolderLongClickListener implements View.OnLongClickListener {

   public final MainActivity activity;

   @Override
   public final boolean onLongClick(View view) {
      if (MainActivity.canOpenFolder(this.activity)) {
         Intent intent = new Intent();
         intent.putExtra("DetailType", 2);
         MainActivity owner = this.activity;
         // Opens the parent folder of currentPath. getParent returns null for a path with no
         // parent, and that null is passed as the title.
         File file = new File(owner.currentPath);

         String parent = file.getParent();
         intent.putExtra("DetailTitle", parent);
         intent.setClass(this.activity, DetailFileActivity.class);
         this.activity.startActivity(intent);
      }

      // Always consumes the long press, even when nothing opens.
      return true;
   }

   public FolderLongClickListener(MainActivity activity) {
      this.activity = activity;
   }
}
