/*
 * Runnable that calls AboutMeFragment.showExpireInfo with the owner held by the given
 * PlayerHandlerHolder, on whichever thread runs it.
 */
package app.listeners;

public final class PlayerStartTask implements Runnable {

   public final AboutMeFragment.PlayerHandlerHolder task;

   public PlayerStartTask(AboutMeFragment.PlayerHandlerHolder task) {
      this.task = task;
   }

   @Override
   public final void run() {
      AboutMeFragment.showExpireInfo(this.task.owner);
   }
}
