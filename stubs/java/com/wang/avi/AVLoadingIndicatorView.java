/*
 * Stand-in for the AVLoadingIndicatorView library (com.wang.avi), which is not served here. A plain
 * view usable from layouts, with the one member the app calls.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator placeholder: it draws nothing of its own.
 */
public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the indicator.
     */
    public void hide() {
        // Hides at once; the library may delay hiding.
        setVisibility(View.GONE);
    }
}
