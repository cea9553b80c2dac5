package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.MainActivity;

public final class StoragePermissionClickListener implements View.OnClickListener {

   public final MainActivity activity;

   @Override
   public final void onClick(View view) {
      // prepareStorage runs on every click, before the permission check.
      MainActivity.prepareStorage(this.activity);
      MainActivity owner = this.activity;
      String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
      boolean granted;

      try {
         // Only the write permission is checked, though both are requested.
         int state = w.a_2.a(owner, "android.permission.WRITE_EXTERNAL_STORAGE");
         granted = true;
         if (state != 0) {
            // Not yet granted: ask for it and stop here
            v.a_2.b(owner, permissions, 1);
            granted = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
         granted = false;
      }

      if (!granted) {
         return;
      }

      // Opens the file list with the activity's current container mode and album name.
      Intent intent = new Intent();
      intent.putExtra("PlayFileContainerMode", this.activity.containerMode);
      intent.putExtra("AlbumName", this.activity.albumName);
      intent.setClass(this.activity, AllFileActivity.class);
      this.activity.startActivity(intent);
   }

   public StoragePermissionClickListener(MainActivity activity) {
      this.activity = activity;
   }
}
