/*
 * Opens AllFileActivity with the fragment's playMode and albumName, but only when write access to
 * external storage is already granted. Otherwise it asks for both read and write storage
 * permissions with request code 1 and returns. Nothing here resumes after the grant, so the user
 * has to click again.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.AppUtil;

public final class StoragePermissionClickListener implements View.OnClickListener {

   public final HomeFragment fragment;

   @Override
   public final void onClick(View view) {
      // The app folders are made on every click, before the permission check.
      AppUtil.initAfterPermission();
      HomeFragment owner = this.fragment;
      String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
      boolean granted;

      try {
         // A state of 0 is PackageManager.PERMISSION_GRANTED; only the write permission is
         // checked, although both are requested.
         int state = ContextCompat.checkSelfPermission(owner.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
         granted = true;
         if (state != 0) {
            // Not yet granted: ask for it and stop here
            ActivityCompat.requestPermissions(owner.getActivity(), permissions, 1);
            granted = false;
         }
      } catch (Exception e) {
         // Any exception from the check or the request counts as not granted, so no activity
         // starts.
         e.printStackTrace();
         granted = false;
      }

      if (!granted) {
         return;
      }

      Intent intent = new Intent();
      intent.putExtra("PlayFileContainerMode", this.fragment.playMode);
      intent.putExtra("AlbumName", this.fragment.albumName);
      intent.setClass(this.fragment.getContext(), AllFileActivity.class);
      this.fragment.startActivity(intent);
   }

   public StoragePermissionClickListener(HomeFragment fragment) {
      this.fragment = fragment;
   }
}
