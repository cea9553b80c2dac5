/*
 * Touch callback for the home player's swipe listener. A horizontal move is stored in the
 * fragment's lastPlayedIndex and previewed in a toast. setTouching with status 1 turns that stored
 * offset into one relative seek. Double taps toggle playback and single taps toggle the control
 * panel.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.PlayerManager;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SwipeTouchListener;
import app.datastore.ToastHelper;

public final class PlayerGestureCallback implements SwipeTouchListener.TouchCallback {
  private final HomeFragment fragment;

  public PlayerGestureCallback(HomeFragment homeFragment) {
    this.fragment = homeFragment;
  }

  @Override
  public final boolean tryMove(int dx, int mTouchSlope) {
    // dx is scaled by 10/1000 to whole seconds, so a move under 100 either way means no seek. For
    // example, 50 gives 0 and resets, 250 gives 2 seconds forward and -250 gives 2 seconds back.
    if ((dx * 10) / 1000 != 0) {
      this.fragment.lastPlayedIndex = dx;
      String forwardText = new StringBuilder("快进: ").append(this.fragment.lastPlayedIndex * 10 / 1000).append("秒").toString();
      StringBuilder builder = new StringBuilder(
        (dx < 0 ? new StringBuilder("快退: ").append(this.fragment.lastPlayedIndex * -10 / 1000).append("秒").toString() : forwardText)
        + "\n"
      );
      int position = this.fragment.player.getPosition();
      // The preview time is the position plus dx times 10, the same offset the later seek applies.
      String text = builder.append(String.format(
        "%s",
        AppUtil.formatTime(this.fragment.lastPlayedIndex * 10 + position, 0)
      )).toString();
      ToastHelper.of(this.fragment.getActivity(), this.fragment.binding.timeText).show(text, 2000);
    } else {
      this.fragment.lastPlayedIndex = 0;
    }
    return false;
  }

  @Override
  public final void onDoubleTap() {
    if (this.fragment.player.isPlaying()) {
      this.fragment.pausePlayback();
    } else {
      this.fragment.startPlayback(0);
    }
  }

  @Override
  public final void onSingleTap() {
    // 4 is View.INVISIBLE, so a hidden panel is shown and any other state hides it.
    if (this.fragment.binding.controlPanel.getVisibility() == 4) {
      this.fragment.binding.controlPanel.setVisibility(View.VISIBLE);
      this.fragment.lastUpdateTime = System.currentTimeMillis();
      // Hide the panel again after two seconds unless it was shown again meanwhile
      this.fragment.handler.postDelayed(
        new Runnable() {
          @Override
          public final void run() {
            // The panel hides only if the last show was about two seconds ago. Shown at 0 and
            // again at 1500, the first task sees a gap of 1500, which is not under 1000, and
            // leaves the panel visible.
            if (Math.abs(PlayerGestureCallback.this.fragment.lastUpdateTime + 2000L - System.currentTimeMillis()) < 1000L) {
              PlayerGestureCallback.this.fragment.binding.controlPanel.setVisibility(View.INVISIBLE);
            }
          }
        },
        2000L
      );
    } else {
      this.fragment.binding.controlPanel.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final void setTouching(int status) {
    // Only status 1 with a pending offset seeks, and clearing the offset afterwards applies it
    // once.
    if (status != 1 || this.fragment.lastPlayedIndex == 0) {
      return;
    }
    PlayerManager.getInstance().seekRelative(this.fragment.lastPlayedIndex * 10);
    this.fragment.lastPlayedIndex = 0;
  }
}
