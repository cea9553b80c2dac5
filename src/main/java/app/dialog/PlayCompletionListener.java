/*
 * When the record player reaches its end, it replays at once if loop is checked, and also
 * broadcasts a seek to segA if align is checked. Otherwise it restores the play button label and
 * returns the dialog to state 3.
 */
package app.dialog;

import android.content.Intent;
import android.media.MediaPlayer;

public final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

    public final RecordDialog dialog;

    public PlayCompletionListener(RecordDialog rd){
        dialog = rd;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (dialog.loopCheck.isChecked()) {
            mp.start();
            if (dialog.alignCheck.isChecked()) {
                Intent seekToA = new Intent("ActionSeekToTime");
                seekToA.putExtra("intent_extra_seek_pos", "segA");
                dialog.activity.sendBroadcast(seekToA);
            }
        } else {
            dialog.playButton.setText("播放录音");
            dialog.state = 3;
        }
    }

}
