/*
 * Delegates the click to a new FolderLongClickListener built for the same fragment each time; its
 * boolean result is ignored.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;

/**
 * The show-folder button: opens the folder as FolderLongClickListener's long press does.
 */
public final class ShowFolderClickListener implements View.OnClickListener {

   public final HomeFragment fragment;

   @Override
   public final void onClick(View view) {
      new FolderLongClickListener(this.fragment).onLongClick(view);
   }

   public ShowFolderClickListener(HomeFragment fragment) {
      this.fragment = fragment;
   }
}
