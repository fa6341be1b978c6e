/*
 * Extends ProgressBar so that startAnimation switches it to indeterminate, makes it visible and
 * fires the optional listener's onStart.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import adapter.CircularProgressListener;

/** An indeterminate circular spinner that tells its listener when it starts. */
public class CustomCircularProgressView extends ProgressBar {

    private CircularProgressListener progressListener;

    public CustomCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(CircularProgressListener listener) {
        progressListener = listener;
    }

    public void startAnimation() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
        // The listener may be unset; each call fires onStart again, even when the spinner is
        // already running.
        if (progressListener != null) {
            progressListener.onStart();
        }
    }
}
