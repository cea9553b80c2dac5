/*
 * Builds a settings screen for playback: onCreate reads the "setting_bundle" extra from the
 * launching intent, loads stored values from the PlayDataStore singleton into each widget, and
 * attaches a listener to each control, most of them classes from app.listeners that are given this
 * activity. Speed and pitch are not stored here; their buttons broadcast change requests, and the
 * SpeedPitchReceiver, registered at the end of onCreate and unregistered in onDestroy, redraws the
 * two labels when a setting_data_has_changed_* broadcast arrives. The inner step listeners write
 * their values straight back to the config store and refresh one label each, within fixed bounds.
 * The expireSeconds field gates much of the screen: when it is 1, several controls are disabled
 * and the inner listeners only show a message.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.dialog.BaseDialog;
import app.datastore.PlayDataStore;
import app.listeners.AlbumRepeatSeekListener;
import app.listeners.BackgroundPauseSwitchListener;
import app.listeners.FinishClickListener;
import app.listeners.NetTypeInnerListener;
import app.listeners.NetTypeOuterListener;
import app.listeners.NotifySwitchListener;
import app.listeners.ProgressSnapSeekListener;
import app.listeners.RepeatCountLongClick;
import app.listeners.RepeatCountSeekListener;
import app.listeners.RepeatMaxDoubler;
import app.listeners.RepeatSpanCheckListener;
import app.listeners.SeekBackCheckListener;
import app.listeners.SeekSegmentCheckListener;
import app.listeners.SeekStepListener;
import app.listeners.SettingSeekBarListener;
import app.listeners.SleepPercentEditListener;
import app.listeners.SleepQuitSeekListener;
import app.listeners.SleepQuitSwitchListener;
import app.listeners.SleepSpanEditListener;
import app.listeners.SleepSpanSeekListener;
import app.listeners.SleepMoreSwitchListener;
import app.listeners.AbSleepSwitchListener;
import app.listeners.SleepAdjustSwitchListener;
import app.listeners.MarkMuchSeekListener;
import app.listeners.RepeatSequentSeekListener;
import app.listeners.VolAsCmdCheckListener;
import app.listeners.KeepScreenOnCheckListener;
import app.listeners.FlagSettingListener;
import app.listeners.TitleLongClickListener;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SeekBarWithText;

import app.datastore.BaseActivity;

import per.goweii.actionbarex.ActionBarEx;

/**
 * Inner listener classes are non-static and read activity, prefs, expireSeconds, abStep and
 * segStep from the enclosing instance, so they rely on onCreate having set these before any click.
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Set to this in onCreate; the inner classes use it as the Context for findViewById,
	 * sendBroadcast and messages.
	 */
	public SettingActivity activity ;
	/**
	 * Null until onCreate assigns the PlayDataStore singleton; every read and write of settings on
	 * this screen goes through it.
	 */
	public PlayDataStore prefs = null;

	public int unusedCount = 0;

	/**
	 * Copied from the intent extra intent_extra_expire. A value of 0 hides the tip view and skips
	 * the dialog, and 1 disables controls and blocks the inner listeners. Any other nonzero value
	 * shows the tip and dialog without disabling anything.
	 */
	public int expireSeconds = 0;
    /**
     * Order matters here: the content view must be set before any findViewById, and prefs must be
     * assigned before the first getConfigInt call; the receiver is registered last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		ActionBarEx abcSetting = (ActionBarEx)this.findViewById(R.id.setting_content_abc);
		TextView abcTittle=(TextView)abcSetting.getView(R.id.abc_common_title);
		abcTittle.setOnLongClickListener(new TitleLongClickListener(this));
		abcTittle.setText("设置");
		View viewMenuMore = this.findViewById(R.id.btn_menu_more);
		if(viewMenuMore!=null) viewMenuMore.setVisibility(View.INVISIBLE);
		abcSetting.getView(R.id.btn_menu_quit)
				 .setOnClickListener(new FinishClickListener(this));
		activity = this;
		prefs = PlayDataStore.getInstance();
		// The intent must carry the setting_bundle extra, since getBundleExtra would otherwise
		// return null and the getInt call would throw; a missing intent_extra_expire key reads as
		// 0.
		expireSeconds = this.getIntent().getBundleExtra("setting_bundle").getInt("intent_extra_expire");

		TextView tv_vip = (TextView)this.findViewById(R.id.tv_setting_tip);
		if(tv_vip!=null){
			// The tip is shown for any nonzero expireSeconds, not only for 1.
			tv_vip.setVisibility(expireSeconds!=0?View.VISIBLE:View.INVISIBLE);
		}

		Bundle settingBundle = this.getIntent().getBundleExtra("setting_bundle");
		// Speed and pitch arrive as hundredths, so 150 is shown below as "x1.5"; a missing key
		// reads 0 and shows "x0.0".
		int speed=settingBundle.getInt("setting_speed");
		int pitch=settingBundle.getInt("setting_pitch");

		//设置界面对于变速变调的控制
		SpeedPitchClickListener speedPitchClick= new SpeedPitchClickListener();
		// One listener serves all six speed and pitch views and tells them apart by view id, so
		// tapping a value label is handled by the same code as the buttons.
		ImageButton btnSpeedUp = (ImageButton)this.findViewById(R.id.btn_speedUp);
		btnSpeedUp.setOnClickListener(speedPitchClick);
		ImageButton btnSpeedDown = (ImageButton)this.findViewById(R.id.btn_speedDown);
		btnSpeedDown.setOnClickListener(speedPitchClick);
		TextView tvSpeedInfo = (TextView)this.findViewById(R.id.tv_speedinfo);
		tvSpeedInfo.setOnClickListener(speedPitchClick);
		tvSpeedInfo.setText(String.format("x%.1f", (speed/100.0f)));

		ImageButton btnPitchUp = (ImageButton)this.findViewById(R.id.btn_pitchUp);
		btnPitchUp.setOnClickListener(speedPitchClick);
		ImageButton btnPitchDown = (ImageButton)this.findViewById(R.id.btn_pitchDown);
		btnPitchDown.setOnClickListener(speedPitchClick);
		TextView tvPitchInfo = (TextView)this.findViewById(R.id.tv_pitchinfo);
		tvPitchInfo.setOnClickListener(speedPitchClick);
		tvPitchInfo.setText(String.format("x%.1f", (pitch/100.0f)));

		// Loads the stored step, replacing the field's initial 100, with 200 when the key is
		// absent; the click listener keeps changing this same field.
		abStep = prefs.getConfigInt("ab_step", 200);
		AbStepClickListener abStepClick = new AbStepClickListener();
		ImageButton btnAbStepDown = (ImageButton)this.findViewById(R.id.btn_abStepDown);
		btnAbStepDown.setOnClickListener(abStepClick);
		ImageButton btnAbStepUp = (ImageButton)this.findViewById(R.id.btn_abStepUp);
		btnAbStepUp.setOnClickListener(abStepClick);
		TextView abStepInfo = (TextView)this.findViewById(R.id.tv_abStepInfo);
		abStepInfo.setOnClickListener(abStepClick);
		abStepInfo.setText(String.format("%d ms", abStep));

		// Same pattern as abStep, with a default of 150 that a tap on the label also restores.
		segStep = prefs.getConfigInt("seg_step", 150);
		SegStepClickListener segStepClick = new SegStepClickListener();
		ImageButton btnSegStepDown = (ImageButton)this.findViewById(R.id.btn_segStepDown);
		btnSegStepDown.setOnClickListener(segStepClick);
		ImageButton btnSegStepUp = (ImageButton)this.findViewById(R.id.btn_segStepUp);
		btnSegStepUp.setOnClickListener(segStepClick);
		TextView segStepInfo = (TextView)this.findViewById(R.id.tv_segStepInfo);
		segStepInfo.setOnClickListener(segStepClick);
		segStepInfo.setText(String.format("%d ms", segStep));

		// bf a , b of af
		BfAfOffsetClickListener bfAfClick = new BfAfOffsetClickListener();
		ImageButton btnBfAup = (ImageButton)this.findViewById(R.id.btn_bf_a_up);
		btnBfAup.setOnClickListener(bfAfClick);
		ImageButton btnBfAdown = (ImageButton)this.findViewById(R.id.btn_bf_a_down);
		btnBfAdown.setOnClickListener(bfAfClick);
		ImageButton btnAfBup = (ImageButton)this.findViewById(R.id.btn_af_b_up);
		btnAfBup.setOnClickListener(bfAfClick);
		ImageButton btnAfBdown = (ImageButton)this.findViewById(R.id.btn_af_b_down);
		btnAfBdown.setOnClickListener(bfAfClick);
		// bf_a and af_b are read here only to fill the labels; the click listener rereads the
		// store on each press rather than keeping them in fields.
		int valueA = prefs.getConfigInt("bf_a", 200);
		int valueB = prefs.getConfigInt("af_b", 200);
		TextView tvBfa = (TextView)this.findViewById(R.id.tv_bf_a);
		tvBfa.setOnClickListener(bfAfClick);
		TextView tvAfB = (TextView)this.findViewById(R.id.tv_af_b);
		tvAfB.setOnClickListener(bfAfClick);
		tvBfa.setText("" + valueA + "ms");
		tvAfB.setText("" + valueB + "ms");

		// seg no voice
		NoVoiceClickListener noVoiceClick = new NoVoiceClickListener();
		ImageButton btnNvUp = (ImageButton)this.findViewById(R.id.btn_seg_no_voice_up);
		btnNvUp.setOnClickListener(noVoiceClick);
		ImageButton btnNvDown = (ImageButton)this.findViewById(R.id.btn_seg_no_voice_down);
		btnNvDown.setOnClickListener(noVoiceClick);
		// Reads the silence span in ms; the click listener keeps it between 200 and 900.
		int valueNV = (int)prefs.getConfigInt("no_voice_time_span", 600);
		TextView tvNV = (TextView)this.findViewById(R.id.tv_seg_no_voice);
		tvNV.setOnClickListener(noVoiceClick);
		tvNV.setText("" + valueNV + "ms");

		SeekBar repNumBar=(SeekBar)this.findViewById(R.id.seekBarRepNum);
		// The repeat count comes from the per-file extra of the last played file when that holds a
		// positive count. Otherwise it comes from the global last_repeat_cnt_setting, which
		// defaults to 3.
		String url = prefs.getPlayInfo("last_file");

		PlayDataStore.PlaybackExtra lastext =  prefs.getExtra(url);
		int lastRepCnt;
		if(lastext!=null && lastext.repeatCount > 0) {
			lastRepCnt = lastext.repeatCount;
		} else {
			lastRepCnt = prefs.getConfigInt("last_repeat_cnt_setting", 3);//3 default
		}
		int max = (int)repNumBar.getMax();
		// The layout's own max is replaced by the stored maximum, default 100, and it must be
		// applied before setProgress so that a larger count is not clamped to the old range.
		max = prefs.getConfigInt("last_repeat_cnt_max", 100);
		repNumBar.setMax(max);
		repNumBar.setProgress(lastRepCnt);
		// Reading the progress back gives the value after SeekBar clamps it into 0..max; for
		// example, a stored count of 150 with max 100 becomes 100.
		lastRepCnt = repNumBar.getProgress();

		TextView tvRepNum = (TextView)this.findViewById(R.id.tv_repeat_num);
		// The label shows progress over maximum, for example "3 / 100".
		tvRepNum.setText(String.format("%d / %d", repNumBar.getProgress(), max));

		CheckBox cb_apply_repeat_cnt = this.findViewById(R.id.check_apply_repeat);
		// The box ends up checked only when the last file's extra exists and has a positive repeat
		// count, matching the source chosen for lastRepCnt above.
		cb_apply_repeat_cnt.setChecked(false);
		if(lastext!=null) {
			cb_apply_repeat_cnt.setChecked(lastext.repeatCount > 0);
		}
		lastRepCnt = repNumBar.getProgress();
		tvRepNum = (TextView)this.findViewById(R.id.tv_repeat_num);
		repNumBar=(SeekBar)this.findViewById(R.id.seekBarRepNum);
		cb_apply_repeat_cnt = this.findViewById(R.id.check_apply_repeat);
		// With expireSeconds equal to 1, the repeat controls are disabled and get no listeners at
		// all. Otherwise the label tap, label long press, bar changes and checkbox each get one.
		if(expireSeconds==1){
			//体验版
			tvRepNum.setEnabled(false);
			repNumBar.setEnabled(false);
			cb_apply_repeat_cnt.setEnabled(false);
		}else {
			RepeatMaxDoubler maxDoubler = new RepeatMaxDoubler(this, repNumBar);
			tvRepNum.setOnClickListener(maxDoubler);

			//显示最大次数对话框输入
			RepeatCountLongClick maxLongClick = new RepeatCountLongClick(this, repNumBar);
			tvRepNum.setOnLongClickListener(maxLongClick);
			//监听循环设置变化
			RepeatCountSeekListener repeatCountListener =
					new RepeatCountSeekListener(this, cb_apply_repeat_cnt, repNumBar);
			repNumBar.setOnSeekBarChangeListener(repeatCountListener);
			SeekSegmentCheckListener segRepeatCheck =
					new SeekSegmentCheckListener(this, repNumBar);
			//监听段循环使能
			cb_apply_repeat_cnt.setOnCheckedChangeListener(segRepeatCheck);
		}





        SeekBar repeatCntBar = (SeekBar)findViewById(R.id.seekBarRepeatSequent);
		if(expireSeconds==1){
			//体验版
			repeatCntBar.setEnabled(false);
		}
		// The listener is attached before setProgress, so if the stored value differs from the
		// current progress, it also receives that programmatic change.
		RepeatSequentSeekListener repeatCntListener = new RepeatSequentSeekListener(this, repeatCntBar);
        repeatCntBar.setOnSeekBarChangeListener(repeatCntListener);
		int repCnt = prefs.getConfigInt("seg_repeat_sequent", 1);
		repeatCntBar.setProgress(repCnt);

        CheckBox repeatSpanCheck = (CheckBox)this.findViewById(R.id.check_seg_span);
        // Boolean options are stored as ints, with 1 meaning checked; the default of 1 starts this
        // box checked.
        int check_repeat_span = this.prefs.getConfigInt("check_seg_repeat_span", 1);
        repeatSpanCheck.setChecked(check_repeat_span==1);
        RepeatSpanCheckListener repeatSpanListener = new RepeatSpanCheckListener(this);
        repeatSpanCheck.setOnCheckedChangeListener(repeatSpanListener);

		SeekBar seekStepBar=(SeekBar)this.findViewById(R.id.seekBarSeekStep);
		SeekStepListener seekStepListener = new SeekStepListener(this, seekStepBar);
		seekStepBar.setOnSeekBarChangeListener( seekStepListener );
		// The step is stored in ms but the bar counts seconds, so integer division drops the
		// remainder: 5000 gives 5 and 7500 gives 7.
		seekStepBar.setProgress( (int)( prefs.getConfigInt("last_seek_step", 5000)/1000 ) );//秒

		CheckBox checkSeekBack = (CheckBox)this.findViewById(R.id.check_seek_bf_seg);
		int check_seek_back = this.prefs.getConfigInt("last_check_seek_back", 1);
		checkSeekBack.setChecked(check_seek_back==1);
		SeekBackCheckListener seekBackListener = new SeekBackCheckListener(this);
		checkSeekBack.setOnCheckedChangeListener(seekBackListener);

		SeekBar sleepSpanBar=(SeekBar)this.findViewById(R.id.seekBarSleepSpan);
		Button sleepMoreValue=(Button)this.findViewById(R.id.btn_sleep_more);
		EditText editSleepMore=(EditText)this.findViewById(R.id.edit_sleep_more);
		Button sleepAbjVlue = (Button)this.findViewById(R.id.btn_sleep_abjust);
		EditText editSleepAbjust=(EditText)this.findViewById(R.id.edit_sleep_abjust);
		if(expireSeconds==1){
			//体验版
			sleepSpanBar.setEnabled(false);
			sleepMoreValue.setEnabled(false);
			sleepAbjVlue.setEnabled(false);
			editSleepAbjust.setEnabled(false);
		}
		//设置睡眠时长
		SleepSpanSeekListener sleepSpanBarLis = new SleepSpanSeekListener(this,sleepSpanBar,editSleepMore);
        SleepMoreSwitchListener sleepMoreSwitchLis;
		SleepAdjustSwitchListener sleepAbjustSwitchLis;
		sleepSpanBar.setOnSeekBarChangeListener(sleepSpanBarLis);
		Switch switchSleep = (Switch)this.findViewById(R.id.switch_sleep_more);
		// last_sleep_span is stored in ms and converted to seconds. Above 30 seconds, the switch
		// turns on and the bar widens to 300; otherwise the bar stays at 30. For example, 45000 ms
		// gives 45, the switch on and a max of 300.
		int lastSleepTime = prefs.getConfigInt("last_sleep_span", 0)/1000;
		switchSleep.setChecked(lastSleepTime>30);
		sleepSpanBar.setMax(lastSleepTime>30?300:30);
		switchSleep.setOnClickListener(sleepMoreSwitchLis=new SleepMoreSwitchListener(switchSleep,sleepSpanBar));
		// Progress is set after setMax and after the listener is attached, so a value above 30 is
		// not clamped and the listener sees the initial value.
		sleepSpanBar.setProgress(lastSleepTime);

        //AB播放时睡眠使能
		Switch switchAbSleep = (Switch)this.findViewById(R.id.switch_ab_sleep);
		// This flag, like the adjust, notify and background pause flags, is read with getPrefInt
		// rather than getConfigInt; a value of 1 turns the switch on.
		int lastAbSleep = prefs.getPrefInt("last_sleep_when_ab", 0);
		switchAbSleep.setChecked(lastAbSleep==1);
		AbSleepSwitchListener abSleepSwitchLis=new AbSleepSwitchListener(this, switchAbSleep);
		switchAbSleep.setOnClickListener(abSleepSwitchLis);
		//结合句子长度计算睡眠

		Switch switchAbjust = (Switch)this.findViewById(R.id.switch_sleep_abjust);
		int lastAbjust = prefs.getPrefInt("last_sleep_ab_just", 0);
		switchAbjust.setChecked(lastAbjust==1);
		sleepAbjustSwitchLis=new SleepAdjustSwitchListener(this, switchAbjust, sleepMoreValue, editSleepMore,
				sleepAbjVlue, editSleepAbjust);
		switchAbjust.setOnClickListener(sleepAbjustSwitchLis);
		// With the adjust flag at 1, the percent button and field are visible and the plain sleep
		// button and field are gone; with 0 it is the reverse.
		sleepMoreValue.setVisibility(lastAbjust==1?View.GONE:View.VISIBLE);
		editSleepMore.setVisibility(lastAbjust==1?View.GONE:View.VISIBLE);
		sleepAbjVlue.setVisibility(lastAbjust==0?View.GONE:View.VISIBLE);
		editSleepAbjust.setVisibility(lastAbjust==0?View.GONE:View.VISIBLE);

		// The field shows the raw stored ms value, while the bar above shows seconds.
		editSleepMore.setText(""+prefs.getConfigInt("last_sleep_span", 0));
		sleepMoreValue.setOnClickListener(new SleepSpanEditListener(this,editSleepMore,sleepSpanBar));


		// The percentage field defaults to 100 when nothing is stored.
		editSleepAbjust.setText(""+prefs.getConfigInt("last_sleep_adjust_perc", 100));
		sleepAbjVlue.setOnClickListener(new SleepPercentEditListener(this, editSleepAbjust));


        SeekBar markMuchBar = (SeekBar)this.findViewById(R.id.seekBarMarkMuch);
		MarkMuchSeekListener markMuchLis = new MarkMuchSeekListener(this, markMuchBar);
		markMuchBar.setOnSeekBarChangeListener(markMuchLis);
		int markMuch = prefs.getConfigInt("mark_seg_repeat_much", 10);
		TextView tvMarkMuch = (TextView)this.findViewById(R.id.tv_mark_much);
		// The value is stored in tenths, so 10 shows "1.0" and 15 shows "1.5"; the bar itself
		// holds the raw tenths.
		tvMarkMuch.setText(String.format("%.1f", (markMuch*1.0/10.0)) );
		markMuchBar.setProgress( markMuch );

		SeekBar albumRepeatBar = (SeekBar)this.findViewById(R.id.seekBarAlbumRepeatCnt);
		AlbumRepeatSeekListener arsListener = new AlbumRepeatSeekListener(this,albumRepeatBar);
		albumRepeatBar.setOnSeekBarChangeListener(arsListener);
		// The default album repeat count is 1; the label and the bar both show the raw count.
		int albumRepeat = prefs.getConfigInt("album_repeat_cnt", 1);
		TextView tvAlbumRepeatCnt = (TextView)this.findViewById(R.id.tv_album_repeat_much);
		tvAlbumRepeatCnt.setText((""+albumRepeat));
		albumRepeatBar.setProgress(albumRepeat);

		Switch notifySwitch = (Switch)this.findViewById(R.id.switch_notify);
		// Notifications default to on (1) when no value is stored.
		int lastNotifySwitch = prefs.getPrefInt("last_notify_switch", 1);
		notifySwitch.setChecked(lastNotifySwitch==1);
		NotifySwitchListener notifySwitchLis=new NotifySwitchListener(this);
		notifySwitch.setOnCheckedChangeListener(notifySwitchLis);

		// value is reused for the next checkbox; both flags default to 0, which leaves the box
		// unchecked.
		int value = prefs.getConfigInt("vol_as_cmd", 0);
		CheckBox chkVolAsCmd = (CheckBox)this.findViewById(R.id.check_vol_as_cmd);
		chkVolAsCmd.setChecked(value==1);
		VolAsCmdCheckListener volAsCmdLis = new VolAsCmdCheckListener(this);
		chkVolAsCmd.setOnCheckedChangeListener(volAsCmdLis);

		value = prefs.getConfigInt("screen_on", 0);
		CheckBox checkScreen = (CheckBox)this.findViewById(R.id.check_keep_screen_on);
		checkScreen.setChecked(value==1);
		KeepScreenOnCheckListener screenOnLis = new KeepScreenOnCheckListener(this);
		checkScreen.setOnCheckedChangeListener(screenOnLis);



        Switch switchSleepQuitTime = (Switch)this.findViewById(R.id.switch_sleep_quit_time);
		AppCompatSeekBar seekBarQuitTime = (AppCompatSeekBar) findViewById(R.id.seekBarQuitTime);
		TextView quitTimeSpan = (TextView)this.findViewById(R.id.tv_sleep_quit_time);
		// The quit timer state comes from the singleton's pendingCount and maxCount fields, not
		// from a stored key; the switch is on only when pendingCount is exactly 1.
		boolean isPendingPlay = PlayDataStore.getInstance().pendingCount==1;
		switchSleepQuitTime.setChecked(isPendingPlay);
		// The views are only made visible here; when the timer is off, they keep whatever
		// visibility the layout gives them.
		if(isPendingPlay){
			seekBarQuitTime.setVisibility(View.VISIBLE);
			quitTimeSpan.setVisibility(View.VISIBLE);
		}
		// maxCount is shown as minutes and is also used directly as the bar's progress.
		quitTimeSpan.setText(""+PlayDataStore.getInstance().maxCount+" 分钟");
		seekBarQuitTime.setProgress(PlayDataStore.getInstance().maxCount);
		switchSleepQuitTime.setOnCheckedChangeListener(new SleepQuitSwitchListener(this, seekBarQuitTime, quitTimeSpan));
		seekBarQuitTime.setOnSeekBarChangeListener(new SleepQuitSeekListener(this, quitTimeSpan));

		Switch switchBackgroundPause = (Switch)this.findViewById(R.id.switch_background_pause);
		switchBackgroundPause.setChecked(prefs.getPrefInt("last_background_pause", 0)==1);
		switchBackgroundPause.setOnClickListener( new BackgroundPauseSwitchListener(this, switchBackgroundPause));

		// These bars read the same bf_a and af_b keys as the button-driven text views above.
		int defOffset = prefs.getConfigInt("bf_a", 200);
        // Bar A snaps its progress through ProgressSnapSeekListener, while bar B uses
        // SettingSeekBarListener. updateText is called after setProgress so that each label shows
        // the loaded value.
        SeekBarWithText seekBarPlayOffsetA = (SeekBarWithText)this.findViewById(R.id.seekBarPlayOffsetA);
        seekBarPlayOffsetA.setProgress( defOffset );
        seekBarPlayOffsetA.updateText();
        seekBarPlayOffsetA.setOnSeekBarChangeListener(new ProgressSnapSeekListener(this, seekBarPlayOffsetA));//change progress

        defOffset = prefs.getConfigInt("af_b", 200);
        SeekBarWithText seekBarPlayOffsetB = (SeekBarWithText)this.findViewById(R.id.seekBarPlayOffsetB);
        seekBarPlayOffsetB.setProgress( defOffset );
        seekBarPlayOffsetB.updateText();
        seekBarPlayOffsetB.setOnSeekBarChangeListener( new SettingSeekBarListener(this,seekBarPlayOffsetB) );

        TextView tvNetUrl1 = (TextView)this.findViewById(R.id.tv_net_url_1);
        TextView tvNetUrl2 = (TextView)this.findViewById(R.id.tv_net_url_2);
		TextView tvNetRnUrl = (TextView)this.findViewById(R.id.tv_net_url_show);

		// Type 0 shows the inner network label and any other value shows the outer one; with
		// nothing stored, the default of 1 selects outer.
		tvNetRnUrl.setText(prefs.getConfigInt("last_net_url_type", 1)==0?"已选内网":"已选外网");
		tvNetUrl1.setOnClickListener(new NetTypeInnerListener(this,tvNetRnUrl));
		tvNetUrl2.setOnClickListener(new NetTypeOuterListener(this,tvNetRnUrl));



		//显示提示
		if(expireSeconds!=0) {
			// The dialog is shown for any nonzero expireSeconds, and each findViewById result is
			// null-checked before its text is set. The OK button leads to ToastOkListener, while
			// the quit button gets FlagSettingListener.
			final BaseDialog dialog = new BaseDialog(this, R.layout.vip_tip_toast, 300, 180, true);
			TextView txtContent =  dialog.findViewById(R.id.ToastContent);
			if(txtContent!=null){
				txtContent.setText("提示");
			}
			txtContent =  dialog.findViewById(R.id.ToastContentSub);
			if(txtContent!=null){
				txtContent.setText("体验时间结束，部分设置不可用\n升级为Pro版后解锁全部设置");
			}
			txtContent =  dialog.findViewById(R.id.toast_ok);
			if(txtContent!=null){
				txtContent.setText("升级为Pro版");
			}
			dialog.bindButton(R.id.toast_ok , new ToastOkListener(activity, dialog));
			dialog.bindButton(R.id.toast_quit, new FlagSettingListener(dialog));
			dialog.show();
		}
		//变化接受器
		IntentFilter filter = new IntentFilter();
		// These are the setting_data_has_changed_* actions, not the setting_data_change_* requests
		// that the click listener sends. The labels therefore change only when some component
		// answers with a has_changed broadcast.
		filter.addAction("setting_data_has_changed_speed");
		filter.addAction("setting_data_has_changed_pitch");
		receiver = new SpeedPitchReceiver();
		registerReceiver(receiver, filter);
    }




	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreate did not reach registration.
		if( receiver != null ) unregisterReceiver( receiver );
	}
	/**
	 * Assigned at the end of onCreate; the same instance must be passed to unregisterReceiver.
	 */
	public SpeedPitchReceiver receiver;
	
	/**
	 * Maps each view to an action and a delta. Speed views send setting_data_change_speed with
	 * setting_speed, and pitch views fall into the default branch and send
	 * setting_data_change_pitch with setting_pitch. Label taps send 0.
	 */
	public final class SpeedPitchClickListener implements View.OnClickListener {
		/*
		*
		* 手动设置速度, speed+  1 或者 speed-(-1),其它值为设置默认值
		 */
		@Override
		public final void onClick(View v) {
			// The gate runs before any broadcast, so with expireSeconds equal to 1 nothing is
			// sent.
			if(expireSeconds==1){
				//体验版
				AppUtil.showMessage(activity,"部分设置为体验功能 请升级为Pro版");
				return;
			}
			Intent intent = new Intent();
			String action = "setting_data_change_speed";
			String key = "setting_speed";
			switch (v.getId()){
				case R.id.btn_speedDown:
					intent.setAction(action);
					intent.putExtra(key, -1);
					activity.sendBroadcast(intent);
					break;
				case R.id.btn_speedUp:
					intent.setAction(action);
					intent.putExtra(key, 1);
					activity.sendBroadcast(intent);
					break;
				case R.id.tv_speedinfo:
					intent.setAction(action);
					intent.putExtra(key, 0);
					activity.sendBroadcast(intent);
					break;
				// In this branch, ids are compared with if chains instead of cases, and the intent
				// is broadcast after the chain.
				default:
					action = "setting_data_change_pitch";
					key = "setting_pitch";
					if(v.getId() == R.id.btn_pitchDown) {
						intent.setAction(action);
						intent.putExtra(key, -1);
					}
					else if(v.getId() == R.id.btn_pitchUp) {
						intent.setAction(action);
						intent.putExtra(key, 1);
					}
					else if(v.getId() == R.id.tv_pitchinfo){
						intent.setAction(action);
						intent.putExtra(key, 0);
					}
					activity.sendBroadcast(intent);
					break;
			}
		}
	}
	
	/**
	 * Updates the two labels from broadcasts, looking them up by id each time rather than holding
	 * references.
	 */
	public final class SpeedPitchReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			 String action = intent.getAction();
			 if(action.equals("setting_data_has_changed_speed")) {
		            // The value is in hundredths and is formatted as in onCreate, so 120 shows
		            // "x1.2"; a missing extra shows "x0.0".
		            int speed = intent.getIntExtra("setting_speed", 0);
			  	TextView speedinfo = (TextView)activity.findViewById(R.id.tv_speedinfo);
			  	speedinfo.setText(String.format("x%.1f", (speed/100.0f)));
			  	return;
			 }
			 if(action.equals("setting_data_has_changed_pitch")) {
		           int pitch = intent.getIntExtra("setting_pitch", 0);
			  	TextView pitchinfo = (TextView)activity.findViewById(R.id.tv_pitchinfo);
			  	pitchinfo.setText(String.format("x%.1f", (pitch/100.0f)));
			  	return;
			 }
		}
		
	}
	/**
	 * Starts at 100, but onCreate overwrites it from ab_step before any click can arrive.
	 */
	public int abStep = 100;
	public final class AbStepClickListener implements View.OnClickListener{

		@Override
		public final void onClick(View v) {
			if(expireSeconds==1){
				//体验版
				AppUtil.showMessage(activity,"部分设置为体验功能 请升级为Pro版");
				return;
			}
			// Each branch checks a different id, so at most one applies per click.
			TextView tvAbStepInfo = (TextView)activity.findViewById(R.id.tv_abStepInfo);
			if(v.getId() == R.id.btn_abStepDown){
				// Down stops at 50: from 100, one press gives 50 and a further press returns early
				// without saving. Up stops at 1500 the same way, so a step that starts on a
				// multiple of 50 stays one, between 50 and 1500.
				if(abStep <= 50) return;
				abStep -= 50;
				// The value is saved as a decimal string, which onCreate reads back with
				// getConfigInt.
				prefs.setConfig("ab_step", ""+abStep);
				tvAbStepInfo.setText( String.format("%d ms", abStep) );
			}
			if(v.getId() == R.id.btn_abStepUp){
				if(abStep >= 1500) return;
				abStep += 50;
				prefs.setConfig("ab_step", ""+abStep);
				tvAbStepInfo.setText( String.format("%d ms", abStep) );
			}
			if(v.getId() == R.id.tv_abStepInfo){
				abStep = 200;
				prefs.setConfig("ab_step", ""+abStep);
				tvAbStepInfo.setText( String.format("%d ms", abStep) );
			}
		}
	}
	
	/**
	 * Replaced in onCreate from seg_step. The listener keeps it between 50 and 1500 in steps of
	 * 50, and a tap on the label resets it to 150.
	 */
	public int segStep = 150;
	public final class SegStepClickListener implements View.OnClickListener{

		@Override
		public final void onClick(View v) {
			if(expireSeconds==1){
				//体验版
				AppUtil.showMessage(activity,"部分设置为体验功能 请升级为Pro版");
				return;
			}
			TextView segStepInfo = (TextView)activity.findViewById(R.id.tv_segStepInfo);
			if(v.getId() == R.id.btn_segStepDown){
				if(segStep <= 50) return;
				segStep -= 50;
				prefs.setConfig("seg_step", ""+segStep);
				segStepInfo.setText( String.format("%d ms", segStep) );
			}
			if(v.getId() == R.id.btn_segStepUp){
				if(segStep >= 1500) return;
				segStep += 50;
				prefs.setConfig("seg_step", ""+segStep);
				segStepInfo.setText( String.format("%d ms", segStep) );
			}
			if(v.getId() == R.id.tv_segStepInfo){
				segStep = 150;
				prefs.setConfig("seg_step", ""+segStep);
				segStepInfo.setText( String.format("%d ms", segStep) );
			}
		}
	}

	/**
	 * Unlike the step listeners, this one keeps no field: each press rereads no_voice_time_span
	 * from the store, adjusts it by 50 and saves it.
	 */
	public final class NoVoiceClickListener implements View.OnClickListener{

		@Override
		public final void onClick(View v) {
			if(expireSeconds==1){
				//体验版
				AppUtil.showMessage(activity,"部分设置为体验功能 请升级为Pro版");
				return;
			}
			if(v.getId() == R.id.btn_seg_no_voice_up){
				int value = (int)prefs.getConfigInt("no_voice_time_span", 600);
				// Up is refused when the result would pass 900, and down when it would fall below
				// 200; for example, 850 goes to 900 and then stops. A stored value outside the
				// range can only move toward it, so 950 can go down to 900 but not up.
				if(value+50>900) return;
				value += 50;
				prefs.setConfig("no_voice_time_span", ""+value);
				TextView tvOutput = (TextView)activity.findViewById(R.id.tv_seg_no_voice);
				tvOutput.setText( "" + value + "ms" );
			}
			if(v.getId() == R.id.btn_seg_no_voice_down){
				int value = (int)prefs.getConfigInt("no_voice_time_span", 600);
				if(value-50<200) return;
				value -= 50;
				prefs.setConfig("no_voice_time_span", ""+value);
				TextView tvOutput = (TextView)activity.findViewById(R.id.tv_seg_no_voice);
				tvOutput.setText( "" + value + "ms" );
			}
			if(v.getId() == R.id.tv_seg_no_voice){
				// A tap on the label restores 600 without reading the current value.
				prefs.setConfig("no_voice_time_span", ""+600);
				TextView tvOutput = (TextView)activity.findViewById(R.id.tv_seg_no_voice);
				tvOutput.setText( "" + "600ms" );
			}
		}
	}



	/**
	 * Handles both offsets with the same rule: each press rereads bf_a or af_b, moves it by 50
	 * within 0..600, saves it and refreshes only its own label.
	 */
	public final class BfAfOffsetClickListener implements View.OnClickListener{

		@Override
		public final void onClick(View v) {
			if(expireSeconds==1){
				//体验版
				AppUtil.showMessage(activity,"部分设置为体验功能 请升级为Pro版");
				return;
			}
			if(v.getId() == R.id.btn_bf_a_up){
				int value = (int)prefs.getConfigInt("bf_a", 200);
				// For example, 550 goes to 600 and the next up press is refused; 50 goes to 0 and
				// the next down press is refused.
				if(value+50>600) return;
				value += 50;
				prefs.setConfig("bf_a", ""+value);
				TextView tvOutput = (TextView)activity.findViewById(R.id.tv_bf_a);
				tvOutput.setText( "" + value + "ms" );
			}
			if(v.getId() == R.id.btn_bf_a_down){
				int value = (int)prefs.getConfigInt("bf_a", 200);
				if(value-50<0) return;
				value -= 50;
				prefs.setConfig("bf_a", ""+value);
				TextView tvOutput = (TextView)activity.findViewById(R.id.tv_bf_a);
				tvOutput.setText( "" + value + "ms" );
			}

			if(v.getId() == R.id.btn_af_b_up){
				int value = (int)prefs.getConfigInt("af_b", 200);
				if(value+50>600) return;
				value += 50;
				prefs.setConfig("af_b", ""+value);
				TextView tvOutput = (TextView)activity.findViewById(R.id.tv_af_b);
				tvOutput.setText( "" + value + "ms" );
			}
			if(v.getId() == R.id.btn_af_b_down){
				int value = (int)prefs.getConfigInt("af_b", 200);
				if(value-50<0) return;
				value -= 50;
				prefs.setConfig("af_b", ""+value);
				TextView tvOutput = (TextView)activity.findViewById(R.id.tv_af_b);
				tvOutput.setText( "" + value + "ms" );
			}
			// Label taps reset either offset to 200, the same default that onCreate uses.
			if(v.getId() == R.id.tv_bf_a){
				prefs.setConfig("bf_a", ""+200);
				TextView tvOutput = (TextView)activity.findViewById(R.id.tv_bf_a);
				tvOutput.setText( "" + "200ms" );
			}
			if(v.getId() == R.id.tv_af_b){
				prefs.setConfig("af_b", ""+200);
				TextView tvOutput = (TextView)activity.findViewById(R.id.tv_af_b);
				tvOutput.setText( "" + "200ms" );
			}

		}
	}
	
}
