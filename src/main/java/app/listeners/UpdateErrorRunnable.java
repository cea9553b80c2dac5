/*
 * Sends message 2, the failure code UpdateChoiceParseTask also uses, to UpdateProActivity's
 * handler.
 */
package app.listeners;

public final class UpdateErrorRunnable implements Runnable {

   public final UpdateProHolder owner;

   @Override
   public final void run() {
      this.owner.activity.handler.sendEmptyMessage(2);
   }

   public UpdateErrorRunnable(UpdateProHolder owner) {
      this.owner = owner;
   }
}
