/*
 * Seek bar listener for the sleep-quit span in settings. Each progress change broadcasts the
 * sleep-quit action with the on flag set to 1 and the progress as the span. It also updates the
 * label and stores the span in PlayDataStore.maxCount.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;
import app.datastore.PlayDataStore;

public final class SleepQuitSeekListener implements SeekBar.OnSeekBarChangeListener {
  private final SettingActivity activity;
  private final TextView label;

  public SleepQuitSeekListener(SettingActivity settingActivity, TextView textView) {
    this.activity = settingActivity;
    this.label = textView;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
    int i = seekBar.getProgress() ;
    Intent intent = new Intent();
    intent.setAction("ActionSleepQuitChange");
    // SleepQuitSwitchListener sends the same action and extras, so receivers handle both sources
    // alike.
    intent.putExtra("intent_extra_sleep_quit_on_off", 1);
    intent.putExtra("intent_extra_sleep_quit_on_span", i);
    this.activity.sendBroadcast(intent);
    this.label.setText("" + i + " 分钟");
    PlayDataStore.getInstance().maxCount = i;
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {

  }
}
