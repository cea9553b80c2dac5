/*
 * Runnable that calls AboutMeFragment.resetAccount for the holder's owner, passing false as the
 * second argument, on whichever thread runs it.
 */
package app.listeners;

public final class PlayerStopTask implements Runnable {

   public final AboutMeFragment.PlayerHandlerHolder task;

   public PlayerStopTask(AboutMeFragment.PlayerHandlerHolder task) {
      this.task = task;
   }

   @Override
   public final void run() {
      AboutMeFragment.resetAccount(this.task.owner, false);
   }
}
