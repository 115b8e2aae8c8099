package com.rennefen.helmet.x20.module_collaboration.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatButton

/**
 * Login button that shows a spinning arc instead of its label while a login runs. startAnim
 * starts the spin and blocks clicks, gotoNew stops the spin, regainBackground brings the label
 * and the clicks back.
 */
class LoginButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // 3 dp in pixels, e.g. 9 px at density 3.
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val arcRect = RectF()
    private var arcStart = 0f
    private var animator: ValueAnimator? = null

    /**
     * Clears the label and spins the arc until gotoNew or regainBackground; a running spin is
     * left as it is.
     */
    fun startAnim() {
        if (animator != null) {
            return
        }
        isClickable = false
        // The old label is not kept, so regainBackground must be given the label again.
        text = ""
        // One linear turn per second, so the arc spins at a steady speed.
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                arcStart = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * Stops the spin before the next screen opens; calling it again does nothing.
     */
    fun gotoNew() {
        // Only the spin stops; the label stays empty and clicks stay blocked.
        animator?.cancel()
        animator = null
        invalidate()
    }

    /**
     * Stops any spin, shows text as the label and accepts clicks again.
     */
    fun regainBackground(text: String) {
        gotoNew()
        this.text = text
        isClickable = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animator != null) {
            // The arc sits in the middle, half as high as the button.
            val radius = height / 4f
            arcRect.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
            arcPaint.color = currentTextColor
            // A 270-degree sweep leaves a gap, so the turn can be seen.
            canvas.drawArc(arcRect, arcStart, 270f, false, arcPaint)
        }
    }

    override fun onDetachedFromWindow() {
        // The infinite animator is stopped so it does not keep redrawing a view that is gone.
        gotoNew()
        super.onDetachedFromWindow()
    }
}
