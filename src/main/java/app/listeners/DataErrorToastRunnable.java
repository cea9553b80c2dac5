/*
 * Runnable that shows a short toast made of a fixed prefix followed by the message. The context
 * comes from a HomeNetCallback's host or from an AboutMeNetCallback's activity and is fixed at
 * construction.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

public final class DataErrorToastRunnable implements Runnable {
  private final String message;
  private final Context context;

  public DataErrorToastRunnable(HomeNetCallback homeNetCallback, String message) {
    this.context = homeNetCallback.host.context;
    this.message = message;
  }

  public DataErrorToastRunnable(AboutMeNetCallback aboutMeNetCallback, String message) {
    this.context = aboutMeNetCallback.activity;
    this.message = message;
  }

  @Override
  public final void run() {
    Toast.makeText(this.context, new StringBuilder("数据错误: ").append(this.message).toString(), Toast.LENGTH_SHORT).show();
  }
}
