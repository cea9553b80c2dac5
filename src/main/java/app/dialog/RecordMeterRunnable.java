/*
 * Background loop that, while AppConfig reports a recording, posts message 0 to the dialog's
 * handler every 100 ms for the volume meter and the countdown.
 */
package app.dialog;

import app.datastore.AppConfig;

public final class RecordMeterRunnable implements Runnable {

    public final RecordDialog dialog;

    public RecordMeterRunnable(RecordDialog rd){
        dialog = rd;
    }

    @Override
    public void run(){
        while (AppConfig.getInstance().isRecording) {
            dialog.timerHandler.sendEmptyMessage(0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

}
