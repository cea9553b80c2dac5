/*
 * Draws count circles in one centred row, three radii apart, filling the one at selected and
 * outlining the rest in grey; setRadius and setCount re-measure because the size depends on them,
 * while select only redraws.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the selected one filled.
 */
public final class CircleIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius = 10;
    private int count;
    public int selected;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public void select(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Wants 3 radii per dot by 2 radii of height: count 4 and radius 10 give 120 by 20, which
        // the parent's spec may still override.
        setMeasuredDimension(resolveSize(count * radius * 3, widthSpec), resolveSize(radius * 2, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width 120, count 4 and radius 10 give 15, so the centres fall at 15, 45, 75 and 105.
        float start = (getWidth() - count * radius * 3 + radius) / 2f + radius;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == selected ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == selected ? Color.rgb(255, 152, 0) : Color.GRAY);
            // Drawn at 0.8 of the radius, which leaves a gap between neighbours.
            canvas.drawCircle(start + i * radius * 3, getHeight() / 2f, radius * 0.8f, paint);
        }
    }
}
