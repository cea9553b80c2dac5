/*
 * Stateless seek-bar listener that reports only the final position. It sends ActionSeekToTime
 * through the bar's own context, so it needs no activity reference.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;

/**
 * Landscape seek bar: when the finger lifts, asks the player to seek to the picked time.
 */
public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent("ActionSeekToTime");
        // The extra is put as a long, so a receiver must read it with a long getter.
        intent.putExtra("intent_extra_seek_time", (long) seekBar.getProgress());
        seekBar.getContext().sendBroadcast(intent);
    }
}
