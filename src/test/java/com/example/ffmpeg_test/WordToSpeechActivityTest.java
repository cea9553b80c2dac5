/*
 * Tests the text-to-speech screen on Robolectric's TextToSpeech shadow. It covers reading typed
 * text aloud, the settings dialog and engine switch, the block on expired users, and saving text
 * to a .wav file that SpeechFileActivity lists, plays, shares and deletes. setUp registers three
 * TTS engine names through TestSupport. open starts the activity with the expiry extra and then
 * calls engineReady, which calls the captured OnInitListener with SUCCESS so the activity treats
 * the engine as ready. tap idles the main looper after a click so posted work runs. slide moves a
 * SeekBar and then fires its onStopTrackingTouch by hand.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordToSpeechActivityTest {
    WordToSpeechActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Three engines make the engine menu three rows tall in the settings test.
        TestSupport.ttsEngines("org.example.tts.one", "org.example.tts.two", "org.example.tts.three");
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    private void open(int expired) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordToSpeechActivity.class);
        intent.putExtra("intent_extra_expire", expired);
        activity = Robolectric.buildActivity(WordToSpeechActivity.class, intent).setup().get();
        engineReady();
    }

    // The engine's answer once it is bound.
    private void engineReady() {
        // Each new TextToSpeech object has its own listener, so this must be called again after an
        // engine change.
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void slide(SeekBar bar, int value) {
        bar.setProgress(value);
        // setProgress never calls onStopTrackingTouch, which only follows a user's touch, so the
        // test calls it itself; the screen takes the value from that callback.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void typedTextIsReadAloudAndStopped() {
        open(0);
        type(R.id.edit_word2speech, "Hello world\nSee you");
        // "Hello world\nSee you" is 11 characters plus the newline plus 7, which makes 19.
        assertEquals("字数: 19", ((TextView) activity.findViewById(R.id.tv_speech_content_num)).getText().toString());
        Button speak = activity.findViewById(R.id.btn_word2speech);
        speak.performClick();
        // The newline is spoken as a comma, while the space inside "Hello world" is kept.
        assertEquals("Hello world,See you", shadowOf(activity.tts).getLastSpokenText());
        assertEquals("停止朗读", speak.getText().toString());
        // A second click while speaking stops the engine and puts the label back.
        speak.performClick();
        assertTrue(shadowOf(activity.tts).isStopped());
        assertEquals("朗读", speak.getText().toString());
        // Read to its end, the label comes back by itself.
        tap(R.id.btn_word2speech);
        assertEquals("朗读", speak.getText().toString());
        assertFalse(activity.speaking);
    }

    @Test
    public void settingsKeepRateAndPitchAcrossAnEngineChange() {
        open(0);
        tap(R.id.btn_menu_more);
        TestSupport.clickPopupItem(0);
        android.app.Dialog settings = ShadowDialog.getLatestDialog();
        slide(settings.findViewById(R.id.seekBarSpeechRate), 150);
        slide(settings.findViewById(R.id.seekBarSpeechPitch), 80);
        // With the word-stop switch on, the space in "one two" is also spoken as a comma, which
        // gives "one,two".
        settings.findViewById(R.id.switch_speech_word_stop).performClick();
        assertEquals(150, activity.speechRate);
        assertEquals(80, activity.pitch);

        type(R.id.edit_word2speech, "one two");
        activity.findViewById(R.id.btn_word2speech).performClick();
        assertEquals("one,two", shadowOf(activity.tts).getLastSpokenText());

        tap(R.id.btn_menu_more);
        // The second item of the more-menu opens the popup that lists the engines.
        TestSupport.clickPopupItem(1);
        // One row of 45.5 dp per engine.
        assertEquals((int) com.example.ffmpeg_test.Util.AppUtil.dpToPx(activity, 45.5f * 3),
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getHeight());
        // Picking the second engine makes it the current engine name. This creates a new engine,
        // which must answer through engineReady before the rate and pitch are checked again.
        TestSupport.clickPopupItem(1);
        assertEquals(activity.engineNames.get(1), activity.engineName);
        engineReady();
        // Rate 150 and pitch 80 must survive the engine change.
        assertEquals(150, activity.speechRate);
        assertEquals(80, activity.pitch);
    }

    @Test
    public void anExpiredUserHearsNothingAndSavesNothing() throws Exception {
        // no answer to the start's expiry check counts as expired; the player's menu opens the screen
        TestSupport.setUpHost();
        HomeActivity home = TestSupport.startHome().get();
        // The test waits until the stored expire_state is "1" before opening the screen from the
        // player's menu.
        TestSupport.waitFor(() -> "1".equals(PlayDataStore.getInstance().getPlayInfo("expire_state")));
        home.findViewById(R.id.btn_menu_more).performClick();
        app.dialog.MenuPopup menu = (app.dialog.MenuPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu item is found by its subtext, so the test does not depend on the item's
        // position.
        int item = 0;
        while (!"word2speech".equals(menu.getItem(item).subtext)) item++;
        TestSupport.clickPopupItem(item);
        activity = TestSupport.opened(WordToSpeechActivity.class);
        engineReady();
        type(R.id.edit_word2speech, "Hello");
        tap(R.id.btn_word2speech);
        tap(R.id.btn_word2speech_save);
        // Both the speak tap and the save tap must leave the engine untouched: nothing spoken and
        // no file synthesized.
        assertNull(shadowOf(activity.tts).getLastSpokenText());
        assertNull(shadowOf(activity.tts).getLastSynthesizeToFile());
        // Either the upgrade page opens or a dialog with toast_ok is shown; both count as the
        // expected response.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page != null && page.getComponent().getClassName().endsWith("UpdateProActivity")
                || ShadowDialog.getLatestDialog().findViewById(R.id.toast_ok) != null);
    }

    @Test
    public void textIsSavedUnderItsNameListedPlayedAndRemoved() {
        open(0);
        type(R.id.edit_word2speech, "Is this your book?");
        type(R.id.edit_word2speech_file, "lesson");
        tap(R.id.btn_speech_file_name);
        // The result is set before the save tap, so the synthesizeToFile call made by that tap
        // reports SUCCESS.
        shadowOf(activity.tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        tap(R.id.btn_word2speech_save);
        File saved = shadowOf(activity.tts).getLastSynthesizeToFile();
        // The file is named after the typed name "lesson" with a .wav extension.
        assertEquals("lesson.wav", saved.getName());
        assertTrue(saved.exists());
        // The saved path must be both in the speech list and among the media files that
        // FileScanner returns.
        assertEquals(List.of(saved.getPath()), PlayDataStore.getInstance().speechList);
        assertTrue(FileScanner.getMediaFiles(false).containsKey(saved.getPath()));

        tap(R.id.tv_speech_file_list);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechFileActivity.class.getName(), open.getComponent().getClassName());
        // The singleton is cleared before the list screen is built from the intent the activity
        // sent.
        PlayDataStore.instance = null;
        SpeechFileActivity list = Robolectric.buildActivity(SpeechFileActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_record_file_detail);
        rows.getChildAt(0).performClick();
        List<Intent> sent = shadowOf(list.getApplication()).getBroadcastIntents();
        // Tapping a row broadcasts the saved file's path for playback.
        assertEquals(saved.getPath(), sent.get(sent.size() - 1).getStringExtra("file_path"));

        rows.getChildAt(0).findViewById(R.id.btn_item_more).performClick();
        TestSupport.clickPopupItem(1);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        assertEquals(FileProvider.getUriForFile(list, "com.example.ffmpeg_test.ess.file.provider", saved),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        rows.getChildAt(0).findViewById(R.id.btn_item_more).performClick();
        // The fourth item deletes on a long click; it must remove the row and the file.
        TestSupport.longClickPopupItem(3);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(saved.exists());
        // Clearing the singleton again makes getInstance return a new store, so the empty result
        // shows the removal was stored and not only held in memory.
        PlayDataStore.instance = null;
        assertTrue(PlayDataStore.getInstance().loadSpeechList().isEmpty());
    }
}
