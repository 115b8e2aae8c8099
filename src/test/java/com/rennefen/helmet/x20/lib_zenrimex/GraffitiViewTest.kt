package com.rennefen.helmet.x20.lib_zenrimex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import com.rennefen.helmet.x20.lib_zenrimex.util.GraffitiView
import com.rennefen.helmet.x20.lib_zenrimex.util.PaintStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * A GraffitiView driven through PaintStyle and touch drags, checked on its drawn pixels: a pen
 * stroke, a rectangle, the eraser across it, then undo and redo of the eraser stroke.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GraffitiViewTest {
    /**
     * Measured and laid out at exactly 200 by 200. Without layout the view has no size, and touch
     * coordinates would not match the bitmap's pixels.
     */
    private val view = GraffitiView(RuntimeEnvironment.getApplication(), null).apply {
        val size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        measure(size, size)
        layout(0, 0, 200, 200)
    }

    @Test
    fun drawsErasesUndoesAndRedoes() {
        val red = Color.RED
        PaintStyle.aboutPaintStyleSetting(view)
        PaintStyle.setPaintColor(view, "#FF0000")
        PaintStyle.setPaintSize(view, 10f)
        drag(20f, 20f, 180f, 20f)
        // The pen is 10 wide on y = 20, reaching about 5 either side. y = 28 is 8 off the line, so
        // it stays transparent (0).
        assertPixels(red to (100 to 20), 0 to (100 to 28))

        PaintStyle.tellPaintStyleAndSetDrawGraphics(PaintStyle.DRAW_RECTANGLE, 1, view)
        drag(50f, 60f, 150f, 160f)
        val top = 100 to 60
        val left = 50 to 110
        // The rectangle outline runs from x 50 to 150 and y 60 to 160. Its centre (100, 110) is
        // unfilled, and the pen line is still there.
        assertPixels(red to top, red to left, red to (150 to 110), 0 to (100 to 110), red to (100 to 20))

        PaintStyle.aboutEraserStyleSetting(view)
        PaintStyle.setEraserSize(view, 20f)
        // The eraser, 20 wide down x = 100 from y 40 to 180, cuts the top and bottom edges. It
        // misses the pen line at y = 20 and the left edge at x = 50.
        drag(100f, 40f, 100f, 180f)
        assertPixels(0 to top, 0 to (100 to 160), red to left, red to (100 to 20))

        // Undo takes back only the eraser stroke; the rectangle stays.
        PaintStyle.undo(view)
        assertPixels(red to top, red to (100 to 160), red to left)
        PaintStyle.redo(view)
        assertPixels(0 to top, 0 to (100 to 160), red to left)
    }

    /** Touch drag from (x1, y1) to (x2, y2): down, a move halfway, up. */
    private fun drag(x1: Float, y1: Float, x2: Float, y2: Float) {
        listOf(
            Triple(MotionEvent.ACTION_DOWN, x1, y1),
            Triple(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2),
            Triple(MotionEvent.ACTION_UP, x2, y2)
        ).forEachIndexed { i, (action, x, y) ->
            val event = MotionEvent.obtain(0L, i * 10L, action, x, y, 0)
            view.dispatchTouchEvent(event)
            // Recycled only after dispatch has returned, since the view may read the event during
            // dispatch.
            event.recycle()
        }
    }

    /** Draws the view into a bitmap and checks each expected colour at its (x, y). */
    private fun assertPixels(vararg expected: Pair<Int, Pair<Int, Int>>) {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        for ((color, at) in expected) {
            // Compared as hex strings so a failure shows readable colours; transparent is expected
            // as "0".
            assertEquals("pixel at $at", Integer.toHexString(color), Integer.toHexString(bitmap.getPixel(at.first, at.second)))
        }
    }
}
