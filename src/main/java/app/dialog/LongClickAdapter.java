/*
 * Forwards long presses to ButtonCallback.onSecondary, and mode decides whether the event is
 * consumed.
 */
package app.dialog;

import android.view.View;

// 长按监听适配器：将 OnLongClickListener 回调转发到 BaseDialog.ButtonCallback
public final class LongClickAdapter implements View.OnLongClickListener {
	public final BaseDialog.ButtonCallback callback;
	public final int mode;

	public LongClickAdapter(BaseDialog.ButtonCallback callback, int mode) {
		this.mode = mode;
		this.callback = callback;
	}

	@Override
	public boolean onLongClick(View v) {
		// mode 0 不消费长按事件，其他 mode 消费
		switch(mode)
		{
		case 0:
			if (callback != null) callback.onSecondary();
			// Returning false lets the view also fire its click listener when the finger lifts, so
			// the primary action follows.
			return false;
		default:
			if (callback != null) callback.onSecondary();
			return true;
			
		}

	}
}
