/*
 * Draws on top of the normal seek bar. Each mark with a time of 0 or more gets a short vertical
 * tick and its label near the top, mark 0 in green and mark 1 in red, and the progress text goes
 * at the bottom. xOf maps a progress value to a pixel inside the padding for all of them.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that draws its marks (the A and B points of the player) with their labels, and, once
 * updateText has been called, its progress as a number above the thumb.
 */
public class SeekBarWithText extends AppCompatSeekBar {
    /**
     * -1 means the mark is unset and not drawn.
     */
    public final int[] markTimes = {-1, -1};
    public final String[] markLabels = {"", ""};
    public String text;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(AppUtil.dpToPx(context, 10));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    // Mark 0 or 1 at a progress value, drawn with its label.
    public void setMark(int index, int time, String label) {
        markTimes[index] = time;
        markLabels[index] = label;
        invalidate();
    }

    public void updateText() {
        // A snapshot: the text keeps showing the progress of this call until it is called again.
        text = String.valueOf(getProgress());
        invalidate();
    }

    public float xOf(int progress) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Left padding 10, right padding 10, width 300, max 1000 and progress 250 give 10 + 280 ×
        // 0.25 = 80; with max 0, every value sits at the left padding.
        return getPaddingLeft() + (getMax() > 0 ? width * (float) progress / getMax() : 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < markTimes.length; i++) {
            if (markTimes[i] < 0) {
                continue;
            }
            float x = xOf(markTimes[i]);
            paint.setColor(i == 0 ? Color.GREEN : Color.RED);
            canvas.drawLine(x, getHeight() / 2f - 12, x, getHeight() / 2f + 12, paint);
            canvas.drawText(markLabels[i], x, paint.getTextSize(), paint);
        }
        if (text != null) {
            paint.setColor(Color.WHITE);
            canvas.drawText(text, xOf(getProgress()), getHeight() - 2, paint);
        }
    }
}
