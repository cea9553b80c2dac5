package app.listeners;

/**
 * Sends message 2, the failure signal, to the online file handler.
 */
public final class OnlineFileErrorRunnable implements Runnable {

   public final OnlineFileCallback2 owner;

   @Override
   public final void run() {
      this.owner.activity.handler.sendEmptyMessage(2);
   }

   public OnlineFileErrorRunnable(OnlineFileCallback2 owner) {
      this.owner = owner;
   }
}
