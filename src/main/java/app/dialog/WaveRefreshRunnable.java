/*
 * Background loop that posts message 1 to the dialog's handler every 100 ms while state 4 or
 * segPlaying holds, so the wave cursor follows playback.
 */
package app.dialog;

public final class WaveRefreshRunnable implements Runnable {

    public final RecordDialog dialog;

    public WaveRefreshRunnable(RecordDialog rd){
        dialog = rd;
    }

    @Override
    public void run(){
        while ((dialog.state == 4) || dialog.segPlaying) {
            dialog.timerHandler.sendEmptyMessage(1);
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

}
