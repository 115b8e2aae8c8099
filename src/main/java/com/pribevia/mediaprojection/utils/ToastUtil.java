package com.pribevia.mediaprojection.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Holds a single Toast for all calls, so a new message replaces the current text instead of
 * stacking.
 */
public class ToastUtil {
    private static Toast mToast;

    /**
     * 显示toast
     */
    public static void show(Context context, String msg) {
        if (mToast == null) {
            // The application context is kept, so no screen is held for the life of the process.
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }

        mToast.show();
    }
}
