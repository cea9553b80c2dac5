package com.example.ffmpeg_test;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import app.binding.PlayerLayoutBinding;
import app.datastore.PlayDataStore;
import app.listeners.AlbumShareClick;
import listeners.FileListLongClickListener;
import app.listeners.HomeFragmentClickListener;
import listeners.LyricSizeListener;
import listeners.MainTitleLongClick;
import app.listeners.NoOpLongClick;
import app.listeners.PickerLongClickListener;
import app.listeners.RepeatPickerListener;
import listeners.ShowFolderClickListener;
import app.listeners.SpeedPickerListener2;
import app.listeners.SuperPlayerMessageRunnable;
import listeners.SwitchFourClick;
import listeners.SwitchThreeClick;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.CustomImgTextButton;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import per.goweii.actionbarex.ActionBarEx;

public class HomeFragment extends androidx.fragment.app.m_2 {

	/**
	 * Each receiver is kept in a field because unregistering must pass the same instance that was
	 * registered.
	 */
	public FileActionReceiver fileActionReceiver;
	public HeadsetPlugReceiver headsetReceiver;
	public PlayerInfoReceiver noisyReceiver;
	public PauseReceiver alarmReceiver;
	public PlaybackReceiver volumeReceiver;
	public AlbumReceiver albumReceiver;
	public ActionReceiver appEventReceiver;
	public String albumName;
	public PlayerLayoutBinding binding;
	public ConstraintLayout rootLayout;
	public TextView fileNameView;
	public HomeController homeController;
	public boolean firstShow = true;
	/**
	 * player and preferences stay null until J assigns them. The numeric fields below keep these
	 * defaults only until J loads the stored settings.
	 */
	public PlayerManager player = null;
	public int state = 0;
	public MyPlayer myPlayer = new MyPlayer();
	public String pendingPath = null;
	public int seekStepMs = 5000;
	public int sleepSpan = 0;
	public int playbackSpeed = 100;
	public boolean isSeeking = false;
	public int counter = 0;
	public int repeatLimit = 3;
	public int repeatCount2 = 3;
	public int markSegMuch = 10;
	public int repeatIndex = 0;
	public int abStep = 1;
	public PlayDataStore preferences = null;
	public int playMode = 1;
	public LinkedList<String> albumFiles = null;
	public int albumIndex = 0;
	public int albumMode = 0;
	public int albumState = 0;
	public byte modeFlags = 3;
	public int displayMode = 0;
	public boolean toggled = false;

	public final class HideAbPanelClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {

