package app.listeners;

import android.widget.Toast;

/**
 * Shows a short data-error toast, followed by the given message, on the host's context.
 */
public final class DataErrorToastRunnable implements Runnable {
  private final String message;
  private final HomeNetCallback outer;

  public DataErrorToastRunnable(HomeNetCallback HomeNetCallback, String str) {
    this.outer = HomeNetCallback;
    this.message = str;
  }

  @Override
  public final void run() {
    Toast.makeText(this.outer.host.context, new StringBuilder("数据错误: ").append(this.message).toString(), 0).show();
  }
}
