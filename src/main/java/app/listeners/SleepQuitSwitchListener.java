/*
 * Checked-change handler for the sleep-quit switch. It shows or removes the span seek bar and its
 * label, and records the on state and current span in PlayDataStore. It then broadcasts both
 * values with the sleep-quit action.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;
import app.datastore.PlayDataStore;

public final class SleepQuitSwitchListener implements CompoundButton.OnCheckedChangeListener {
  private final SettingActivity activity;
  private final androidx.appcompat.widget.AppCompatSeekBar sleepSeekBar;
  private final TextView spanView;

  public SleepQuitSwitchListener(SettingActivity settingActivity, androidx.appcompat.widget.AppCompatSeekBar appCompatSeekBar, TextView textView) {
    this.activity = settingActivity;
    this.sleepSeekBar = appCompatSeekBar;
    this.spanView = textView;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    // GONE rather than INVISIBLE, so the hidden controls take no layout space.
    int i = b ? View.VISIBLE : View.GONE;
    this.sleepSeekBar.setVisibility(i);
    this.spanView.setVisibility(i);
    PlayDataStore.getInstance().pendingCount = b ? 1 : 0;
    // The span is read from the seek bar even when switching off, so the last chosen value is kept
    // for the next time the switch is turned on.
    PlayDataStore.getInstance().maxCount = this.sleepSeekBar.getProgress();
    Intent intent = new Intent();
    intent.setAction("ActionSleepQuitChange");
    intent.putExtra("intent_extra_sleep_quit_on_off", b ? 1 : 0);
    intent.putExtra("intent_extra_sleep_quit_on_span", this.sleepSeekBar.getProgress());
    this.activity.sendBroadcast(intent);
  }
}
