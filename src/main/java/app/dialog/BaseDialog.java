/*
 * Centered dialog base that sizes its window in dp and records, in openDialogs, each activity that
 * has an open dialog. Its dismiss listener reshows the dialog when it was built with
 * reopenOnDismiss and closing is false; otherwise it removes the activity's entry. bindButton and
 * bindButtonAlt attach a ButtonCallback so that a tap runs the primary action and a long press
 * runs the secondary one.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.listeners.ButtonClickAdapter;
import app.listeners.ButtonTapAdapter;

import com.example.ffmpeg_test.R;

import java.util.WeakHashMap;

public class BaseDialog extends Dialog {
	public Activity activity;
	// 为 true 时关闭后不再重新显示
	public boolean closing = false;

	// 长按/点击回调接口（点击为主动作，长按为副动作）
	public interface ButtonCallback {
		void onPrimary();    // 主动作：点击触发
		void onSecondary();  // 副动作：长按触发
	}

	// 已打开的对话框列表（去重校验），供外部查询是否已打开
	// Weak keys: an entry does not keep a destroyed activity in memory.
	public static WeakHashMap<Activity, Integer> openDialogs = new WeakHashMap<>();

	/**
	 * True from construction until a dismiss that does not reopen the dialog; the stored value is
	 * always 1.
	 */
	public static boolean isOpen(Activity ac) {
		return openDialogs.containsKey(ac);
	}

	public BaseDialog(final Activity a, int layout, int width, int height, final boolean reopenOnDismiss) {
		super(a, R.style.self_dialog);
		setContentView(layout);
		activity = a;
		// 以 activity 为键去重校验
		if (!openDialogs.containsKey(a)) {
			openDialogs.put(a, 1);
		}

		// Width and height arrive in dp and are converted to pixels before the window is centered.
		Window dw = getWindow();
		WindowManager.LayoutParams lp = dw.getAttributes();
		lp.width = (int) com.example.ffmpeg_test.Util.AppUtil.dpToPx(activity, (float) width);
		lp.height = (int) com.example.ffmpeg_test.Util.AppUtil.dpToPx(activity, (float) height);
		lp.gravity = Gravity.CENTER;
		dw.setAttributes(lp);

		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Setting closing before dismiss is what lets a reopening dialog really close. A
				// subclass that installs its own dismiss listener replaces this one.
				if (!reopenOnDismiss || closing) {
					openDialogs.remove(a);
				}
				else {
					show();
				}
			}
		});
	}

	// 绑定按钮：点击响应主动作，长按响应副动作
	public final void bindButton(int viewId, final ButtonCallback callback) {
		View view = findViewById(viewId);
		if (view != null) {
			view.setOnClickListener(new ButtonClickAdapter(this, callback, 2));
			// 长按：触发副回调
			view.setOnLongClickListener(new LongClickAdapter(callback, 0));
		}
	}

	public final void bindButtonAlt(int viewId, final ButtonCallback callback) {
		View view = findViewById(viewId);
		if (view != null) {
			view.setOnClickListener(new ButtonTapAdapter(callback, 3));
			// Mode 1 consumes the long press, so here only the secondary action fires.
			view.setOnLongClickListener(new LongClickAdapter(callback, 1));
		}
	}

	public final void showAtBottom() {
		super.show();
		// Gravity is set after show and moves the already visible window to the bottom center.
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

}
