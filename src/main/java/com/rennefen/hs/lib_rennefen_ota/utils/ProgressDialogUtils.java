/*
 * Holds one static helper that takes a context and a title and returns a ProgressDialog reference.
 */
package com.rennefen.hs.lib_rennefen_ota.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度条工具
 */
public class ProgressDialogUtils {

    //未实现，始终返回null
    public static ProgressDialog createProgressDialogWithProgress(Context context, String title) {
        return null;
    }
}
