/*
 * Adds nothing to AppCompatButton but the inflation constructor, so the icon above the text comes
 * wholly from the layout's attributes.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button with an icon above its text; the layout gives the icon (drawableTop) and the text.
 */
public class CustomImgTextButton extends AppCompatButton {
    public CustomImgTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
