package app.dialog;

import android.content.Intent;
import android.view.View;

import app.datastore.AppConfig;

import com.example.ffmpeg_test.PlayerManager;

/**
 * Record button handler: in state 1 with no recording running, it starts one, first sending
 * PlayCtrolPlay if the main player is playing. In state 2 it stops the recording, and in other
 * states a click does nothing.
 */
public final class RecordClickListener implements View.OnClickListener {

    public final RecordDialog dialog;

    public RecordClickListener(RecordDialog rd){
        dialog = rd;
    }

    @Override
    public void onClick(View v) {
        if ((dialog.state == 1) && !AppConfig.getInstance().isRecording) {
            //stop the main player if necessary
            if (PlayerManager.getInstance().isPlaying()) {
                Intent seekToA = new Intent("PlayCtrolPlay");
                dialog.activity.sendBroadcast(seekToA);
                // The start runs 500 ms later on the dialog's handler, after the broadcast. A
                // closing dismiss removes this pending start with the handler's other callbacks.
                dialog.timerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecordDialog.startRecording(dialog);
                    }
                }, 500);
            } else {
                RecordDialog.startRecording(dialog);
            }
        } else if (dialog.state == 2) {
            RecordDialog.stopRecording(dialog);
        }

    }

}
