/*
 * Keeps two parallel lists, labels to draw and values to report, and an index into them. onDraw
 * paints the selected label at the middle with up to two rows on either side. onTouchEvent turns a
 * drag or tap into a step, clamps it to the list and reports only when the selection changes.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column wheel: it shows the selected label with its neighbours above and below. Dragging by
 * one row height moves the selection by one, a tap above or below the middle moves it by one; the
 * listener gets the value of the new selection when the finger lifts.
 */
public class PickerView extends View {

    public interface PickerListener {
        void onSelected(String value);
    }

    public List<String> labels = new ArrayList<>();
    /**
     * May be shorter than labels; a row without a value can be selected but is not reported.
     */
    public List<String> values = new ArrayList<>();
    public int selected = 0;
    public PickerListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float downY;
    /**
     * Rows dragged so far, recomputed on every move from the press point.
     */
    public int moved;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(AppUtil.dpToPx(context, 16));
    }

    public void setData(List<String> labels) {
        this.labels = labels;
        refresh();
    }

    // The values handed to the listener, one per label.
    public void setValue(List<String> values) {
        this.values = values;
    }

    public void setOnSelectListener(PickerListener listener) {
        this.listener = listener;
    }

    // Selects the row whose value is given; false when no row has it.
    public boolean selectValue(String value) {
        int index = values.indexOf(value);
        if (index < 0) {
            return false;
        }
        setSelected(index);
        return true;
    }

    public void setSelected(int index) {
        if (index >= 0 && index < labels.size()) {
            selected = index;
            refresh();
        }
    }

    public int getCurrentSelected() {
        return selected;
    }

    public void refresh() {
        invalidate();
    }

    public float rowHeight() {
        return paint.getTextSize() * 1.6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            moved = 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Dragging up is positive and moves to later rows: with a 51.2 px row, an 80 px drag
            // up rounds 1.56 to 2.
            moved = Math.round((downY - event.getY()) / rowHeight());
        } else if (action == MotionEvent.ACTION_UP) {
            int step = moved;
            // Only a near-still touch counts as a tap; it steps one row when it lands more than
            // half a row above or below the middle.
            if (step == 0 && Math.abs(event.getY() - downY) < rowHeight() / 2) {
                float middle = getHeight() / 2f;
                step = event.getY() < middle - rowHeight() / 2 ? -1 : event.getY() > middle + rowHeight() / 2 ? 1 : 0;
            }
            // Clamped to the list; with no labels this yields 0.
            int index = Math.max(0, Math.min(labels.size() - 1, selected + step));
            if (index != selected) {
                setSelected(index);
                if (listener != null && index < values.size()) {
                    listener.onSelected(values.get(index));
                }
            }
        }
        // Always consumes the event, so the view keeps getting the moves and the lift of the same
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // Half of ascent plus descent is the offset from the text's centre to its baseline;
        // subtracting it centres each label on its row line.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= labels.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.WHITE : Color.GRAY);
            canvas.drawText(labels.get(index), getWidth() / 2f, middle + i * rowHeight() - baseline, paint);
        }
    }
}
