/*
 * Button callback whose primary action only sets the dialog's closing flag and whose secondary
 * action does nothing.
 */
package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class ToastQuitListener implements BaseDialog.ButtonCallback
{
    public final BaseDialog dialog;
    public ToastQuitListener(BaseDialog dialog){this.dialog = dialog;}

	@Override
	public final void onPrimary()
	{
		// Quit sets the same flag as a valid submit.
		dialog.closing = true;
	}

	@Override
	public final void onSecondary()
	{
	}
}
