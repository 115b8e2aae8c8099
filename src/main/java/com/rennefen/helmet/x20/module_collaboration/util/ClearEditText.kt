package com.rennefen.helmet.x20.module_collaboration.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * Edit text with a clear button at its end, shown while the field has focus and text; a tap on it
 * empties the field. The end drawable of the layout is the button, else a system clear icon.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Still null while the super constructor sets the first text, so the listeners below skip
     * that call.
     */
    private var clearDrawable: Drawable? = null

    init {
        // Index 2 of the relative drawables is the end one.
        val drawable = compoundDrawablesRelative[2]
            ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)
        // A drawable without a size from the layout is drawn one text line high.
        if (drawable != null && drawable.bounds.isEmpty) {
            // setCompoundDrawablesRelative draws with the bounds as they are, so empty bounds
            // would show nothing.
            drawable.setBounds(0, 0, lineHeight, lineHeight)
        }
        clearDrawable = drawable
        // The button stays off until the field has focus and text.
        setClearIconVisible(false)
    }

    private fun setClearIconVisible(visible: Boolean) {
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(
            drawables[0], drawables[1], if (visible) clearDrawable else null, drawables[3]
        )
    }

    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (clearDrawable != null) {
            // This callback has no focus argument, so the focus is asked for.
            setClearIconVisible(hasFocus() && !text.isNullOrEmpty())
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (clearDrawable != null) {
            setClearIconVisible(focused && !text.isNullOrEmpty())
        }
    }

    /**
     * A lift over the shown clear button empties the field; every other touch is handled as usual.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The end drawable is set only while the button shows.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawablesRelative[2] != null) {
            val onButton = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                event.x <= totalPaddingLeft
            } else {
                // The whole end padding counts, drawable and padding: with width 600 and
                // totalPaddingRight 80, a lift at x 520 or more clears.
                event.x >= width - totalPaddingRight
            }
            if (onButton) {
                // setText calls onTextChanged with empty text, which hides the button.
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