			// The clicked view variable is reused to hold the view whose visibility is set last,
			// by the line after the if-chain.
			if (view.getId() == R.id.switch_hide_ab_panel) {

				int i;

				// When the switch is checked, top, bottom and tabRow are all hidden. When it is
				// unchecked and nothing is playing, top and bottom are shown. When it is unchecked
				// during playback, only tabRow is shown and top and bottom keep their current
				// visibility.
				if (binding.switchOne.isChecked()) {

					binding.topLayout.setVisibility(View.INVISIBLE);
					binding.bottomLayout.setVisibility(View.INVISIBLE);
					i = View.INVISIBLE;
					view = binding.tabRow;
				} else if (!isPlaying()) {
					binding.topLayout.setVisibility(View.VISIBLE);
					i = View.VISIBLE;
					view = binding.bottomLayout;
				} else {
					i = View.VISIBLE;
					view = binding.tabRow;
				}

				view.setVisibility(i);
			}
		}
	}

	public final class RepeatInfoClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {

			if (view.getId() == R.id.textRepeatInfo) {
				// A tap on the repeat info text refreshes the progress display through the static
				// helper.
				HomeFragment.updateProgress(HomeFragment.this);
			}
		}
	}

	public final class AbSetClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {

			String str = "A";

			int id = view.getId();

			// btn_A calls setRepeatPoint(-1, -1) and btn_B calls setRepeatPoint(1, -1). Any other
			// id sets nothing, but the log line is still written with "A".
			if (id != R.id.btn_A) {

				if (id == R.id.btn_B) {

					str = "B";

					setRepeatPoint(1, -1);
				}
			} else {
				setRepeatPoint(-1, -1);
			}

			preferences.logPlay("ab set " + str);
		}
	}

	public static final class MainHandler extends Handler
	{

		/**
		 * Binding to the main looper makes messages run on the UI thread, whichever thread created
		 * the handler.
		 */
		public MainHandler() {

			super(Looper.getMainLooper());
		}

		@Override
		public final void handleMessage(Message message) {

			int what = message.what;
		}
	}

	@Override
	public final void J(Bundle bundle) {

		super.J(bundle);

		// i always holds the id of the view being looked up next, so when any lookup in the chain
		// below returns null, execution drops out of every nested block and the throw at the end
		// of this method names that id. Set i before each lookup, or the error will report the
		// wrong view.
		int i = R.id.areaAutoPlay;

		// The layout is inflated without a parent, so the views below exist only inside this
		// detached tree until it is attached elsewhere.
		View view = s().inflate(R.layout.fragment_home, null, false);

		ConstraintLayout constraintLayout = ViewBindings.findChildViewById(view, R.id.areaAutoPlay);

		if (constraintLayout != null) {

			i = R.id.areaAutoPlay2;

			ConstraintLayout constraintLayout8 = ViewBindings.findChildViewById(view, R.id.areaAutoPlay2);

			if (constraintLayout8 != null) {

				i = R.id.areaCommonPlay;

				LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.areaCommonPlay);

				if (linearLayout != null) {

					i = R.id.backgroundView;

					// backgroundView, main_abc, panel_control, panel_file_info, panel_seek_bar and
					// tv_speed_picker must exist for the binding to be built. None of them is
					// passed to PlayerLayoutBinding, so removing one from the layout still aborts
					// this method.
					if (ViewBindings.findChildViewById(view, R.id.backgroundView) != null) {

						i = R.id.btn_A;

						CustomImgTextButton customImgTextButton = ViewBindings.findChildViewById(view, R.id.btn_A);

						if (customImgTextButton != null) {

							i = R.id.btn_ALeft;

							CustomImgTextButton customImgTextButton1 = ViewBindings.findChildViewById(view, R.id.btn_ALeft);

							if (customImgTextButton1 != null) {

								i = R.id.btn_ARight;

								CustomImgTextButton customImgTextButton2 = ViewBindings.findChildViewById(view, R.id.btn_ARight);

								if (customImgTextButton2 != null) {

									i = R.id.btn_addDot;

									CustomImgTextButton customImgTextButton3 = ViewBindings.findChildViewById(view, R.id.btn_addDot);

									if (customImgTextButton3 != null) {

										i = R.id.btn_B;

										CustomImgTextButton customImgTextButton4 = ViewBindings.findChildViewById(view, R.id.btn_B);

										if (customImgTextButton4 != null) {

											i = R.id.btn_BLeft;

											CustomImgTextButton customImgTextButton5 = ViewBindings.findChildViewById(view, R.id.btn_BLeft);

											if (customImgTextButton5 != null) {

												i = R.id.btn_BRight;

												CustomImgTextButton customImgTextButton6 = ViewBindings.findChildViewById(view, R.id.btn_BRight);

												if (customImgTextButton6 != null) {

													i = R.id.btn_blink_play;

													CustomImgTextButton customImgTextButton7 = ViewBindings.findChildViewById(view, R.id.btn_blink_play);

													if (customImgTextButton7 != null) {

														i = R.id.btn_insertDot;

														CustomImgTextButton customImgTextButton8 = ViewBindings.findChildViewById(view, R.id.btn_insertDot);

														if (customImgTextButton8 != null) {

															i = R.id.btn_left_shift;

															CustomImgTextButton customImgTextButton9 = ViewBindings.findChildViewById(view, R.id.btn_left_shift);

															if (customImgTextButton9 != null) {

																i = R.id.btn_lyric_expand;

																ImageButton imageButton = ViewBindings.findChildViewById(view, R.id.btn_lyric_expand);

																if (imageButton != null) {

																	i = R.id.btn_mark_seg;

																	CustomImgTextButton customImgTextButton10 = ViewBindings.findChildViewById(view, R.id.btn_mark_seg);

																	if (customImgTextButton10 != null) {

																		i = R.id.btn_mergeDot;

																		CustomImgTextButton customImgTextButton11 = ViewBindings.findChildViewById(view, R.id.btn_mergeDot);

																		if (customImgTextButton11 != null) {

																			i = R.id.btn_next_seg;

																			CustomImgTextButton customImgTextButton12 = ViewBindings.findChildViewById(view, R.id.btn_next_seg);

																			if (customImgTextButton12 != null) {

																				i = R.id.btn_part_more;

																				CustomImgTextButton customImgTextButton13 = ViewBindings.findChildViewById(view, R.id.btn_part_more);

																				if (customImgTextButton13 != null) {

																					i = R.id.btn_pause;

																					ImageButton imageButton1 = ViewBindings.findChildViewById(view, R.id.btn_pause);

																					if (imageButton1 != null) {

																						i = R.id.btn_play;

																						ImageButton imageButton2 = ViewBindings.findChildViewById(view, R.id.btn_play);

																						if (imageButton2 != null) {

																							i = R.id.btn_prev_seg;

																							CustomImgTextButton customImgTextButton14 = ViewBindings.findChildViewById(view, R.id.btn_prev_seg);

																							if (customImgTextButton14 != null) {

																								i = R.id.btn_record;

																								CustomImgTextButton customImgTextButton15 = ViewBindings.findChildViewById(view, R.id.btn_record);

																								if (customImgTextButton15 != null) {

																									i = R.id.btn_removeDot;

																									CustomImgTextButton customImgTextButton16 = ViewBindings.findChildViewById(view, R.id.btn_removeDot);

																									if (customImgTextButton16 != null) {

																										i = R.id.btn_reset_ab;

																										CustomImgTextButton customImgTextButton17 = ViewBindings.findChildViewById(view, R.id.btn_reset_ab);

																										if (customImgTextButton17 != null) {

																											i = R.id.btn_right_shift;

																											CustomImgTextButton customImgTextButton18 = ViewBindings.findChildViewById(view, R.id.btn_right_shift);

																											if (customImgTextButton18 != null) {

																												i = R.id.btn_seekBack;

																												ImageButton imageButton3 = ViewBindings.findChildViewById(view, R.id.btn_seekBack);

																												if (imageButton3 != null) {

																													i = R.id.btn_seekBack2;

																													CustomImgTextButton customImgTextButton19 = ViewBindings.findChildViewById(view, R.id.btn_seekBack2);

																													if (customImgTextButton19 != null) {

																														i = R.id.btn_seekForward;

																														ImageButton imageButton4 = ViewBindings.findChildViewById(view, R.id.btn_seekForward);

																														if (imageButton4 != null) {

																															i = R.id.btn_seekForward2;

																															CustomImgTextButton customImgTextButton20 = ViewBindings.findChildViewById(view, R.id.btn_seekForward2);

																															if (customImgTextButton20 != null) {

																																i = R.id.btn_seg_ALeft;

																																CustomImgTextButton customImgTextButton21 = ViewBindings.findChildViewById(view, R.id.btn_seg_ALeft);

																																if (customImgTextButton21 != null) {

																																	i = R.id.btn_seg_ARight;

																																	CustomImgTextButton customImgTextButton22 = ViewBindings.findChildViewById(view, R.id.btn_seg_ARight);

																																	if (customImgTextButton22 != null) {

																																		i = R.id.btn_seg_BLeft;

																																		CustomImgTextButton customImgTextButton23 = ViewBindings.findChildViewById(view, R.id.btn_seg_BLeft);

																																		if (customImgTextButton23 != null) {

																																			i = R.id.btn_seg_BRight;

																																			CustomImgTextButton customImgTextButton24 = ViewBindings.findChildViewById(view, R.id.btn_seg_BRight);

																																			if (customImgTextButton24 != null) {

																																				i = R.id.btn_segMore;

																																				CustomImgTextButton customImgTextButton25 = ViewBindings.findChildViewById(view, R.id.btn_segMore);

																																				if (customImgTextButton25 != null) {

																																					i = R.id.btn_setting_wave;

																																					ImageButton imageButton5 = ViewBindings.findChildViewById(view, R.id.btn_setting_wave);

																																					if (imageButton5 != null) {

																																						// The inflated root itself is the ConstraintLayout
																																						// that the binding keeps as rootLayout.
																																						ConstraintLayout constraintLayout1 = (ConstraintLayout) view;

																																						i = R.id.ctrMaskViewSegInfo;

																																						TextView textView = ViewBindings.findChildViewById(view, R.id.ctrMaskViewSegInfo);

																																						if (textView != null) {

																																							i = R.id.ctrMaskViewToast;

																																							TextView textView1 = ViewBindings.findChildViewById(view, R.id.ctrMaskViewToast);

																																							if (textView1 != null) {

																																								i = R.id.lyricMaskView;

																																								TextView textView2 = ViewBindings.findChildViewById(view, R.id.lyricMaskView);

																																								if (textView2 != null) {

																																									i = R.id.lyricStripView;

																																									TextView textView3 = ViewBindings.findChildViewById(view, R.id.lyricStripView);

																																									if (textView3 != null) {

																																										i = R.id.main_abc;

																																										if (ViewBindings.findChildViewById(view, R.id.main_abc) != null) {

																																											i = R.id.main_play_setting;

																																											Button button = ViewBindings.findChildViewById(view, R.id.main_play_setting);

																																											if (button != null) {

																																												i = R.id.panel_control;

																																												if (ViewBindings.findChildViewById(view, R.id.panel_control) != null) {

																																													i = R.id.panel_control_video;

																																													ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(view, R.id.panel_control_video);

																																													if (constraintLayout3 != null) {

																																														i = R.id.panel_file_info;

																																														if (ViewBindings.findChildViewById(view, R.id.panel_file_info) != null) {

																																															i = R.id.panel_lyric_content;

																																															ConstraintLayout constraintLayout7 = ViewBindings.findChildViewById(view, R.id.panel_lyric_content);

																																															if (constraintLayout7 != null) {

																																																i = R.id.panel_seek_bar;

																																																if (ViewBindings.findChildViewById(view, R.id.panel_seek_bar) != null) {

																																																	i = R.id.playInfo;

																																																	TextView textView4 = ViewBindings.findChildViewById(view, R.id.playInfo);

																																																	if (textView4 != null) {

																																																		i = R.id.repeat_picker;

																																																		PickerView pickerView = ViewBindings.findChildViewById(view, R.id.repeat_picker);

																																																		if (pickerView != null) {

																																																			i = R.id.rv_lyric_content;

																																																			RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.rv_lyric_content);

																																																			if (recyclerView != null) {

																																																				i = R.id.seekBar;

																																																				SeekBarWithText seekBarWithText = ViewBindings.findChildViewById(view, R.id.seekBar);

																																																				if (seekBarWithText != null) {

																																																					i = R.id.segDurationInfo;

																																																					TextView textView5 = ViewBindings.findChildViewById(view, R.id.segDurationInfo);

																																																					if (textView5 != null) {

																																																						i = R.id.switch_hide_ab_panel;

																																																						Switch switch_ = ViewBindings.findChildViewById(view, R.id.switch_hide_ab_panel);

																																																						if (switch_ != null) {

																																																							i = R.id.switch_lyric_line1_main;

																																																							Switch switch_1 = ViewBindings.findChildViewById(view, R.id.switch_lyric_line1_main);

																																																							if (switch_1 != null) {

																																																								i = R.id.switch_lyric_line2_main;

																																																								Switch switch_2 = ViewBindings.findChildViewById(view, R.id.switch_lyric_line2_main);

																																																								if (switch_2 != null) {

																																																									i = R.id.switch_lyric_main;

																																																									Switch switch_3 = ViewBindings.findChildViewById(view, R.id.switch_lyric_main);

																																																									if (switch_3 != null) {

																																																										i = R.id.textLyricView;

																																																										LyricView lyricView = ViewBindings.findChildViewById(view, R.id.textLyricView);

																																																										if (lyricView != null) {

																																																											i = R.id.textRepeatInfo;

																																																											TextView textView6 = ViewBindings.findChildViewById(view, R.id.textRepeatInfo);

																																																											if (textView6 != null) {

																																																												i = R.id.textTimeStart;

																																																												TextView textView7 = ViewBindings.findChildViewById(view, R.id.textTimeStart);

																																																												if (textView7 != null) {

																																																													i = R.id.textTimeTotal;

																																																													TextView textView8 = ViewBindings.findChildViewById(view, R.id.textTimeTotal);

																																																													if (textView8 != null) {

																																																														i = R.id.tl_play_mode;

																																																														TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tl_play_mode);

																																																														if (tabLayout != null) {

																																																															i = R.id.tv_app_tip;

																																																															TextView textView9 = ViewBindings.findChildViewById(view, R.id.tv_app_tip);

																																																															if (textView9 != null) {

																																																																i = R.id.tv_repeat_picker;

																																																																TextView textView10 = ViewBindings.findChildViewById(view, R.id.tv_repeat_picker);

																																																																if (textView10 != null) {

																																																																	i = R.id.tv_speed_picker;

																																																																	if (ViewBindings.findChildViewById(view, R.id.tv_speed_picker) != null) {

																																																																		i = R.id.vertical_video_close;

																																																																		Button button1 = ViewBindings.findChildViewById(view, R.id.vertical_video_close);

																																																																		if (button1 != null) {

																																																																			i = R.id.vertical_video_expand;

																																																																			Button button2 = ViewBindings.findChildViewById(view, R.id.vertical_video_expand);

																																																																			if (button2 != null) {

																																																																				i = R.id.videoView;

																																																																				SurfaceView surfaceView = ViewBindings.findChildViewById(view, R.id.videoView);

																																																																				if (surfaceView != null) {

																																																																					i = R.id.videoView2;

																																																																					SurfaceView surfaceView1 = ViewBindings.findChildViewById(view, R.id.videoView2);

																																																																					if (surfaceView1 != null) {

																																																																						i = R.id.videoViewFrame;

																																																																						ConstraintLayout constraintLayout6 = ViewBindings.findChildViewById(view, R.id.videoViewFrame);

																																																																						if (constraintLayout6 != null) {

																																																																							i = R.id.waveView;

																																																																							WaveView waveView = ViewBindings.findChildViewById(view, R.id.waveView);

																																																																							if (waveView != null) {

																																																																								binding = new PlayerLayoutBinding(constraintLayout1, constraintLayout, constraintLayout8, linearLayout, customImgTextButton, customImgTextButton1, customImgTextButton2, customImgTextButton3, customImgTextButton4, customImgTextButton5, customImgTextButton6, customImgTextButton7, customImgTextButton8, customImgTextButton9, imageButton, customImgTextButton10, customImgTextButton11, customImgTextButton12, customImgTextButton13, imageButton1, imageButton2, customImgTextButton14, customImgTextButton15, customImgTextButton16, customImgTextButton17, customImgTextButton18, imageButton3, customImgTextButton19, imageButton4, customImgTextButton20, customImgTextButton21, customImgTextButton22, customImgTextButton23, customImgTextButton24, customImgTextButton25, imageButton5, textView, textView1, textView2, textView3, button, constraintLayout3, constraintLayout7, textView4, pickerView, recyclerView, seekBarWithText, textView5, switch_, switch_1, switch_2, switch_3, lyricView, textView6, textView7, textView8, tabLayout, textView9, textView10, button1, button2, surfaceView, surfaceView1, constraintLayout6, waveView);
																																																																								rootLayout = binding.rootLayout;
																																																																								// A stored value of -1 means no privacy result has
																																																																								// been recorded yet, so InitPrivacyActivity is
																																																																								// started. Starting it does not stop this method,
																																																																								// and the rest of the setup still runs behind it.
																																																																								if (PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1) == -1) {
																																																																									Intent intent = new Intent();
																																																																									intent.setClass(p(), InitPrivacyActivity.class);
																																																																									s0(intent);
																																																																								}
																																																																								p();
																																																																								player = PlayerManager.getInstance();
																																																																								preferences = PlayDataStore.getInstance();
																																																																								// repeatCount2 starts equal to the configured limit.
																																																																								// Both fall back to 3 when nothing has been stored.
																																																																								repeatLimit = preferences.getConfigInt("last_repeat_cnt_setting", 3);
																																																																								repeatCount2 = repeatLimit;
																																																																								markSegMuch = preferences.getConfigInt("mark_seg_repeat_much", 10);
																																																																								abStep = preferences.getConfigInt("seg_repeat_sequent", 1);
																																																																								// The step is in milliseconds, and the default of 5
																																																																								// * 1000 is five seconds.
																																																																								seekStepMs = preferences.getConfigInt("last_seek_step", 5 * 1000);
																																																																								// The two sleep modes exclude each other. With
																																																																								// "last_sleep_ab_just" at 0, the stored span is
																																																																								// copied into player.timeoutMillis. Otherwise only
																																																																								// the percentage is loaded, defaulting to 100, and
																																																																								// sleepSpan stays 0 with the player timeout left
																																																																								// unchanged.
																																																																								if (preferences.getPrefInt("last_sleep_ab_just", 0) == 0) {
																																																																									sleepSpan = preferences.getConfigInt("last_sleep_span", 0);
																																																																									player.timeoutMillis = sleepSpan;
																																																																									isSeeking = false;
																																																																								} else {
																																																																									isSeeking = true;
																																																																									playbackSpeed = preferences.getConfigInt("last_sleep_adjust_perc", 100);
																																																																								}
																																																																								playMode = preferences.getPrefInt("last_play_file_from", 1);
																																																																								albumName = preferences.getPlayInfo("last_album_name");
																																																																								albumIndex = preferences.getPrefInt("last_play_album_index", 0);
																																																																								albumMode = preferences.getPrefInt("last_play_album_mode", 0);
																																																																								// This reads the same preference as the check above.
																																																																								// checkExpire therefore runs only on launches where
																																																																								// a privacy result was already stored, and never on
																																																																								// the launch that opens InitPrivacyActivity.
																																																																								if (PlayDataStore.getInstance().getPrefInt("last_init_privacy", -1) != -1)
																																																																									checkExpire();

																																																																								// Controls start disabled. Receivers are registered
																																																																								// and playFile is called only after this point.
																																																																								setControlsEnabled(false);
																																																																								((AudioManager) m().getSystemService("audio")).registerMediaButtonEventReceiver(new ComponentName(m().getPackageName(), MyMediaButtonReceiver.class.getName()));
																																																																								IntentFilter intentfilter1 = new IntentFilter();
																																																																								intentfilter1.addAction("android.intent.action.PHONE_STATE");
																																																																								intentfilter1.addAction("android.intent.action.HEADSET_PLUG");
																																																																								intentfilter1.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
																																																																								intentfilter1.addAction("android.intent.action.MEDIA_BUTTON");
																																																																								headsetReceiver = new HeadsetPlugReceiver();
																																																																								// These are system broadcasts, so this receiver is
																																																																								// registered without the not-exported flag that the
																																																																								// app's own actions below use.
																																																																								p().registerReceiver(headsetReceiver, intentfilter1);
																																																																								IntentFilter intentfilter6 = new IntentFilter();
																																																																								intentfilter6.addAction("FileListAction");
																																																																								intentfilter6.addAction("RecvScanFile");
																																																																								fileActionReceiver = new FileActionReceiver();
																																																																								// RECEIVER_NOT_EXPORTED limits this receiver to
																																																																								// broadcasts from inside the app. Every custom
																																																																								// action string sent for it must match exactly.
																																																																								ContextCompat.registerReceiver(p(), fileActionReceiver, intentfilter6, ContextCompat.RECEIVER_NOT_EXPORTED);
																																																																								IntentFilter intentfilter5 = new IntentFilter();
																																																																								intentfilter5.addAction("PlayerInfoAction");
																																																																								intentfilter5.addAction("PlayerRepeatCheckAction");
																																																																								intentfilter5.addAction("ActionRestartRecord");
																																																																								noisyReceiver = new PlayerInfoReceiver();
																																																																								ContextCompat.registerReceiver(p(), noisyReceiver, intentfilter5, ContextCompat.RECEIVER_NOT_EXPORTED);
																																																																								IntentFilter intentfilter4 = new IntentFilter();
																																																																								intentfilter4.addAction("PlayCtrolPlay");
																																																																								intentfilter4.addAction("PlayCtrolStop");
																																																																								intentfilter4.addAction("PlayCtrolPrev");
																																																																								intentfilter4.addAction("PlayCtrolNext");
																																																																								intentfilter4.addAction("PlayCtrolRemoveSeg");
																																																																								intentfilter4.addAction("PlayCtrolExpand");
																																																																								intentfilter4.addAction("PlayCtrolMarkSeg");
																																																																								intentfilter4.addAction("seek_segment_index");
																																																																								intentfilter4.addAction("ActionSeekToTime");
																																																																								intentfilter4.addAction("ActionSetAB");
																																																																								intentfilter4.addAction("PlayCtrolSeek");
																																																																								intentfilter4.addAction("VolumeChangeCmd");
																																																																								intentfilter4.addAction("PlayAlbumPrev");
																																																																								intentfilter4.addAction("PlayAlbumNext");
																																																																								intentfilter4.addAction("PlayBlink");
																																																																								intentfilter4.addAction("PlayResetBlink");
																																																																								intentfilter4.addAction("RemoteCtlLyricMask");
																																																																								intentfilter4.addAction("RemoteCtlFullScreen");
																																																																								intentfilter4.addAction("PlayRecordRExit");
																																																																								alarmReceiver = new PauseReceiver();
																																																																								// Every playback command sent by broadcast, from
																																																																								// play and stop through to the record exit, arrives
																																																																								// at this single receiver.
																																																																								ContextCompat.registerReceiver(p(), alarmReceiver, intentfilter4, ContextCompat.RECEIVER_NOT_EXPORTED);
																																																																								IntentFilter intentfilter7 = new IntentFilter();
																																																																								intentfilter7.addAction("android.media.VOLUME_CHANGED_ACTION");

																																																																								volumeReceiver = new PlaybackReceiver();

																																																																								// VOLUME_CHANGED_ACTION is sent by the system, so
																																																																								// this receiver is registered the same way as the
																																																																								// headset one.
																																																																								p().registerReceiver(volumeReceiver, intentfilter7);
																																																																								IntentFilter intentfilter3 = new IntentFilter();
																																																																								intentfilter3.addAction("setting_data_change_speed");
																																																																								intentfilter3.addAction("setting_data_change_pitch");
																																																																								intentfilter3.addAction("setting_data_change_repeat_cnt");
																																																																								intentfilter3.addAction("setting_data_change_seek_step");
																																																																								intentfilter3.addAction("setting_data_change_sleep_span");
																																																																								intentfilter3.addAction("setting_data_change_sleep_span_percent");
																																																																								intentfilter3.addAction("setting_data_change_mark_seg_much");
																																																																								intentfilter3.addAction("setting_data_change_repeat_sequent");
																																																																								intentfilter3.addAction("setting_data_change_check_repeat_span");
																																																																								intentfilter3.addAction("change_speed_action");
																																																																								albumReceiver = new AlbumReceiver();
																																																																								// Settings screens report changes through these
																																																																								// actions. A new setting key needs its action added
																																																																								// here, or the fragment keeps the value it loaded at
																																																																								// startup.
																																																																								ContextCompat.registerReceiver(p(), albumReceiver, intentfilter3, ContextCompat.RECEIVER_NOT_EXPORTED);
																																																																								IntentFilter intentfilter2 = new IntentFilter();
																																																																								intentfilter2.addAction("UserDataChanged");
																																																																								intentfilter2.addAction("PrivacyAgreementResult");
																																																																								intentfilter2.addAction("ActionFontSizeChange");
																																																																								intentfilter2.addAction("ActionLyricCodeChange");
																																																																								appEventReceiver = new ActionReceiver();
																																																																								ContextCompat.registerReceiver(p(), appEventReceiver, intentfilter2, ContextCompat.RECEIVER_NOT_EXPORTED);
																																																																								binding.waveView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
																																																																										-12768733, -12768683, -12764570
																																																																								}));
																																																																								binding.waveView.setOnLongClickListener(new NoOpLongClick());
																																																																								// Touch seeking on the wave view goes through
																																																																								// WaveProgressListener, while long presses are
																																																																								// handed to NoOpLongClick.
																																																																								binding.waveView.setTouchEvent(new WaveProgressListener(this));
																																																																								initPlayer();

																																																																								PlayControlClickListener playControlClickListener = new PlayControlClickListener();

																																																																								binding.fullscreenButton.setOnClickListener(playControlClickListener);

																																																																								binding.lockButton.setOnClickListener(playControlClickListener);

																																																																								binding.closeButton.setOnClickListener(playControlClickListener);

																																																																								binding.equalizerButton.setOnClickListener(playControlClickListener);

																																																																								binding.lyricsButton.setOnClickListener(playControlClickListener);

																																																																								binding.loopButton.setOnClickListener(playControlClickListener);

																																																																								ActionBarEx actionBarEx1 = rootLayout.findViewById(R.id.main_abc);

																																																																								actionBarEx1.getView(R.id.btn_show_album).setOnClickListener(playControlClickListener);

																																																																								AbSetClickListener absetClickListener = new AbSetClickListener();
																																																																								binding.backButton.setOnClickListener(absetClickListener);

																																																																								binding.favoriteButton.setOnClickListener(absetClickListener);

																																																																								AbStepClickListener abStepClickListener = new AbStepClickListener();

																																																																								binding.menuButton.setOnClickListener(abStepClickListener);

																																																																								binding.searchButton.setOnClickListener(abStepClickListener);
																																																																								binding.downloadButton.setOnClickListener(abStepClickListener);
																																																																								binding.prevButton.setOnClickListener(abStepClickListener);
																																																																								binding.nextButton.setOnClickListener(abStepClickListener);
																																																																								SeekBarListener seekbarListener = new SeekBarListener();
																																																																								binding.seekBar.setOnSeekBarChangeListener(seekbarListener);
																																																																								RepeatInfoClickListener repeatinfoClickListener = new RepeatInfoClickListener();
																																																																								binding.lyricTitleText.setOnClickListener(repeatinfoClickListener);

																																																																								ToolbarClickListener toolbarClickListener = new ToolbarClickListener();

																																																																								binding.helpButton.setOnClickListener(toolbarClickListener);
																																																																								binding.moreButton.setOnClickListener(toolbarClickListener);
																																																																								ButtonClickListener buttonClickListener = new ButtonClickListener();
																																																																								binding.modeButton.setOnClickListener(buttonClickListener);
																																																																								SegmentClickListener segmentClickListener = new SegmentClickListener();

																																																																								binding.subtitleButton.setOnClickListener(segmentClickListener);
																																																																								binding.shuffleButton.setOnClickListener(segmentClickListener);
																																																																								binding.bookmarkButton.setOnClickListener(segmentClickListener);
																																																																								binding.brightnessButton.setOnClickListener(segmentClickListener);
																																																																								binding.volumeButton.setOnClickListener(segmentClickListener);
																																																																								binding.listButton.setOnClickListener(segmentClickListener);
																																																																								binding.repeatButton.setOnClickListener(segmentClickListener);
																																																																								binding.playButton.setOnClickListener(segmentClickListener);
																																																																								binding.captureButton.setOnClickListener(segmentClickListener);
																																																																								binding.shareButton.setOnClickListener(segmentClickListener);
																																																																								binding.muteButton.setOnClickListener(segmentClickListener);
																																																																								PartMoreClickListener partMoreClickListener = new PartMoreClickListener();

																																																																								binding.speedButton.setOnClickListener(partMoreClickListener);
																																																																								InfoLongClickListener infoLongClickListener = new InfoLongClickListener();

																																																																								TextView textView11 = rootLayout.findViewById(R.id.textInfo);

																																																																								fileNameView = textView11;

																																																																								textView11.setOnLongClickListener(infoLongClickListener);

																																																																								binding.infoText.setOnLongClickListener(infoLongClickListener);

																																																																								binding.lyricTitleText.setOnLongClickListener(infoLongClickListener);
																																																																								ControlLongClickListener controlLongClickListener = new ControlLongClickListener();

																																																																								binding.equalizerButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.closeButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.loopButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.lyricsButton.setOnLongClickListener(controlLongClickListener);
																																																																								actionBarEx1.getView(R.id.btn_show_album).setOnLongClickListener(controlLongClickListener);
																																																																								binding.subtitleButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.shuffleButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.muteButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.bookmarkButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.brightnessButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.volumeButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.listButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.menuButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.searchButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.downloadButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.prevButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.modeButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.captureButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.repeatButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.nextButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.speedButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.rotateButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.stopButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.zoomButton.setOnLongClickListener(controlLongClickListener);
																																																																								binding.switchOne.setOnClickListener(new HideAbPanelClickListener());
																																																																								binding.audioButton.setOnClickListener(new RecordClickListener());
																																																																								ActionBarEx actionBarEx2 = rootLayout.findViewById(R.id.main_abc);

																																																																								actionBarEx2.getView(R.id.btn_menu_more).setOnClickListener(new MenuClickListener());

																																																																								// 8 is View.GONE. The file-list button keeps its
																																																																								// click and long-click listeners while hidden, so
																																																																								// making it visible again restores that behavior.
																																																																								actionBarEx2.getView(R.id.tv_file_list).setVisibility(8);
																																																																								actionBarEx2.getView(R.id.btn_file_list).setVisibility(8);
																																																																								actionBarEx2.getView(R.id.btn_file_list).setOnClickListener(new AlbumShareClick(this));
																																																																								actionBarEx2.getView(R.id.btn_file_list).setOnLongClickListener(new FileListLongClickListener(this));
																																																																								actionBarEx2.getView(R.id.btn_show_folder).setOnClickListener(new ShowFolderClickListener(this));
																																																																								actionBarEx2.getView(R.id.main_title).setOnLongClickListener(new MainTitleLongClick(this));
																																																																								String versname = AppUtil.getVersionName();
																																																																								// The version label is left unchanged when no
																																																																								// version name is available.
																																																																								if (versname != null)
																																																																									((TextView) actionBarEx2.getView(R.id.main_version_tip)).setText("v" + versname);

																																																																								PickerView pickerView2 = rootLayout.findViewById(R.id.tv_speed_picker);
																																																																								ArrayList arraylist = new ArrayList();
																																																																								ArrayList arraylist1 = new ArrayList();
																																																																								int ai[] = {
																																																																										10, 20, 30, 40, 50, 60, 70, 80, 90, 100,
																																																																										110, 120, 130, 140, 150, 160, 170, 180, 190, 200,
																																																																										250, 300
																																																																								};
																																																																								// The bound of 22 must match the length of ai.
																																																																								// Labels are the value divided by 100 with one
																																																																								// decimal, so 250 gives the label "x2.5" and the
																																																																								// value "250". String.format uses the default
																																																																								// locale, so the decimal separator follows the
																																																																								// device setting.
																																																																								for (i = 0; i < 22; i++) {
																																																																									arraylist.add((new StringBuilder()).append("x").append(String.format("%.1f", new Object[]{
																																																																											Float.valueOf((float) ai[i] / 100F)
																																																																									})).toString());
																																																																									arraylist1.add((new StringBuilder()).append(ai[i]).append("").toString());
																																																																								}

																																																																								pickerView2.setData(arraylist);
																																																																								pickerView2.setValue(arraylist1);
																																																																								pickerView2.setOnSelectListener(new SpeedPickerListener2(this));
																																																																								// The fallback is used when the stored speed is not
																																																																								// one of the 22 values. Index 9 in ai is 100, which
																																																																								// shows as "x1.0".
																																																																								if (!pickerView2.selectValue((new StringBuilder()).append(preferences.getConfigInt("last_speed", 100)).append("").toString()))
																																																																									pickerView2.setSelected(9);

																																																																								PickerView pickerView3 = rootLayout.findViewById(R.id.repeat_picker);
																																																																								ArrayList arraylist2 = new ArrayList();
																																																																								ArrayList arraylist3 = new ArrayList();
																																																																								int ai1[] = new int[100];
																																																																								int j = 0;
																																																																								// i advances through j, so ai1[i] = i + 1 and the
																																																																								// list runs from 1 to 100. The labels and the values
																																																																								// are the same strings, for example index 2 holds
																																																																								// "3".
																																																																								for (i = 0; i < 100; i = j) {
																																																																									ai1[i] = j = i + 1;
																																																																									arraylist2.add((new StringBuilder()).append(ai1[i]).append("").toString());
																																																																									arraylist3.add((new StringBuilder()).append(ai1[i]).append("").toString());
																																																																								}

																																																																								pickerView3.setData(arraylist2);
																																																																								pickerView3.setValue(arraylist3);
																																																																								pickerView3.setOnSelectListener(new RepeatPickerListener(this));

																																																																								TextView textView12 = rootLayout.findViewById(R.id.tv_repeat_picker);

																																																																								textView12.setOnLongClickListener(new PickerLongClickListener(pickerView3));
																																																																								// i is reused here for the stored repeat count. The
																																																																								// fallback maps a count to its position as count -
																																																																								// 1, so 3 becomes index 2. It is reached only when
																																																																								// the count lies outside 1..100, and then i - 1 lies
																																																																								// outside 0..99 as well.
																																																																								i = preferences.getConfigInt("last_repeat_cnt_setting", 3);
																																																																								if (!pickerView3.selectValue((new StringBuilder()).append(i).append("").toString()))
																																																																									pickerView3.setSelected(i - 1);

																																																																								binding.confirmButton.setOnClickListener(new LyricSizeListener(this, pickerView3, textView12));
																																																																								binding.switchFour.setOnClickListener(new SwitchFourClick(this));

																																																																								binding.switchTwo.setOnClickListener(new HomeFragmentClickListener(this));

																																																																								binding.switchThree.setOnClickListener(new SwitchThreeClick(this));
																																																																								// This is the bundled sample, played when no earlier
																																																																								// file is stored. copyAssets below recreates the
																																																																								// sample folder when the check on this path fails.
																																																																								String strIntroFile = (new StringBuilder()).append(AppUtil.getDirPath("sample")).append("/NCE_Lesson_1.mp3").toString();
																																																																								// flag becomes false only when the check on
																																																																								// strIntroFile fails both before and after
																																																																								// copyAssets. A failed copy is printed and otherwise
																																																																								// ignored, so the fragment still finishes setting
																																																																								// up.
																																																																								boolean flag = true;
																																																																								if (!new File(strIntroFile).exists()) {
																																																																									try {
																																																																										AppUtil.copyAssets(p(), AppUtil.getDirPath("sample"));
																																																																									} catch (Exception exception) {
																																																																										exception.printStackTrace();
																																																																									}
																																																																									if (!new File(strIntroFile).exists())
																																																																										flag = false;
																																																																								}
																																																																								boolean flag1;
																																																																								String s = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("superplayer").toString();
																																																																								String videosDirPath = (new StringBuilder()).append(AppUtil.getDirPath("superplayer")).append(File.separator).append("info").toString();
																																																																								// The thread is started only when the external
																																																																								// "superplayer" path passes the check and the app's
																																																																								// "superplayer/info" path does not. It runs off the
																																																																								// main thread and is not awaited, so the playback
																																																																								// below can start before it finishes.
																																																																								if (new File(s).exists() && !new File(videosDirPath).exists()) {
																																																																									Log.d("123456", (new StringBuilder()).append("CommonUtil.copyFolder: ").append(s).toString());
																																																																									(new Thread(new SuperPlayerMessageRunnable(s))).start();
																																																																								}

																																																																								// playMode 2 plays from an album and needs a
																																																																								// non-empty file list for albumName. If the list is
																																																																								// missing or empty, a short toast is shown and
																																																																								// playMode is reset to 1 for this session only.
																																																																								// Nothing is written back to the preferences here.
																																																																								if (playMode == 2) {
																																																																									albumFiles = preferences.getAlbumFiles(albumName);
																																																																									if (albumFiles != null && albumFiles.size() > 0)
																																																																										flag1 = true;
																																																																									else {
																																																																										// The toast shows only on this failure path.
																																																																										// Afterwards the method continues with the
																																																																										// single-file path.
																																																																										Toast.makeText(p(), "\u5408\u96C6\u64AD\u653E\u5931\u8D25", Toast.LENGTH_SHORT).show();
																																																																										flag1 = false;
																																																																										playMode = 1;
																																																																									}
																																																																								} else {
																																																																									flag1 = false;
																																																																								}
																																																																								// "last_file" is the default choice and is replaced
																																																																								// only by a valid album entry.
																																																																								String s_1 = preferences.getPlayInfo("last_file");
																																																																								// An album entry replaces "last_file" only when
																																																																								// albumIndex is inside the list. An index that is
																																																																								// out of range keeps the last single file instead of
																																																																								// throwing.
																																																																								if (flag1 && albumIndex >= 0 && albumIndex < albumFiles.size())
																																																																									s_1 = albumFiles.get(albumIndex);

																																																																								// The order of preference is the album entry or last
																																																																								// file, then the bundled intro sample. The sample is
																																																																								// tried only when no path is stored at all, never
																																																																								// after a stored path fails. An IOException from
																																																																								// playFile is printed and the fragment stays without
																																																																								// media.
																																																																								try {
																																																																									if (s_1 != null && s_1.length() > 0)
																																																																									{
																																																																										playFile(s_1);
																																																																										return;
																																																																									}

																																																																									if (flag) {
																																																																										playFile(strIntroFile);
																																																																									}
																																																																									return;
																																																																								} catch (IOException ioexception) {
																																																																									ioexception.printStackTrace();
																																																																								}
																																																																								return;
																																																																							}
																																																																						}
																																																																					}
																																																																				}
																																																																			}
																																																																		}
																																																																	}
																																																																}
																																																															}
																																																														}
																																																													}
																																																												}
																																																											}
																																																										}
																																																									}
																																																								}
																																																							}
																																																						}
																																																					}
																																																				}
																																																			}
																																																		}
																																																	}
																																																}
																																															}
																																														}
																																													}
																																												}
																																											}
																																										}
																																									}
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// This line is reached only when some required view was missing from fragment_home. A full
		// binding always returns earlier. i still holds the id of the first lookup that failed, so
		// the message names exactly one view.
		String resourceName = view.getResources().getResourceName(i);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	public interface Callback {
	}

	/**
	 * Progress is passed straight to player.seekToMillis and formatted as a time, so the bar's
	 * progress unit is milliseconds.
	 */
	public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public final void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
			// While the user drags, only the time text and the wave position follow the thumb.
			// Changes made by code (flag false) are ignored here, so programmatic progress updates
			// do not loop back into the UI.
			if (seekBar.getId() == R.id.seekBar && flag)
			{
				binding.lyricTimeText.setText(AppUtil.formatTime(i, 1));
				binding.waveView.setCurrentTime(i);
			}

		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * The seek is issued once, when the finger lifts, rather than on every progress step
		 * during the drag. It is sent even when the position has not changed.
		 */
		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			int i = seekBar.getProgress();
			if (seekBar.getId() == R.id.seekBar)
			{
				player.seekToMillis(i);
			}
		}

	}

}
