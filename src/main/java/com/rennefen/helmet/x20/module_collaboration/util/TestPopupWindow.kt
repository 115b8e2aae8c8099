/*
 * Wraps the given view in a popup that sizes itself to its content, takes focus and is dismissed
 * by touches outside it.
 */
package com.rennefen.helmet.x20.module_collaboration.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class TestPopupWindow(context: Context?, contentView: View) :
    PopupWindow(context) {
    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        // The transparent background means only the content view is visible.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.contentView = contentView
    }
}
