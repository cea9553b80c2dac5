/*
 * Exercises the settings screen. Buttons, seek bars, switches and check boxes must write their
 * values into PlayDataStore, and player-facing settings must also broadcast a change intent whose
 * extra is read back here. The screen opens with speed and pitch at 100 and an expire flag, and
 * flag 1 puts it in a locked state. Clicks idle the main looper so that posted work lands before
 * the asserts. Reads default to -1, so -1 means a key was never written. A restart is simulated by
 * writing values and then clearing the store singleton.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.datastore.PlayDataStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.end();
    }

    /**
     * Packs speed 100, pitch 100 and the expire flag into the bundle the screen reads under
     * setting_bundle. setup() then takes the activity through to resumed.
     */
    static SettingActivity open(int expire) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_speed", 100);
        bundle.putInt("setting_pitch", 100);
        bundle.putInt("intent_extra_expire", expire);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("setting_bundle", bundle);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    // A user drag: touch, move to the value, release.
    static void drag(SeekBar bar, int progress) {
        // The listener is taken from the shadow so that both tracking callbacks fire around
        // setProgress, as in a real drag. Values that the screen saves only on release are reached
        // this way, which plain setProgress would miss.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling runs whatever the click posted to the main thread, so stored values and
        // broadcasts are in place before the assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The -1 default tells an unwritten key apart from any real setting. The locked-user test
     * relies on this.
     */
    private static int cfg(String key) {
        return PlayDataStore.getInstance().getConfigInt(key, -1);
    }

    /**
     * Reads from the pref store, which the switches write to, as opposed to the config store that
     * cfg reads.
     */
    private static int sp(String key) {
        return PlayDataStore.getInstance().getPrefInt(key, -1);
    }

    // The last broadcast of an action, or null.
    private static Intent sent(String action) {
        // The search runs from the end so the latest broadcast of an action wins over earlier ones
        // with other values.
        List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) return intents.get(i);
        }
        return null;
    }

    @Test
    public void stepButtonsMoveWithinTheirRangeAndLabelsReset() {
        // From the defaults, one step up moves ab_step from 200 to 250, and clicking its label
        // resets it to 200. One step down gives seg_step 100. The offsets move 50 ms each way from
        // 200 to 250 and 150. Eight clicks on the no-voice button end at 900, and clicking its
        // label resets the span to 600.
        activity = open(0);
        click(R.id.btn_abStepUp);
        assertEquals(250, cfg("ab_step"));
        click(R.id.tv_abStepInfo);
        assertEquals(200, cfg("ab_step"));
        click(R.id.btn_segStepDown);
        assertEquals(100, cfg("seg_step"));
        click(R.id.btn_bf_a_up);
        click(R.id.btn_af_b_down);
        assertEquals(250, cfg("bf_a"));
        assertEquals(150, cfg("af_b"));
        assertEquals("150ms", text(R.id.tv_af_b));
        for (int i = 0; i < 8; i++) click(R.id.btn_seg_no_voice_up);
        assertEquals(900, cfg("no_voice_time_span"));
        click(R.id.tv_seg_no_voice);
        assertEquals(600, cfg("no_voice_time_span"));
    }

    @Test
    public void barsSaveTheirKeysAndTellThePlayer() {
        activity = open(0);
        // Each bar is dragged, then both the stored value and the broadcast extra are checked.
        // Some values are scaled: seek step 8 is stored as 8000 ms, sleep span 4 as 4000 ms and
        // echoed in the edit box, and mark-much 15 is stored as 15 but shown as 1.5.
        drag((SeekBar) view(R.id.seekBarRepNum), 7);
        assertEquals(7, cfg("last_repeat_cnt_setting"));
        assertEquals(7, sent("setting_data_change_repeat_cnt").getIntExtra("extra_play_segment_cnt", -1));
        drag((SeekBar) view(R.id.seekBarRepeatSequent), 3);
        assertEquals(3, cfg("seg_repeat_sequent"));
        assertEquals(3, sent("setting_data_change_repeat_sequent").getIntExtra("setting_mark_repeat_sequent", -1));
        drag((SeekBar) view(R.id.seekBarSeekStep), 8);
        assertEquals(8000, cfg("last_seek_step"));
        assertEquals(8000, sent("setting_data_change_seek_step").getIntExtra("setting_seek_step", -1));
        drag((SeekBar) view(R.id.seekBarSleepSpan), 4);
        assertEquals(4000, cfg("last_sleep_span"));
        assertEquals(4000, sent("setting_data_change_sleep_span").getIntExtra("setting_sleep_span", -1));
        assertEquals("4000", text(R.id.edit_sleep_more));
        drag((SeekBar) view(R.id.seekBarMarkMuch), 15);
        assertEquals(15, cfg("mark_seg_repeat_much"));
        assertEquals(15, sent("setting_data_change_mark_seg_much").getIntExtra("setting_mark_seg_much", -1));
        assertEquals("1.5", text(R.id.tv_mark_much));
        drag((SeekBar) view(R.id.seekBarAlbumRepeatCnt), 4);
        assertEquals(4, cfg("album_repeat_cnt"));
        // The offsets are not stored as raw progress: a drag to 120 stores 150 and a drag to 301
        // stores 350.
        drag((SeekBar) view(R.id.seekBarPlayOffsetA), 120);
        drag((SeekBar) view(R.id.seekBarPlayOffsetB), 301);
        assertEquals(150, cfg("bf_a"));
        assertEquals(350, cfg("af_b"));
    }

    @Test
    public void switchesAndChecksSaveTheirKeys() {
        activity = open(0);
        // Each click flips a control from its default. The repeat-span and seek-back checks go to
        // 0 in config, and volume-as-command and screen-on go to 1. Only the repeat-span check
        // also broadcasts.
        click(R.id.check_seg_span);
        assertEquals(0, cfg("check_seg_repeat_span"));
        assertEquals(0, sent("setting_data_change_check_repeat_span").getIntExtra("setting_check_repeat_span", -1));
        click(R.id.check_seek_bf_seg);
        assertEquals(0, cfg("last_check_seek_back"));
        click(R.id.check_vol_as_cmd);
        click(R.id.check_keep_screen_on);
        assertEquals(1, cfg("vol_as_cmd"));
        assertEquals(1, cfg("screen_on"));
        // These three switches write to the pref store, so they are read with sp. Notify starts on
        // and goes to 0.
        click(R.id.switch_ab_sleep);
        click(R.id.switch_background_pause);
        click(R.id.switch_notify);
        assertEquals(1, sp("last_sleep_when_ab"));
        assertEquals(1, sp("last_background_pause"));
        assertEquals(0, sp("last_notify_switch"));
    }

    @Test
    public void aLongPressOnTheTitleOffersTheServerChoiceThatRequestsThenUse() {
        // No address of this machine configured: the app's own two servers.
        TestSupport.useServer("");
        activity = open(0);
        // The server rows stay hidden until the action bar title is long-pressed. After that the
        // outer server is selected, and clicking the first row switches getDownloadUrl to the
        // inner one.
        assertEquals(View.GONE, view(R.id.tv_net_url_1).getVisibility());
        ((per.goweii.actionbarex.ActionBarEx) view(R.id.setting_content_abc)).getView(R.id.abc_common_title).performLongClick();
        assertEquals(View.VISIBLE, view(R.id.tv_net_url_1).getVisibility());
        assertEquals("已选外网", text(R.id.tv_net_url_show));
        assertEquals("http://203.0.113.1/download/", com.example.ffmpeg_test.Util.HttpRequester.getDownloadUrl());
        click(R.id.tv_net_url_1);
        assertEquals("已选内网", text(R.id.tv_net_url_show));
        assertEquals("http://192.168.10.21:9090/download/", com.example.ffmpeg_test.Util.HttpRequester.getDownloadUrl());
    }

    @Test
    public void pauseModeSwitchesBetweenSpanAndPercent() {
        // A known 3000 ms span is seeded so that leaving percent mode has a definite value to
        // rebroadcast and to keep.
        PlayDataStore.getInstance().setConfig("last_sleep_span", "3000");
        activity = open(0);
        ((EditText) view(R.id.edit_sleep_abjust)).setText("150");
        // Turning percent mode on stores 1 in prefs and swaps which apply button is visible. The
        // 150 typed earlier is saved and broadcast only when its apply button is clicked.
        click(R.id.switch_sleep_abjust);
        assertEquals(1, sp("last_sleep_ab_just"));
        assertEquals(View.VISIBLE, view(R.id.btn_sleep_abjust).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_sleep_more).getVisibility());
        click(R.id.btn_sleep_abjust);
        assertEquals(150, cfg("last_sleep_adjust_perc"));
        assertEquals(150, sent("setting_data_change_sleep_span_percent").getIntExtra("setting_sleep_span", -1));
        // Turning percent mode off stores 0 and resends the saved span under the plain span
        // action.
        click(R.id.switch_sleep_abjust);
        assertEquals(0, sp("last_sleep_ab_just"));
        assertEquals(3000, sent("setting_data_change_sleep_span").getIntExtra("setting_sleep_span", -1));

        ((EditText) view(R.id.edit_sleep_more)).setText("50");
        // Applying 50 leaves the stored span at 3000. The value 45000 is kept only after the 更长
        // switch is on, which also raises the bar's max to 300.
        click(R.id.btn_sleep_more);
        assertEquals(3000, cfg("last_sleep_span"));
        ((EditText) view(R.id.edit_sleep_more)).setText("45000");
        click(R.id.switch_sleep_more);
        click(R.id.btn_sleep_more);
        assertEquals(45000, cfg("last_sleep_span"));
        assertEquals(300, ((SeekBar) view(R.id.seekBarSleepSpan)).getMax());
    }

    @Test
    public void speedAndPitchAskThePlayerAndShowItsAnswer() {
        activity = open(0);
        // Speed and pitch are not stored by this screen. It broadcasts a request: speed-up sends 1
        // and a click on the pitch label sends 0. The label only changes when the answer arrives
        // on setting_data_has_changed_speed, where 150 shows as x1.5.
        click(R.id.btn_speedUp);
        assertEquals(1, sent("setting_data_change_speed").getIntExtra("setting_speed", 0));
        click(R.id.tv_pitchinfo);
        assertEquals(0, sent("setting_data_change_pitch").getIntExtra("setting_pitch", -1));
        activity.sendBroadcast(new Intent("setting_data_has_changed_speed").putExtra("setting_speed", 150));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x1.5", text(R.id.tv_speedinfo));
    }

    @Test
    public void repeatCountPerFileAndByLongPress() {
        PlayDataStore store = PlayDataStore.getInstance();
        store.putPlayInfo("last_file", "/m/a.mp3");
        activity = open(0);
        SeekBar bar = (SeekBar) view(R.id.seekBarRepNum);
        // Progress is set without the drag callbacks. The check box then writes the bar's 6 into
        // the extra of the file named by last_file.
        bar.setProgress(6);
        click(R.id.check_apply_repeat);
        assertEquals(6, store.getExtra("/m/a.mp3").repeatCount);
        // A long press sets the count to 100 out of 100 and stores it. A short click on the same
        // label then raises the stored max to 200.
        view(R.id.tv_repeat_num).performLongClick();
        assertEquals(100, bar.getProgress());
        assertEquals("100/100", text(R.id.tv_repeat_num));
        assertEquals(100, cfg("last_repeat_cnt_setting"));
        click(R.id.tv_repeat_num);
        assertEquals(200, cfg("last_repeat_cnt_max"));
    }

    @Test
    public void sleepQuitTimerStartsWithTheKeptMinutes() {
        // maxCount is set on the store before opening, and the quit bar starts at it. Turning the
        // switch on broadcasts on/off 1 with span 45 and shows the bar.
        PlayDataStore.getInstance().maxCount = 45;
        activity = open(0);
        assertEquals(45, ((SeekBar) view(R.id.seekBarQuitTime)).getProgress());
        click(R.id.switch_sleep_quit_time);
        Intent quit = sent("ActionSleepQuitChange");
        assertEquals(1, quit.getIntExtra("intent_extra_sleep_quit_on_off", -1));
        assertEquals(45, quit.getIntExtra("intent_extra_sleep_quit_on_span", -1));
        assertEquals(View.VISIBLE, view(R.id.seekBarQuitTime).getVisibility());
    }

    @Test
    public void keptValuesShowAfterARestart() {
        PlayDataStore store = PlayDataStore.getInstance();
        store.setConfig("last_repeat_cnt_setting", "150");
        store.setConfig("last_repeat_cnt_max", "200");
        store.setConfig("last_sleep_span", "120000");
        store.setConfig("vol_as_cmd", "1");
        store.putPlayInfo("last_sleep_ab_just", "1");
        // Clearing the singleton makes the screen read the values just written from storage. The
        // 120000 ms span shows as bar progress 120 and turns 更长 on, because it is above 30 s.
        PlayDataStore.instance = null;
        activity = open(0);
        assertEquals(150, ((SeekBar) view(R.id.seekBarRepNum)).getProgress());
        assertEquals(120, ((SeekBar) view(R.id.seekBarSleepSpan)).getProgress());
        assertTrue(((CompoundButton) view(R.id.switch_sleep_more)).isChecked());
        assertTrue(((CompoundButton) view(R.id.check_vol_as_cmd)).isChecked());
        assertTrue(((CompoundButton) view(R.id.switch_sleep_abjust)).isChecked());
        // Offsets not yet set show the 200 ms the player uses.
        assertEquals(200, ((SeekBar) view(R.id.seekBarPlayOffsetA)).getProgress());
        assertEquals(200, ((SeekBar) view(R.id.seekBarPlayOffsetB)).getProgress());
        // Turning 更长 off clamps the span to 30 s: the player is told and the 30 s are kept.
        click(R.id.switch_sleep_more);
        assertEquals(30, ((SeekBar) view(R.id.seekBarSleepSpan)).getProgress());
        assertEquals(30000, cfg("last_sleep_span"));
        assertEquals(30000, sent("setting_data_change_sleep_span").getIntExtra("setting_sleep_span", -1));
        assertEquals("30000", text(R.id.edit_sleep_more));
    }

    @Test
    public void expiredUserFindsTheGatedControlsLocked() {
        // Expire flag 1 shows the tip and a dialog. Gated buttons then change nothing, so their
        // keys still read -1 and no speed broadcast is found, and the bars and the apply button
        // are disabled.
        activity = open(1);
        assertEquals(View.VISIBLE, view(R.id.tv_setting_tip).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.btn_abStepUp);
        click(R.id.btn_bf_a_up);
        click(R.id.btn_speedUp);
        assertEquals(-1, cfg("ab_step"));
        assertEquals(-1, cfg("bf_a"));
        assertEquals(null, sent("setting_data_change_speed"));
        assertFalse(view(R.id.seekBarRepNum).isEnabled());
        assertFalse(view(R.id.seekBarRepeatSequent).isEnabled());
        assertFalse(view(R.id.seekBarSleepSpan).isEnabled());
        assertFalse(view(R.id.btn_sleep_more).isEnabled());
        // Confirming the dialog closes it and starts the upgrade screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(UpdateProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
