/*
 * Built only through layout inflation, since its sole constructor needs the AttributeSet; it adds
 * no behaviour.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A Button of the app's style; the app bundles no font, so it draws with the theme's.
 */
public class MyFontButton extends AppCompatButton {

    public MyFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
