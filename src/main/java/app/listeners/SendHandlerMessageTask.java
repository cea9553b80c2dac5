/*
 * UI-thread task for OnlineFileCallback failures that sends empty message 2 to the online file
 * activity's handler.
 */
package app.listeners;

public final class SendHandlerMessageTask implements Runnable {
  private final OnlineFileCallback outer;

  public SendHandlerMessageTask(OnlineFileCallback onlineFileCallback) {
    this.outer = onlineFileCallback;
  }

  @Override
  public final void run() {
    this.outer.activity.handler.sendEmptyMessage(2);
  }
}
