/*
 * A process-wide singleton that lazily creates one button and attaches it to the activity's
 * content frame. The instance keeps the context from the first getInstance call, and later calls
 * return that same instance whatever context they pass. showFloat can be called repeatedly; it
 * builds the button once and attaches it only while it has no parent.
 */
package com.lib.jsmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A small floating button over the activity's content; one instance, made for the first context
 * given.
 */
public class FloatView {
    private static FloatView floatView;

    private final Context mContext;
    private Button button;

    private FloatView(Context context) {
        mContext = context;
    }

    /**
     * Synchronized, so two threads making the first call still produce a single instance.
     */
    public static synchronized FloatView getInstance(Context context) {
        if (floatView == null) {
            floatView = new FloatView(context);
        }
        return floatView;
    }

    /**
     * Adds the button to the top left of the activity's content, once; does nothing for a context
     * that is not an Activity.
     */
    public void showFloat() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        if (button == null) {
            button = new Button(mContext);
            button.setText("SDK");
        }
        // A null parent means the button is not attached yet. Repeat calls therefore add it only
        // once, and a button already in a layout is left where it is.
        if (button.getParent() == null) {
            // The content view is a FrameLayout, which is why FrameLayout.LayoutParams with a
            // gravity places the button.
            ViewGroup content = ((Activity) mContext).findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START);
            content.addView(button, params);
        }
    }
}
