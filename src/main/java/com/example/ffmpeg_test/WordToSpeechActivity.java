/*
 * Text-to-speech screen. onCreate creates a TextToSpeech engine, lists the installed engines and
 * wires the input, speak, clear, save and file-list controls to listener classes that receive this
 * activity. Engine setup completes asynchronously in onInit, which picks the language and applies
 * pitch and speechRate, and onDestroy stops and shuts the engine down. checkExpired shows a VIP
 * tip or page when the screen was opened with the expire extra set to 1, and reports whether it
 * did.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import per.goweii.actionbarex.ActionBarEx;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.BaseActivity;
import app.dialog.BaseDialog;
import app.listeners.ClearTextClickListener;
import app.listeners.FlagSettingListener;
import app.listeners.OpenSpeechFileListener;
import app.listeners.SaveClickListener;
import app.listeners.SaveFileNameListener;
import app.listeners.SpeakClickListener;
import app.listeners.SpeechProgressListener;
import app.listeners.TextCountWatcher;

public class WordToSpeechActivity extends BaseActivity implements TextToSpeech.OnInitListener {
    public static final int MAX_TEXT_LENGTH;
    public Button speakButton;
    public BaseDialog tipDialog;
    public ArrayList<String> engineNames = new ArrayList<>();
    /**
     * Held as percentages, as is pitch: onInit divides by 100, so 100 gives 1.0 and 150 would give
     * 1.5.
     */
    public int speechRate = 100;
    public ArrayList<String> engineLabels = new ArrayList<>();
    public String speechText = "";
    public boolean speaking = false;
    public String speechFile = "";
    public Boolean saving = false;
    public int pitch = 100;
    public Boolean expired = true;
    public String engineName = "";
    public boolean debugFlag = false;
    public TextToSpeech tts;

    static {
        MAX_TEXT_LENGTH = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_word_to_speech);
        // Any other value, including a missing extra (read as 0), leaves expired false.
        this.expired = getIntent().getIntExtra("intent_extra_expire", 0) == 1;
        this.actionBarId = R.id.word2speech_abc;
        this.title = "文本转语音";
        initActionBar();
        this.tts = new TextToSpeech(getApplicationContext(), this);
        // Engines are read right after construction, before onInit runs. The first engine's name
        // becomes engineName, and engineNames and engineLabels stay index-aligned.
        List<TextToSpeech.EngineInfo> engines = this.tts.getEngines();
        for (int i = 0; i < engines.size(); i++) {
            this.engineNames.add(engines.get(i).name);
            this.engineLabels.add(engines.get(i).label);
            if (i == 0) {
                this.engineName = engines.get(i).name;
            }
        }
        View moreButton = ((ActionBarEx) findViewById(R.id.word2speech_abc)).getView(R.id.btn_menu_more);
        if (moreButton != null) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new SpeechMenuClickListener(this));
        }
        EditText editText = (EditText) findViewById(R.id.edit_word2speech);
        Button button = (Button) findViewById(R.id.btn_word2speech);
        this.speakButton = button;
        button.setOnClickListener(new SpeakClickListener(this, editText, button));
        ((Button) findViewById(R.id.btn_clear_speech_content)).setOnClickListener(new ClearTextClickListener(editText));
        TextView textView = (TextView) findViewById(R.id.tv_speech_content_num);
        editText.addTextChangedListener(new TextCountWatcher(this, editText, textView));
        ((Button) findViewById(R.id.btn_word2speech_save)).setOnClickListener(new SaveClickListener(this, editText));
        EditText fileNameText = (EditText) findViewById(R.id.edit_word2speech_file);
        ((Button) findViewById(R.id.btn_speech_file_name)).setOnClickListener(new SaveFileNameListener(this, fileNameText));
        // The hint uses the local time at creation in the pattern yyyy-MM-dd-HH-mm-ss, so each
        // opening of the screen suggests a new name.
        fileNameText.setHint("speech-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()));
        ((TextView) findViewById(R.id.tv_speech_file_list)).setOnClickListener(new OpenSpeechFileListener(this));
        // Speech progress events are routed to SpeechProgressListener, which is given this
        // activity.
        this.tts.setOnUtteranceProgressListener(new SpeechProgressListener(this));
    }

    // When expired, shows the VIP tip most of the time and the VIP prompt otherwise
    public static boolean checkExpired(WordToSpeechActivity activity) {
        boolean isExpired;
        if (activity.expired) {
            isExpired = true;
            // currentTimeMillis % 10 is 0 to 9, and 0 through 6 covers seven of those ten values.
            // So about 70% of calls show the tip dialog, while a time ending in 7, 8 or 9 opens
            // the VIP page instead.
            if (System.currentTimeMillis() % 10 <= 6) {
                // No second dialog opens while one is already showing, yet the method still
                // returns true.
                if (!BaseDialog.isOpen(activity)) {
                    BaseDialog dialog = new BaseDialog(activity, R.layout.vip_tip_toast, 300, 180, true);
                    dialog.bindButton(R.id.toast_ok, new ToastOkListener(activity, dialog));
                    dialog.bindButton(R.id.toast_quit, new FlagSettingListener(dialog));
                    dialog.show();
                }
            } else {
                AppUtil.showVipPage(activity, "");
            }
        } else {
            isExpired = false;
        }
        return isExpired;
    }

    @Override
    public final void onDestroy() {
        // Stops speech, then shuts the engine down and clears the field, so the null check skips
        // teardown if onDestroy runs again.
        TextToSpeech textToSpeech = this.tts;
        if (textToSpeech != null) {
            textToSpeech.stop();
            this.tts.shutdown();
            this.tts = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The result for US only chooses the branch. Any result other than LANG_NOT_SUPPORTED,
            // including missing data, switches the engine to UK; otherwise only a debug line is
            // logged.
            int language = this.tts.setLanguage(Locale.US);
            if (language == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("12345678", "tts 不支持这种语言");
            } else {
                this.tts.setLanguage(Locale.UK);
            }
            // Both percentages map to the engine's scale, where 1.0 is normal, so the defaults of
            // 100 keep normal pitch and rate.
            this.tts.setPitch(((float) this.pitch) * 1.0f / 100.0f);
            this.tts.setSpeechRate(((float) this.speechRate) * 1.0f / 100.0f);
        } else {
            Toast.makeText(this.context, "初始化引擎失败", Toast.LENGTH_SHORT).show();
        }
    }
}
