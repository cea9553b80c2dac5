/*
 * Clamps each dB value to 0..90 and draws a bar centred in the view, as wide as that fraction of
 * the width and spanning the middle half of the height.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Level meter of the recording: a bar whose length follows the last volume in dB (0..90).
 */
public class VoiceLineView extends View {
    public int volume;
    private final Paint paint = new Paint();

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(76, 175, 80));
    }

    public void setVolume(int db) {
        volume = Math.max(0, Math.min(db, 90));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width 300 and volume 45 give a 150 px bar from x 75 to 225.
        int w = getWidth() * volume / 90;
        int h = getHeight();
        canvas.drawRect((getWidth() - w) / 2f, h / 4f, (getWidth() + w) / 2f, h * 3 / 4f, paint);
    }
}
