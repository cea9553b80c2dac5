/*
 * Draws a time ruler whose center is the current time. One tick with an mm:ss label is drawn per
 * second across the visible span, and subclasses then draw their own content through drawContent.
 * pxTime is the number of milliseconds the width covers, and pxPerMs converts between pixels and
 * milliseconds. A horizontal drag moves currentTime within 0 to maxDuration and reports down, seek
 * and up events to the touch listener.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.ffmpeg_test.WaveView;

import java.util.Arrays;

public abstract class WaveTimelineView extends View  {
    public WaveView.TimelineTouchListener touchEvent;
    public float dragStartX;
    public long dragStartTime;
    public long currentTime;
    public final long basePxTime = 6000;
    /**
     * A new value takes effect only at the next size change or draw, where pxPerMs is recomputed.
     */
    public long pxTime = 6000;
    public long duration;
    public long maxDuration;
    public double pxPerMs;
    public final Paint textPaint = new Paint();
    public final Paint linePaint;

    public WaveTimelineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        linePaint = new Paint();
        textPaint.setColor(Color.parseColor("#CFCFCF")); // 灰白色
        textPaint.setTextSize(30); // 30像素
        textPaint.setAntiAlias(true); // 抗锯齿
        textPaint.setStyle(Paint.Style.FILL); // 填充风格

        linePaint.setColor(Color.CYAN); // 青色
        linePaint.setStrokeWidth(1.0f); // 描边宽度
        linePaint.setAntiAlias(true); // 抗锯齿
        linePaint.setStyle(Paint.Style.STROKE); // 描边风格
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 1200 px wide view with pxTime 6000 gets 0.2 px per millisecond.
        this.pxPerMs = (double) this.getWidth() / this.pxTime;
        long ratio = this.duration / this.pxTime;

        this.getWidth();
    }

    public abstract void drawContent(Canvas canvas);

    @Override
    public final void onDraw(Canvas canvas) {
        // Recomputed on every frame, so a value set through setPxPerMs lasts only until the next
        // draw.
        this.pxPerMs = (double) this.getWidth() / this.pxTime;
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        // 以秒为单位，绘制当前时间前后可见范围内的刻度
        long currentSecond = this.currentTime / (long) 1000;
        // The range runs from half a span before the current second to one span after that start.
        // With pxTime 6000 and currentTime 12500, it covers seconds 9 through 15.
        long startX = currentSecond - this.pxTime / (long) 2 / (long) 1000;
        long endX = startX + (long) ((int) (this.pxTime / (long) 1000));
        if (startX <= endX) {

            while(true) {
                // Gives the tick's pixel offset from the center. At 0.2 px/ms, second 9 gets 1800
                // - 2500 = -700, so on a 1200 px view its x is 600 - 700 = -100, just off the left
                // edge.
                float offset = (float) ((double) startX * this.pxPerMs * 1000 - (double) this.currentTime * this.pxPerMs);
                float lineX = (float) this.getWidth() * 0.5F + offset;
                canvas.drawLine(lineX, 0.0F, lineX, 30.0F, linePaint);
                long timeMs = startX * 1000;
                // Ticks before zero still draw their line but get no label.
                if (timeMs >= 0) {
                    String strFormat = "%02d:%02d";
                    // Splits the tick into minutes and seconds, so 75000 ms prints as 01:15.
                    Object[] timeArgs = new Object[]{timeMs / 1000 / 60, timeMs / 1000 % 60};
                    String timeText = String.format(strFormat, Arrays.copyOf(timeArgs, timeArgs.length));
                    canvas.drawText(timeText, lineX + 5F, 30F, textPaint);
                }

                if (startX == endX) {
                    break;
                }

                ++startX;
            }
        }

        // Subclass content is drawn after the ruler, so it appears above the ticks.
        this.drawContent(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            // Action values 0, 1 and 2 are the platform's down, up and move actions.
            switch(event.getAction()) {
                case 0:
                    if (this.touchEvent != null) {
                        WaveView.TimelineTouchListener listener = this.touchEvent;
                        listener.onTouchDown();
                    }

                    this.dragStartX = (float)event.getRawX();
                    this.dragStartTime = this.currentTime;
                    break;
                case 1:
                    if (this.touchEvent != null) {
                        WaveView.TimelineTouchListener listener = this.touchEvent;
                        listener.onTouchUp();
                    }
                    break;
                case 2:
                    float deltaX = (float)event.getRawX() - this.dragStartX;
                    // Dragging right moves time backwards. At 0.2 px/ms, a 100 px drag to the
                    // right lands 500 ms before the time at touch-down.
                    long newTime = this.dragStartTime - (long)((double)deltaX / this.pxPerMs);
                    if (newTime > this.maxDuration) {
                        newTime = this.maxDuration;
                    } else if (newTime < 0L) {
                        newTime = 0L;
                    }

                    this.currentTime = newTime;
                    if (this.touchEvent != null) {
                        WaveView.TimelineTouchListener listener = this.touchEvent;
                        listener.onSeek(newTime);
                    }

                    this.invalidate();
                    break;
                default:
                 break;
            }

            // Returning true for every non-null event makes this view receive the rest of the
            // gesture's move and up events.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public final long getBasePxTime() {
        return this.basePxTime;
    }

    public final long getCurrentTime() {
        return this.currentTime;
    }

    public final void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        this.invalidate();
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setDuration(long duration) {
        // Setting the duration also resets the drag limit, so call setMaxDuration afterwards to
        // use a different limit.
        this.duration = duration;
        this.maxDuration = duration;
        if (this.duration < this.pxTime) {
            long ratio = this.duration / this.pxTime;
        }

        this.getWidth();
        this.invalidate();
    }

    public final long getMaxDuration() {
        return this.maxDuration;
    }

    public final void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public final double getPxPerMs() {
        return this.pxPerMs;
    }

    public final void setPxPerMs(double pxPerMs) {
        this.pxPerMs = pxPerMs;
    }

    public final long getPxTime() {
        return this.pxTime;
    }

    public final void setPxTime(long pxTime) {
        this.pxTime = pxTime;
    }

    public final WaveView.TimelineTouchListener getTouchEvent() {
        return this.touchEvent;
    }

    public final void setTouchEvent(WaveView.TimelineTouchListener touchEvent) {
        this.touchEvent = touchEvent;
    }
}
