package app.listeners;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short data-error toast, followed by the given message, on the host's context.
 */
public final class DataErrorToastRunnable implements Runnable {
  private final String message;
  private final Context context;

  public DataErrorToastRunnable(HomeNetCallback HomeNetCallback, String str) {
    this.context = HomeNetCallback.host.context;
    this.message = str;
  }

  public DataErrorToastRunnable(AboutMeNetCallback aboutMeNetCallback, String str) {
    this.context = aboutMeNetCallback.activity;
    this.message = str;
  }

  @Override
  public final void run() {
    Toast.makeText(this.context, new StringBuilder("数据错误: ").append(this.message).toString(), Toast.LENGTH_SHORT).show();
  }
}
