package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.HomeFragment;

import java.io.File;

public final class FolderLongClickListener implements View.OnLongClickListener {

   public final HomeFragment activity;

   @Override
   public final boolean onLongClick(View view) {
      if (this.activity.hasFilePath()) {
         Intent intent = new Intent();
         intent.putExtra("DetailType", 2);
         HomeFragment owner = this.activity;
         // Opens the parent folder of filePath. getParent returns null for a path with no
         // parent, and that null is passed as the title.
         File file = new File(owner.filePath);

         String parent = file.getParent();
         intent.putExtra("DetailTitle", parent);
         intent.setClass(this.activity.getContext(), DetailFileActivity.class);
         this.activity.startActivity(intent);
      }

      // Always consumes the long press, even when nothing opens.
      return true;
   }

   public FolderLongClickListener(HomeFragment activity) {
      this.activity = activity;
   }
}
