/*
 * Sends message 2, the same failure code OnlineListParseTask uses, to the online file activity's
 * handler.
 */
package app.listeners;

public final class OnlineFileErrorRunnable implements Runnable {

   public final OnlineListCallback owner;

   @Override
   public final void run() {
      this.owner.activity.handler.sendEmptyMessage(2);
   }

   public OnlineFileErrorRunnable(OnlineListCallback owner) {
      this.owner = owner;
   }
}
