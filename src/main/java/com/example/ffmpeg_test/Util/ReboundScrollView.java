/*
 * Behaves as a plain ScrollView; ScrollListener declares no methods, and nothing here reads the
 * scrollListener field.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the online file detail, with a listener slot for its owner.
 */
public final class ReboundScrollView extends ScrollView {
    public interface ScrollListener {
    }

    public ScrollListener scrollListener;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
