/*
 * Turns touch events on a view into single taps, double taps and drags for the callback, and turns
 * mouse-type events into remote-control commands. Finger presses are counted for 400 ms after the
 * first one to tell single taps from double taps. Drags report raw screen movement since the last
 * accepted position. Every event is consumed.
 */
package com.example.ffmpeg_test.Util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class SwipeTouchListener implements View.OnTouchListener
{
    /**
     * Number of presses in the current 400 ms window; the first delayed check that runs resets it.
     */
    public int clickCount = 0;
    public int lastRawX = 0;
    public int lastRawY = 0;
    public int upX = 0;
    public int downX = 0;
    public int downY = 0;

    /**
     * May stay null, in which case mouse gestures do nothing.
     */
    public MyViewPager.RemoteControl remoteControl;
    public TouchCallback callback;
    public Handler handler;

    public interface TouchCallback
    {
        boolean tryMove(int offsetX, int offsetY);
        void setTouching(int value);
        void onDoubleTap();
        void onSingleTap();
    }

    // 初始化
    public SwipeTouchListener(TouchCallback cb)
    {
        callback = cb;
        // Handler() binds to the looper of the thread that creates it, so the listener must be
        // created on a thread with a looper, normally the main one. The tap checks then run on
        // that thread.
        handler = new Handler();
    }

    // 触屏事件处理
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // 判断是否遥控事件
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)
        {
            // A mouse release is compared with its press. No movement at all means play; otherwise
            // a move of more than 10 px horizontally takes priority over vertical movement. For
            // example, a press at (100,100) and a release at (115,140) seeks forward even though
            // the vertical move is larger. Moves of 1 to 10 px on both axes do nothing.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                upX = (int)event.getX();
                int upY = (int)event.getY();
                if (remoteControl != null)
                {
                    if (upX - downX == 0 && upY - downY == 0)
                    {
                        remoteControl.play();
                    }
                    else if (upX - downX > 10)
                    {
                        remoteControl.seekForwardOrNext();
                    }
                    else if (upX - downX < -10)
                    {
                        remoteControl.seekBackwardOrPrev();
                    }
                    else if (upY - downY > 10)
                    {
                        // Screen y grows downward, so moving down lowers the volume and moving up
                        // raises it.
                        remoteControl.volumeDown();
                    }
                    else if (upY - downY < -10)
                    {
                        remoteControl.volumeUp();
                    }
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                downX = (int)event.getX();
                downY = (int)event.getY();
            }
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            clickCount += 1;
            lastRawX = (int)event.getRawX();
            lastRawY = (int)event.getRawY();
            // 0 reports that a touch has begun; the matching 1 is sent on release.
            callback.setTouching(0);

            // 处理多击逻辑
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The first pending check decides for every press in its window. For example,
                    // presses at 0 and 250 ms make the check at 400 ms see 2 and fire a double
                    // tap; three or more presses fire nothing.
                    if (clickCount == 1)
                    {
                        callback.onSingleTap();
                    }
                    else if (clickCount == 2)
                    {
                        callback.onDoubleTap();
                    }
                    // 清除其余待处理的多击任务，并重置点击计数
                    handler.removeCallbacksAndMessages(null);
                    clickCount = 0;
                }
            }, 400);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Raw screen coordinates keep the deltas correct even when tryMove shifts the view
            // under the finger.
            int dx = (int)event.getRawX() - lastRawX;
            int dy = (int)event.getRawY() - lastRawY;
            if (callback.tryMove(dx, dy) == true)
            {
                // The anchor moves only when the callback accepts the move, so rejected movement
                // adds up and is offered again with the next event.
                lastRawX = (int)event.getRawX();
                lastRawY = (int)event.getRawY();
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            callback.setTouching(1);
        }
        return true;
    }
}
