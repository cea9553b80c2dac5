package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import binding.HomeBinding;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import app.datastore.PlayDataStore;
import app.dialog.BaseDialog;
import dialog.MenuListener;
import java.util.ArrayList;
import menu.MenuItem;

public class HomeFragment extends Fragment {

    public boolean expired;
    public HomeBinding binding;
    public String mediaTitle;

    public int duration = 0;
    public LyricAdapter audioController;
    public MyPlayer player2 = new MyPlayer();

    public boolean abRepeatActive = false;
    public int segmentIndex = 0;

    public String filePath;
    public PlayDataStore preferences = null;

    public int playMode = 0;
    public int repeatCount = 1;
    public int repeatInterval = 2;
    public int lyricExist = 0;
    // bit 1: first lyric line shown, bit 0: second lyric line shown
    public byte lyricLineState = 3;
    public boolean albumRepeatEnabled = false;
    public boolean seekPending = false;
    public long lastClickTime = 0L;
    public int lyricOffset = 0;
    public int lyricSyncEnabled = 0;
    public int clickCount = 0;

    public interface Callback {}

    public PlayerSettings player = null;

    /**
     * Builds and shows the main drop-down menu. The items depend on file type and lyric presence.
     * Taps open settings dialogs or activities, and long presses toggle the mask or the lyric
     * display.
     */
    public final class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MenuListener menu = new MenuListener(m(), null);
            ArrayList<MenuItem> menuList = new ArrayList<>();
            menuList.add(new MenuAdapter.MenuItem("播放设置", "setting", R.mipmap.video_setting));
            // Video files get the mask and landscape items. Only non-video files get the wave
            // toggle.
            if (AppUtil.isVideoFile(filePath))
                menuList.add(new MenuAdapter.MenuItem("遮挡设置", "hide_mask", R.mipmap.icon_eye));
            // Lyric settings are offered only when lyricExist is exactly 1.
            if (lyricExist == 1)
                menuList.add(new MenuAdapter.MenuItem("字幕设置", "lyric_setting", R.mipmap.icon_lyric));
            if (AppUtil.isVideoFile(filePath))
                menuList.add(new MenuAdapter.MenuItem("全屏显示", "landscape", R.mipmap.icon_expand));
            menuList.add(new MenuAdapter.MenuItem("词汇详情", "show_words", R.mipmap.icon_word));
            if (!AppUtil.isVideoFile(filePath))
                   menuList.add(new MenuAdapter.MenuItem("波形开关", "hide_wave", R.mipmap.icon_eye));
            // Each item's second string is the tag that the click handlers compare against.
            menuList.add(new MenuItem("蓝牙控制器设置", "remote_ctl", R.mipmap.icon_remote));
            menu.listener = new MenuListener.MenuItemListener() {
                @Override
                public void onItemClick(int position) {
                    MenuItem item = menu.getItem(position);
                    // A null item leaves the tag empty, so no branch runs and the menu is just
                    // dismissed.
                    String clickTag = "";
                    if (item != null) {
                        clickTag = item.subtext;
                        Analytics.logEvent("menu", "main_menu cmd: " + clickTag);
                    }

                    Intent intent;
                    if (clickTag == "setting") {
                        intent = new Intent();
                        intent.putExtra("file_path", filePath);
                        Bundle bundle = new Bundle();
                        // Speed and pitch are passed as percentages. Expiry is passed as 1 or 0.
                        bundle.putInt("setting_speed", player.speedPercent);
                        bundle.putInt("setting_pitch", player.pitchPercent);
                        bundle.putInt("intent_extra_expire", expired ? 1 : 0);
                        intent.putExtra("setting_bundle", bundle);
                        intent.setClass(p(), SettingActivity.class);
                        startActivity(intent);
                    }
                    else if (clickTag == "hide_mask") {
                        BaseDialog dialog = new BaseDialog(
                                m(), R.layout.hide_mask_setting_dialog, 280, 240, true);
                        dialog.bindButton(R.id.btn_dlg_quit, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                dialog.closing = true;
                            }
                            public void onSecondary() {}
                        });

                        Switch sw = dialog.findViewById(R.id.switch_show_video);
                        sw.setChecked(binding.surfaceView.getVisibility() == View.VISIBLE);
                        // The surface only toggles for video files. For other files the switch
                        // moves but the view is unchanged.
                        sw.setOnClickListener(view -> {if (AppUtil.isVideoFile(filePath))
                            binding.surfaceView.setVisibility(
                                    binding.surfaceView.getVisibility() == View.VISIBLE ?
                                            View.INVISIBLE : View.VISIBLE);
                        });

                        sw = dialog.findViewById(R.id.switch_show_lyric_mask);
                        sw.setChecked (binding.durationText.getVisibility() == View.VISIBLE);
                        sw.setOnClickListener(view -> {
                            if (AppUtil.isVideoFile(filePath)) {
                                int visi = binding.durationText.getVisibility();
                                binding.durationText
                                        .setVisibility(visi == View.VISIBLE ?
                                                View.INVISIBLE : View.VISIBLE);
                            }
                        });
                        sw = dialog.findViewById(R.id.switch_show_wave);
                        sw.setChecked (binding.waveView.getVisibility() == View.VISIBLE);
                        sw.setOnClickListener(view -> {
                            // GONE becomes VISIBLE, and VISIBLE or INVISIBLE becomes GONE.
                            binding.waveView
                                    .setVisibility(binding.waveView.getVisibility() == View.GONE ?
                                            View.VISIBLE : View.GONE);
                        });
                        sw = dialog.findViewById(R.id.switch_lyric_mask_top);
                        // The default of 1 puts durationText on top when nothing has been saved.
                        sw.setChecked (PlayDataStore.getInstance().getPrefInt("last_lyric_mask_top", 1) == 1);
                        sw.setOnCheckedChangeListener( (view, isChecked) -> {
                            (isChecked ? binding.durationText : binding.artistText)
                                    .bringToFront();
                            preferences.putPlayInfo("last_lyric_mask_top",
                                    isChecked ? "1" : "0");
                        });
                        dialog.show();
                    } else if (clickTag == "remote_ctl") {
                        BaseDialog dialog = new BaseDialog(
                                m(), R.layout.bt_remote_setting_dialog, 280, 240, true);
                        dialog.bindButton(R.id.btn_dlg_quit, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                dialog.closing = true;
                            }
                            public void onSecondary() {}
                        });
                        Switch sw = dialog.findViewById(R.id.switch_volume_speed);
                        // The default of 0 leaves the switch unchecked until a value is saved.
                        sw.setChecked (PlayDataStore.getInstance().getPrefInt("volume_or_speed", 0) == 1);
                        sw.setOnCheckedChangeListener( (view, isChecked) -> {
                            preferences.putPlayInfo("volume_or_speed",
                                    isChecked ? "1" : "0");
                        });
                        dialog.show();
                    }
                    else if (clickTag == "lyric_setting") {
                        BaseDialog  dialog = new BaseDialog(
                                m(), R.layout.lyric_setting_dialog, 320, 380, false);

                        Switch lyric = dialog.findViewById(R.id.switch_lyric);
                        // This switch is checked when albumRepeatEnabled is false, so a set flag
                        // means the lyric display is off.
                        lyric.setChecked(!albumRepeatEnabled);
                        Switch swLine1 = dialog.findViewById(R.id.switch_lyric_line1);
                        Switch swLine2 = dialog.findViewById(R.id.switch_lyric_line2);

                        swLine1.setChecked ((lyricLineState & 2) == 2);
                        swLine2.setChecked ((lyricLineState & 1) == 1);
                        // While the lyric display is off, the per-line switches are hidden but
                        // keep their bit-derived checked state.
                        if (albumRepeatEnabled) {
                            swLine1.setVisibility(View.GONE);
                            swLine2.setVisibility(View.GONE);
                        }
                        TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                        textView.setText(lyricOffset + "ms");

                        // The main-screen toggle state comes from switchFour's visibility, not
                        // from the stored "last_lyric_on_main" value.
                        boolean showLyricChecked = binding.switchFour.getVisibility() == View.VISIBLE;
                        Switch swLyricOnMain = dialog.findViewById(R.id.switch_lyric_on_main);
                        swLyricOnMain.setChecked( showLyricChecked);
                        // The three main-screen switches are shown or hidden together. When shown,
                        // they are re-synced from albumRepeatEnabled and lyricLineState so they
                        // match this dialog.
                        dialog.bindButtonAlt(R.id.switch_lyric_on_main, new BaseDialog.ButtonCallback() {
                            @Override
                            public void onPrimary() {
                                boolean showLyricCheck = binding.switchFour.getVisibility()
                                        == View.VISIBLE;
                                if ( showLyricCheck) {
                                    binding.switchFour.setVisibility(View.GONE);
                                    binding.switchTwo.setVisibility(View.GONE);
                                    binding.switchThree.setVisibility(View.GONE);
                                    preferences.putPlayInfo("last_lyric_on_main", "0");
                                } else {
                                    binding.switchFour.setVisibility(View.VISIBLE);
                                    binding.switchTwo.setVisibility(View.VISIBLE);
                                    binding.switchThree.setVisibility(View.VISIBLE);
                                    binding.switchFour.setChecked(!albumRepeatEnabled);
                                    binding.switchTwo.setChecked ((lyricLineState & 2) == 2);
                                    binding.switchThree.setChecked ((lyricLineState & 1) == 1);
                                    preferences.putPlayInfo("last_lyric_on_main", "1");
                                }
                            }
                            public void onSecondary() {}
                        });
                        dialog.bindButtonAlt(R.id.switch_lyric, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                toggleLyricState (HomeFragment.this, 0, lyric, swLine1, swLine2);
                                binding.switchFour.setChecked(lyric.isChecked());
                            }
                            public void onSecondary() {};
                        });
                        dialog.bindButtonAlt(R.id.switch_lyric_line1, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                toggleLyricState(HomeFragment.this, 1, lyric, swLine1, swLine2);
                                binding.switchTwo.setChecked(swLine1.isChecked());
                            }
                            public void onSecondary() {};
                        });
                        dialog.bindButtonAlt(R.id.switch_lyric_line2, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                toggleLyricState(HomeFragment.this, 2, lyric, swLine1, swLine2);
                                binding.switchThree.setChecked(swLine2.isChecked());
                            }
                            public void onSecondary() {};
                        });
                        dialog.bindButtonAlt(R.id.lyric_zoom_out, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                // getTextSize returns pixels, while setTextSize(float) takes sp,
                                // so the size is converted to sp before stepping. If pxToSp gives
                                // 15, the text becomes 16 sp and "16" is saved.
                                float sp = binding.artistText.getTextSize();
                                int size = AppUtil.pxToSp (p(), sp);
                                binding.artistText.setTextSize(size + 1);
                                preferences.putPlayInfo("last_lyric_text_size", "" + (size + 1));
                                // The controller gets a delta of +1 here, -1 on zoom in and 0 on
                                // default. It is skipped when no controller exists.
                                if (audioController != null) audioController.setFontSizeDelta(1);
                            }
                            public void onSecondary() {}
                        });
                        dialog.bindButtonAlt(R.id.lyric_zoom_in, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                float sp = binding.artistText.getTextSize();
                                int size = AppUtil.pxToSp (p(), sp);
                                binding.artistText.setTextSize(size - 1);
                                preferences.putPlayInfo("last_lyric_text_size", "" + (size - 1));
                                if (audioController != null) audioController.setFontSizeDelta(-1);
                            }
                            public void onSecondary() {}
                        });
                        dialog.bindButtonAlt(R.id.lyric_zoom_default, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                // 15 sp is the default, and the matching string "15" is stored.
                                binding.artistText.setTextSize(15);
                                preferences.putPlayInfo("last_lyric_text_size", "15");
                                if (audioController != null) audioController.setFontSizeDelta(0);
                            }
                            public void onSecondary() {}
                        });
                        dialog.bindButtonAlt(R.id.btn_lyric_charset, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {

                                // A missing or empty charset counts as utf-8, so the first press
                                // switches to gbk. Any stored value other than "utf-8" switches
                                // back to utf-8.
                                String charsetStr = preferences.getPlayInfo("last_lyric_charset");
                                if (charsetStr == null || charsetStr.length() == 0)
                                    charsetStr = "utf-8";
                                String s = charsetStr;
                                if (s.compareTo("utf-8") == 0) {
                                    Toast.makeText(p(), "切换为GBK编码集", Toast.LENGTH_SHORT).show();
                                    preferences.putPlayInfo("last_lyric_charset", "gbk");
                                } else {
                                    Toast.makeText(p(), "切换为utf-8编码集", Toast.LENGTH_SHORT).show();
                                    preferences.putPlayInfo("last_lyric_charset", "utf-8");
                                }
                                // The new charset is saved first, so the segment list and lyric
                                // view reload with it. The segment list is rebuilt only while
                                // optionLayout is visible.
                                if (binding.optionLayout.getVisibility() == View.VISIBLE)
                                    showSegmentList(true);
                                if (mediaTitle != null && mediaTitle.length() > 0)
                                    binding.lyricView.loadLyric(mediaTitle);
                            }
                            public void onSecondary() {}
                        });
                        dialog.bindButtonAlt(R.id.lyric_time_offset_in, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                // The offset is in milliseconds. The primary action steps it by
                                // 100 and the secondary by 1000. The label always updates, but
                                // waveView and the segments follow only when lyricSyncEnabled is
                                // 1.
                                lyricOffset -= 100;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.setTimeOffset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                            public void onSecondary() {
                                lyricOffset -= 1000;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.setTimeOffset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                        });
                        dialog.bindButtonAlt(R.id.lyric_time_offset_out, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {
                                lyricOffset += 100;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.setTimeOffset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                            public void onSecondary() {
                                lyricOffset += 1000;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.setTimeOffset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                        });
                        // Only the secondary action resets the offset. It resets to 0 and applies
                        // the same sync rule as the step buttons.
                        dialog.bindButtonAlt(R.id.lyric_time_offset_val, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {}
                            public void onSecondary() {
                                lyricOffset = 0;
                                TextView textView = dialog.findViewById(R.id.lyric_time_offset_val);
                                textView.setText(lyricOffset + "ms");
                                if (lyricSyncEnabled == 1) {
                                    binding.waveView.setTimeOffset(1, lyricOffset);
                                    refreshSegment();
                                }
                            }
                        });
                        // The lyric switch, the default-size button, the charset button and the
                        // offset reset stay enabled when expired.
                        if (expired) {
                            TextView content = dialog.findViewById(R.id.ToastContent);
                            content.setText("字幕设置 (体验结束, 部分不可用, 请升级Pro版)");
                            swLyricOnMain.setEnabled(false);
                            swLine1.setEnabled(false);
                            swLine2.setEnabled(false);
                            dialog.findViewById(R.id.lyric_zoom_out).setEnabled(false);
                            dialog.findViewById(R.id.lyric_zoom_in).setEnabled(false);
                            dialog.findViewById(R.id.lyric_time_offset_in).setEnabled(false);
                            dialog.findViewById(R.id.lyric_time_offset_out).setEnabled(false);
                        }
                        // On quit, the current offset is stored per file through saveExtra, keyed
                        // by filePath.
                        dialog.bindButton(R.id.btn_dlg_quit, new BaseDialog.ButtonCallback() {
                            public void onPrimary() {

                                dialog.closing = true;
                                int timeOffset = lyricOffset;
                                if (timeOffset == -1) return;
                                PlayDataStore.PlaybackExtra pex = new PlayDataStore.PlaybackExtra();
                                pex.lyricTimeOffset = timeOffset;
                                preferences.saveExtra(filePath, pex);
                            }
                            public void onSecondary() {};
                        });
                        dialog.showAtBottom();
                    }
                    else if (clickTag == "word2speech") {
                        intent = new Intent();
                        intent.setClass(p(), WordToSpeechActivity.class);
                        intent.putExtra("intent_extra_expire", expired ? 1 : 0);
                        startActivity(intent);
                    }
                    else if (clickTag == "landscape") {
                        // The menu is dismissed before switching to landscape.
                        menu.dismiss();
                        openLandscape(HomeFragment.this);
                    }
                    else if (clickTag == "show_words") {
                        // With no lyric file, only a toast is shown.
                        if (lyricExist == 0)
                            Toast.makeText(p(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                        else {
                            intent = new Intent();
                            // The file and lyric paths are attached only when mediaTitle is
                            // non-empty. Otherwise WordInfoActivity starts without them.
                            if (mediaTitle != null && mediaTitle.length() > 0) {
                                intent.putExtra("file_path", filePath);
                                intent.putExtra("lyric_file_path", mediaTitle);
                            }
                            intent.setClass(HomeFragment.this.p(), WordInfoActivity.class);
                            HomeFragment.this.startActivity(intent);
                        }
                    }
                    else if (clickTag == "hide_wave") {
                        // VISIBLE becomes GONE, and GONE or INVISIBLE becomes VISIBLE. This is the
                        // opposite test from the mask dialog's wave switch.
                        binding.waveView
                                .setVisibility(binding.waveView.getVisibility() == View.VISIBLE ?
                                        View.GONE : View.VISIBLE);
                    }
                    menu.dismiss();
                }

                @Override
                public void onItemLongClick(int position) {
                    MenuItem item = menu.getItem(position);
                    String clickTag = "";
                    if (item != null)
                        clickTag = item.subtext;
                    // A long press on the mask item toggles the lyric mask directly, without the
                    // dialog, and only for video files.
                    if (clickTag == "hide_mask") {
                        if (AppUtil.isVideoFile(filePath)) {
                            int visi = binding.durationText.getVisibility();
                            binding.durationText
                                    .setVisibility(visi == View.VISIBLE ?
                                            View.INVISIBLE : View.VISIBLE);
                        }
                    } else if (clickTag == "lyric_setting") {
                        // long press switches the lyric display on or off
                        if (albumRepeatEnabled ^= true) {
                            // The flag is flipped and the new value is tested. When it turns true
                            // the lyric text is hidden and both line bits are cleared to 0. When
                            // it turns false, lyricLineState goes back to 3, which shows both
                            // lines.
                            binding.artistText.setVisibility(View.INVISIBLE);
                            lyricLineState = 0;
                        } else {
                            lyricLineState = 3;
                        }
                        // The state is stored as a decimal string, either "0" or "3".
                        preferences.putPlayInfo("last_lyric_line_state", new StringBuilder("").append(lyricLineState).toString());
                        // The segment list is rebuilt only when it is showing and a controller
                        // exists.
                        if (binding.optionLayout.getVisibility() == View.VISIBLE
                                && audioController != null)
                            showSegmentList(true);
                    }
                    menu.dismiss();
                }
            };

            menu.populate(menuList);
            // Each row takes 45.5 in height. For example, a video with lyrics has 6 items, giving
            // 273.
            menu.setSize(180, menuList.size() * 45.5f);
            menu.showAsDropDown(view);
        }
    }
}
