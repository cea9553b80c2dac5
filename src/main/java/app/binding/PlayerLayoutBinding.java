/*
 * Holds the views of one inflated player screen as final fields, so callers reach each widget
 * through a typed field instead of a lookup by id. The constructor takes every view by position,
 * in the same order as the fields, and stores each one once; nothing is looked up again later. The
 * object is only useful while that view tree is in use. getRoot hands back rootLayout, the view a
 * caller attaches as content, while every other field is used directly for listeners, text and
 * visibility.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.ffmpeg_test.Util.CustomImgTextButton;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.WaveView;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of fragment_home under the names HomeFragment uses.
 * Field and layout id: rootLayout root, topLayout areaAutoPlay, bottomLayout areaAutoPlay2, tabRow
 * areaCommonPlay, backButton btn_A, menuButton btn_ALeft, searchButton btn_ARight, shareButton
 * btn_addDot, favoriteButton btn_B, downloadButton btn_BLeft, prevButton btn_BRight, nextButton
 * btn_blink_play, playButton btn_insertDot, pointAButton btn_left_shift, moreButton
 * btn_lyric_expand, muteButton btn_mark_seg, captureButton btn_mergeDot, shuffleButton
 * btn_next_seg, speedButton btn_part_more, lockButton btn_pause, fullscreenButton btn_play,
 * subtitleButton btn_prev_seg, audioButton btn_record, repeatButton btn_removeDot, rotateButton
 * btn_reset_ab, pointBButton btn_right_shift, closeButton btn_seekBack, equalizerButton
 * btn_seekBack2, lyricsButton btn_seekForward, loopButton btn_seekForward2, bookmarkButton
 * btn_seg_ALeft, brightnessButton btn_seg_ARight, volumeButton btn_seg_BLeft, listButton
 * btn_seg_BRight, modeButton btn_segMore, helpButton btn_setting_wave, titleText
 * ctrMaskViewSegInfo, timeText ctrMaskViewToast, durationText lyricMaskView, artistText
 * lyricStripView, confirmButton main_play_setting, controlPanel panel_control_video, optionLayout
 * panel_lyric_content, playInfoText playInfo, timePicker repeat_picker, playlistView
 * rv_lyric_content, progressText segDurationInfo, switchOne switch_hide_ab_panel, switchTwo
 * switch_lyric_line1_main, switchThree switch_lyric_line2_main, switchFour switch_lyric_main,
 * lyricView textLyricView, abPanel textRepeatInfo, lyricTimeText textTimeStart, totalTimeText
 * textTimeTotal, tabLayout tl_play_mode, noteText tv_app_tip, statusText tv_repeat_picker,
 * okButton vertical_video_close, cancelButton vertical_video_expand, surfaceView videoView,
 * overlaySurfaceView videoView2, waveLayout videoViewFrame.
 */
public final class PlayerLayoutBinding implements ViewBinding {
    /**
     * The top of the held hierarchy and the only field getRoot returns; every other field is
     * reached directly rather than through it.
     */
    public final ConstraintLayout rootLayout;

    /**
     * A container: setting it invisible or gone also stops every child laid out inside it from
     * being drawn, so one call hides a whole group.
     */
    public final ConstraintLayout topLayout;

    /**
     * Same container rule as topLayout: its visibility governs all of its children at once.
     */
    public final ConstraintLayout bottomLayout;

    /**
     * A LinearLayout places its children in one direction, so the order of the child views in the
     * layout decides their on-screen order.
     */
    public final LinearLayout tabRow;

    /**
     * Most button fields are CustomImgTextButton. Code that calls that class's own methods works
     * only on fields of this type, not on the ImageButton or Button fields further down.
     */
    public final CustomImgTextButton backButton;

    public final CustomImgTextButton menuButton;

    public final CustomImgTextButton searchButton;

    public final CustomImgTextButton shareButton;

    public final CustomImgTextButton favoriteButton;

    public final CustomImgTextButton downloadButton;

    public final CustomImgTextButton prevButton;

    public final CustomImgTextButton nextButton;

    public final CustomImgTextButton playButton;

    public final CustomImgTextButton pointAButton;

