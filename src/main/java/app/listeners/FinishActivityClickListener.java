/*
 * Click handler that closes the album detail screen by calling finish on the activity it was built
 * with.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AlbumDetailActivity;

public final class FinishActivityClickListener implements View.OnClickListener {
  private final AlbumDetailActivity activity;

  public FinishActivityClickListener(AlbumDetailActivity albumDetailActivity) {
    this.activity = albumDetailActivity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.finish();
  }
}
