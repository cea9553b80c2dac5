package app.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Full-screen, focusable popup that inflates a layout and dims the activity while it is shown.
 * showAtBottom lowers the activity window alpha through the shared windowParams, and
 * PopupDismissListener sets it back to 1.0 on dismiss.
 */
public class BasePopup extends PopupWindow {
	public View contentView;
	// 弹窗参数，用于控制背景阴影效果
	public WindowManager.LayoutParams windowParams;

	public Activity activity;

	public BasePopup(Activity activity2, int layout) {
		super(activity2);
		this.activity = activity2;
		// This is the activity window's own attribute object, which is later edited and reapplied
		// to that window.
		windowParams = activity2.getWindow().getAttributes();
		contentView = View.inflate(activity, layout, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFE0F0E0));
		setOnDismissListener(new PopupDismissListener(this));
	}

	// 设置弹窗尺寸：
	public final void setSize(float aWidthDP, float aHeightDP) {
		// A non-positive size leaves that dimension unchanged, and MATCH_PARENT is the default.
		if (aWidthDP > 0) {
			setWidth((int) com.example.ffmpeg_test.Util.AppUtil.dpToPx(activity, aWidthDP));
		}
		if (aHeightDP > 0) {
			setHeight((int) com.example.ffmpeg_test.Util.AppUtil.dpToPx(activity, aHeightDP));
		}
	}

	// 弹窗显示在父容器底部
	public final void showAtBottom() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 0.8f 透明度，弹窗外区域阴影效果
		windowParams.alpha = 0.8f;
		activity.getWindow().setAttributes(windowParams);
	}

	@Override
	public final View getContentView() {
		return contentView;
	}
}
