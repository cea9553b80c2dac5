package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.HomeFragment;

import java.io.File;

public final class ShowFolderClickListener implements View.OnClickListener {

   public final HomeFragment fragment;

   @Override
   public final void onClick(View view) {
      if (this.fragment.hasFilePath()) {
         Intent intent = new Intent();
         intent.putExtra("DetailType", 2);
         HomeFragment owner = this.fragment;
         // Opens the parent folder of filePath. getParent returns null for a path with no
         // parent, and that null is passed as the title.
         File file = new File(owner.filePath);

         String parent = file.getParent();
         intent.putExtra("DetailTitle", parent);
         intent.setClass(this.fragment.getContext(), DetailFileActivity.class);
         this.fragment.startActivity(intent);
      }
   }

   public ShowFolderClickListener(HomeFragment fragment) {
      this.fragment = fragment;
   }
}
