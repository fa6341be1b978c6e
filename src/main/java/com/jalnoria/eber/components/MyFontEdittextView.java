/*
 * Only the attribute-set constructor exists, so code cannot build it from a Context alone; it adds
 * nothing.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText of the app's body style; the app bundles no font, so it draws with the theme's.
 */
public class MyFontEdittextView extends AppCompatEditText {

    public MyFontEdittextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