    /**
     * A plain ImageButton among image-text buttons; only View and ImageButton methods apply
     * through this field.
     */
    public final ImageButton moreButton;

    public final CustomImgTextButton muteButton;

    public final CustomImgTextButton captureButton;

    public final CustomImgTextButton shuffleButton;

    public final CustomImgTextButton speedButton;

    /**
     * Also a plain ImageButton, as are fullscreenButton, closeButton, lyricsButton and helpButton.
     */
    public final ImageButton lockButton;

    public final ImageButton fullscreenButton;

    public final CustomImgTextButton subtitleButton;

    public final CustomImgTextButton audioButton;

    public final CustomImgTextButton repeatButton;

    public final CustomImgTextButton rotateButton;

    public final CustomImgTextButton pointBButton;

    public final ImageButton closeButton;

    public final CustomImgTextButton equalizerButton;

    public final ImageButton lyricsButton;

    public final CustomImgTextButton loopButton;

    public final CustomImgTextButton bookmarkButton;

    public final CustomImgTextButton brightnessButton;

    public final CustomImgTextButton volumeButton;

    public final CustomImgTextButton listButton;

    public final CustomImgTextButton modeButton;

    public final ImageButton helpButton;

    /**
     * TextView fields take text through setText. Like every view change made through this binding,
     * that must happen on the UI thread that created the views.
     */
    public final TextView titleText;

    public final TextView timeText;

    public final TextView durationText;

    public final TextView artistText;

    /**
     * A plain Button, as are okButton and cancelButton, unlike the image-text buttons above.
     */
    public final Button confirmButton;

    /**
     * A ConstraintLayout container, so showing or hiding it toggles every child inside at once.
     */
    public final ConstraintLayout controlPanel;

    /**
     * Another container; its visibility covers all the views laid out within it.
     */
    public final ConstraintLayout optionLayout;

    public final TextView playInfoText;

    public final PickerView timePicker;

    /**
     * Shows no rows until a caller sets a LayoutManager and an Adapter on it; the binding sets
     * neither.
     */
    public final RecyclerView playlistView;

    public final SeekBarWithText seekBar;

    public final TextView progressText;

    /**
     * The four Switch fields each report their state through isChecked and deliver changes through
     * setOnCheckedChangeListener; the binding sets no initial state or listener.
     */
    public final Switch switchOne;

    public final Switch switchTwo;

    public final Switch switchThree;

    public final Switch switchFour;

    public final LyricView lyricView;

    /**
     * Typed as a TextView, not a container, so only text and view properties can be changed
     * through this field.
     */
    public final TextView abPanel;

    public final TextView lyricTimeText;

    public final TextView totalTimeText;

    /**
     * Holds only the reference; tabs and the tab selection listener are added by callers.
     */
    public final TabLayout tabLayout;

    public final TextView noteText;

    public final TextView statusText;

    public final Button okButton;

    public final Button cancelButton;

    /**
     * Its drawing surface exists only between the SurfaceHolder callbacks surfaceCreated and
     * surfaceDestroyed, so rendering into it must wait for the first and stop at the second.
     */
    public final SurfaceView surfaceView;

    /**
     * A second, separate SurfaceView. When two surfaces share a window, their stacking is set with
     * setZOrderMediaOverlay or setZOrderOnTop.
     */
    public final SurfaceView overlaySurfaceView;

    /**
     * A ConstraintLayout container; hiding it hides whatever is laid out inside it.
     */
    public final ConstraintLayout waveLayout;

    public final WaveView waveView;

