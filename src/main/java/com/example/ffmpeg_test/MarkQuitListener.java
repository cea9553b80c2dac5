/*
 * Closes the dialog it was built with when its primary button is pressed; the secondary button
 * does nothing.
 */
package com.example.ffmpeg_test;

import app.dialog.BaseDialog;

public final class MarkQuitListener implements BaseDialog.ButtonCallback
{
    public final BaseDialog dialog;
    public MarkQuitListener(BaseDialog dialog){this.dialog = dialog;}

	@Override
	public final void onPrimary()
	{
		dialog.closing = true;
	}

	@Override
	public final void onSecondary()
	{
	}
}
