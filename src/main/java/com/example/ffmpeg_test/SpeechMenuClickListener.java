/*
 * Opens a two-item popup from the speech screen. "setting" shows a dialog that tunes the
 * activity's TextToSpeech rate, pitch and debugFlag. "change_engine" shows a second popup that
 * rebuilds the TextToSpeech on the chosen engine. Every change is written straight into the
 * WordToSpeechActivity fields and its tts object, so the values outlast the popups.
 */
package com.example.ffmpeg_test;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.listeners.SpeechProgressListener;

import com.example.ffmpeg_test.Util.SeekBarWithText;

import java.util.ArrayList;

public final class SpeechMenuClickListener implements View.OnClickListener {

    /**
     * The screen whose speechRate, pitch, debugFlag, engine lists and tts object the menus read
     * and replace.
     */
    public final WordToSpeechActivity activity;

    @Override
    public void onClick(View v) {
        //弹出popwindow
        final MenuPopup menu = new MenuPopup(activity,null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        {

            items.add(new MenuAdapter.MenuItem("设置","setting",0));
            items.add(new MenuAdapter.MenuItem("切换引擎","change_engine",0));
        }

        menu.listener = new MenuPopup.MenuItemListener(){

            @Override
            public void onItemClick(int position) {
                MenuAdapter.MenuItem item = menu.getItem(position);
                // With a null item the action stays empty, so neither branch runs and the menu is
                // only dismissed.
                String action = "";
                if(item != null)
                {
                    action = item.subtext;
                }
                // The subtexts compared here are the same literals used when the items were built
                // above.
                if(action == "setting")
                {

                    final BaseDialog dialog = new BaseDialog(activity,R.layout.speech_setting_dialog,280,260,false);
                    // The quit button only sets closing on the dialog; the secondary callback does
                    // nothing.
                    dialog.bindButton(R.id.btn_dlg_quit, new BaseDialog.ButtonCallback() {
                        @Override
                        public void onPrimary() {
                            dialog.closing = true;
                        }

                        @Override
                        public void onSecondary() {

                        }
                    });

                    final SeekBarWithText seekBarRate = dialog.findViewById(R.id.seekBarSpeechRate);
                    final TextView textViewRate = dialog.findViewById(R.id.tv_speech_rate_val);
                    // The bar starts at the stored rate, which is an integer percent of normal
                    // speed.
                    textViewRate.setText(""+activity.speechRate);
                    seekBarRate.setProgress(activity.speechRate);
                    seekBarRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // 实时更新 TextView
                            textViewRate.setText(""+seekBar.getProgress());
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        // The value is committed only here; dragging alone updates just the label.
                        // Progress is divided by 100, so 150 gives a rate of 1.5f and 100 gives
                        // 1.0f.
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // 用户停止拖动时的操作，此时获取最终进度
                            int progress = seekBar.getProgress();

                            // 将整数数值设置到 TextView
                            textViewRate.setText(progress+"");

                            // 进度值按百分比换算为语速
                            activity.speechRate = progress;
                            activity.tts.setSpeechRate(progress * 1.0f/100);
                        }
                    });

                    // Tapping the number resets the rate to 100, which means 1.0f, and moves the
                    // bar to match.
                    textViewRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            activity.speechRate = 100;
                            textViewRate.setText(activity.speechRate+"");
                            seekBarRate.setProgress(activity.speechRate);
                            activity.tts.setSpeechRate(activity.speechRate * 1.0f/100);
                        }
                    });

                    final SeekBarWithText seekBarPitch = dialog.findViewById(R.id.seekBarSpeechPitch);
                    final TextView textViewPitch = dialog.findViewById(R.id.tv_speech_pitch_val);

                    // Pitch uses the same percent scale as the rate, and is likewise committed
                    // only when the drag is released.
                    textViewPitch.setText(""+activity.pitch);
                    seekBarPitch.setProgress(activity.pitch);
                    seekBarPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // 实时更新 TextView
                            textViewPitch.setText(""+seekBar.getProgress());
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // 用户停止拖动时的操作，此时获取最终进度
                            int progress = seekBar.getProgress();

                            // 将整数数值设置到 TextView
                            textViewPitch.setText(progress+"");

                            // 进度值按百分比换算为音调
                            activity.pitch = progress;
                            activity.tts.setPitch(progress * 1.0f/100);
                        }
                    });

                    textViewPitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Resets pitch to 100, which means 1.0f, and keeps the bar and the
                            // label in step.
                            activity.pitch = 100;
                            textViewPitch.setText(activity.pitch+"");
                            seekBarPitch.setProgress(activity.pitch);
                            activity.tts.setPitch(activity.pitch * 1.0f/100);
                        }
                    });

                    // The switch starts from the current debugFlag and writes its checked state
                    // back on every click.
                    Switch switch_word_stop = dialog.findViewById(R.id.switch_speech_word_stop);
                    switch_word_stop.setChecked(activity.debugFlag);
                    switch_word_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.debugFlag = switch_word_stop.isChecked();
                        }
                    });

                    dialog.show();
                }
                else if(action == "change_engine")
                {
                    final MenuPopup menu_engine = new MenuPopup(activity,null);
                    ArrayList<MenuAdapter.MenuItem> engineItems = new ArrayList<>();
                    {
                        // engineLabels supplies the text shown. engineNames, at the same index,
                        // holds the engine name passed to TextToSpeech, so the two lists must stay
                        // aligned.
                        for(String eName:activity.engineLabels) {
                            engineItems.add(new MenuAdapter.MenuItem(eName, "", 0));
                        }
                    }
                    menu_engine.listener = new MenuPopup.MenuItemListener(){

                        @Override
                        public void onItemClick(int position) {

                            // A position beyond either list keeps the current engine; the popup is
                            // still dismissed.
                            if(position < activity.engineNames.size() && position < activity.engineLabels.size()) {
                                String engineName = activity.engineNames.get(position);
                                String engineLabel = activity.engineLabels.get(position);

                                // The old instance is stopped and shut down before it is replaced,
                                // so it stops speaking and releases its engine.
                                if (activity.tts != null) {
                                    activity.tts.stop();
                                    activity.tts.shutdown();
                                }
                                // The activity is the init listener, so it is told when the new
                                // engine is ready. The progress listener must be attached again
                                // because it belonged to the old instance.
                                activity.tts = new TextToSpeech(activity.getApplicationContext(), activity, engineName);
                                Toast.makeText(activity, "切换引擎为: " + engineLabel, Toast.LENGTH_SHORT).show();

                                UtteranceProgressListener utteranceProgressListener = new SpeechProgressListener(activity);
                                activity.tts.setOnUtteranceProgressListener(utteranceProgressListener);
                                activity.engineName = engineName;
                            }
                            menu_engine.dismiss();
                        }

                        @Override
                        public void onItemLongClick(int position) {

                        }

                    };
                    menu_engine.populate(engineItems);
                    // Popup height grows by 45.5 per item; the two-item main menu, for example,
                    // gets 91.
                    float item_height = (float) (45.5);
                    menu_engine.setSize(200,item_height*engineItems.size());
                    // v is the outer onClick's view, so the engine popup drops down from the same
                    // button as the first menu.
                    menu_engine.showAsDropDown(v);
                }
                // Runs for every tap, after either branch has shown its dialog or popup.
                menu.dismiss();
            }

            @Override
            public void onItemLongClick(int position) {

            }
        };
        menu.populate(items);
        float item_height = (float) (45.5);
        menu.setSize(90, item_height*items.size());
        menu.showAsDropDown(v);
    }

    public SpeechMenuClickListener(WordToSpeechActivity speechActivity) {
        this.activity = speechActivity;
    }
}