    /**
     * Arguments are matched by position, not by name. Many share a type, for example twenty-six
     * CustomImgTextButton values, so two swapped arguments still compile and silently bind the
     * wrong views. Any new field must be added at the same position here and in the assignments.
     */
    public PlayerLayoutBinding(
        ConstraintLayout rootLayout,
        ConstraintLayout topLayout,
        ConstraintLayout bottomLayout,
        LinearLayout tabRow,
        CustomImgTextButton backButton,
        CustomImgTextButton menuButton,
        CustomImgTextButton searchButton,
        CustomImgTextButton shareButton,
        CustomImgTextButton favoriteButton,
        CustomImgTextButton downloadButton,
        CustomImgTextButton prevButton,
        CustomImgTextButton nextButton,
        CustomImgTextButton playButton,
        CustomImgTextButton pointAButton,
        ImageButton moreButton,
        CustomImgTextButton muteButton,
        CustomImgTextButton captureButton,
        CustomImgTextButton shuffleButton,
        CustomImgTextButton speedButton,
        ImageButton lockButton,
        ImageButton fullscreenButton,
        CustomImgTextButton subtitleButton,
        CustomImgTextButton audioButton,
        CustomImgTextButton repeatButton,
        CustomImgTextButton rotateButton,
        CustomImgTextButton pointBButton,
        ImageButton closeButton,
        CustomImgTextButton equalizerButton,
        ImageButton lyricsButton,
        CustomImgTextButton loopButton,
        CustomImgTextButton bookmarkButton,
        CustomImgTextButton brightnessButton,
        CustomImgTextButton volumeButton,
        CustomImgTextButton listButton,
        CustomImgTextButton modeButton,
        ImageButton helpButton,
        TextView titleText,
        TextView timeText,
        TextView durationText,
        TextView artistText,
        Button confirmButton,
        ConstraintLayout controlPanel,
        ConstraintLayout optionLayout,
        TextView playInfoText,
        PickerView timePicker,
        RecyclerView playlistView,
        SeekBarWithText seekBar,
        TextView progressText,
        Switch switchOne,
        Switch switchTwo,
        Switch switchThree,
        Switch switchFour,
        LyricView lyricView,
        TextView abPanel,
        TextView lyricTimeText,
        TextView totalTimeText,
        TabLayout tabLayout,
        TextView noteText,
        TextView statusText,
        Button okButton,
        Button cancelButton,
        SurfaceView surfaceView,
        SurfaceView overlaySurfaceView,
        ConstraintLayout waveLayout,
        WaveView waveView) {
        // There are no null checks: a null argument is stored as it is and only fails later, when
        // a caller uses that field.
        this.rootLayout = rootLayout;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.tabRow = tabRow;
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.searchButton = searchButton;
        this.shareButton = shareButton;
        this.favoriteButton = favoriteButton;
        this.downloadButton = downloadButton;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.playButton = playButton;
        this.pointAButton = pointAButton;
        this.moreButton = moreButton;
        this.muteButton = muteButton;
        this.captureButton = captureButton;
        this.shuffleButton = shuffleButton;
        this.speedButton = speedButton;
        this.lockButton = lockButton;
        this.fullscreenButton = fullscreenButton;
        this.subtitleButton = subtitleButton;
        this.audioButton = audioButton;
        this.repeatButton = repeatButton;
        this.rotateButton = rotateButton;
        this.pointBButton = pointBButton;
        this.closeButton = closeButton;
        this.equalizerButton = equalizerButton;
        this.lyricsButton = lyricsButton;
        this.loopButton = loopButton;
        this.bookmarkButton = bookmarkButton;
        this.brightnessButton = brightnessButton;
        this.volumeButton = volumeButton;
        this.listButton = listButton;
        this.modeButton = modeButton;
        this.helpButton = helpButton;
        this.titleText = titleText;
        this.timeText = timeText;
        this.durationText = durationText;
        this.artistText = artistText;
        this.confirmButton = confirmButton;
        this.controlPanel = controlPanel;
        this.optionLayout = optionLayout;
        this.playInfoText = playInfoText;
        this.timePicker = timePicker;
        this.playlistView = playlistView;
        this.seekBar = seekBar;
        this.progressText = progressText;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.switchThree = switchThree;
        this.switchFour = switchFour;
        this.lyricView = lyricView;
        this.abPanel = abPanel;
        this.lyricTimeText = lyricTimeText;
        this.totalTimeText = totalTimeText;
        this.tabLayout = tabLayout;
        this.noteText = noteText;
        this.statusText = statusText;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.surfaceView = surfaceView;
        this.overlaySurfaceView = overlaySurfaceView;
        this.waveLayout = waveLayout;
        this.waveView = waveView;
    }

    @Override
    public final View getRoot() {
        // Returns the same rootLayout object on every call and never builds a new view.
        return this.rootLayout;
    }
}
