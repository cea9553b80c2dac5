/*
 * Every touch passes two checks: a mouse-tool event with a RemoteControl set is taken from the
 * children and handed to the swipe listener, and anything else pages only while scanScroll is
 * true.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the home tabs. Paging by swipe can be switched off (setScanScroll), and gestures of a
 * mouse-type Bluetooth remote go to the RemoteControl instead of the pages.
 */
public class MyViewPager extends ViewPager {

    // What a remote's tap and swipes do: tap plays or pauses, right/left go forward/back, up/down
    // change the volume.
    public interface RemoteControl {
        void play();

        void seekForwardOrNext();

        void seekBackwardOrPrev();

        void volumeUp();

        void volumeDown();
    }

    public boolean scanScroll = true;
    /**
     * Built with no control; setRemoteCtl fills its remoteControl field, and until then mouse
     * events are treated like any other touch.
     */
    public final SwipeTouchListener remoteListener = new SwipeTouchListener(null);

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoteCtl(RemoteControl remoteControl) {
        remoteListener.remoteControl = remoteControl;
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && remoteListener.remoteControl != null) {
            return true;
        }
        // With paging off this returns false, so the children keep every touch.
        return scanScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && remoteListener.remoteControl != null) {
            return remoteListener.onTouch(this, event);
        }
        // Returning false when paging is off leaves the event unconsumed.
        return scanScroll && super.onTouchEvent(event);
    }
}
