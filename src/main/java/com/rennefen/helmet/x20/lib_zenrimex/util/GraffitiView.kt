package com.rennefen.helmet.x20.lib_zenrimex.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Doodle view that PaintStyle drives. A touch drag draws one stroke: the chosen graphic (free
 * path, circle, rectangle or arrow) in the current colour and size, or with the eraser a free
 * path that clears what it passes over. Strokes are kept in order and replayed on the view's own
 * layer, so the eraser clears only the doodle; undo drops the last stroke and redo brings it
 * back, until a new stroke empties the redo list.
 */
class GraffitiView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** One stroke: its outline and the paint it is drawn with. */
    private class Stroke(val path: Path, val paint: Paint)

    /**
     * Strokes in drawing order. onDraw replays them front to back, so an eraser stroke clears only
     * the strokes drawn before it.
     */
    private val strokes = mutableListOf<Stroke>()
    /**
     * Strokes taken off by undo, with the last one undone at the end. A new stroke empties this
     * list.
     */
    private val undone = mutableListOf<Stroke>()
    /**
     * The stroke the finger is drawing. It is null between an up or cancel and the next down.
     */
    private var current: Stroke? = null
    private var graphic = PaintStyle.DRAW_PATH
    private var eraser = false
    private var paintColor = Color.RED
    private var paintSize = 5f
    private var eraserSize = 20f
    /**
     * Drag start. Circle, rectangle and arrow are rebuilt from it on every move.
     */
    private var startX = 0f
    private var startY = 0f

    /** Graphic a drag draws: PaintStyle.DRAW_PATH, DRAW_CIRCLE, DRAW_RECTANGLE or DRAW_ARROW. */
    fun drawGraphics(type: Int) {
        graphic = type
    }

    /** 1 pen, 2 eraser, 3 text (drawn as a pen path). */
    fun selectPaintStyle(number: Int) {
        // Any value other than 2, including 3 for text, draws with the pen.
        eraser = number == 2
    }

    /** Colour of later pen strokes. */
    fun setPaintColor(color: Int) {
        paintColor = color
    }

    /** Line width of later pen strokes, in pixels. */
    fun setPaintSize(size: Float) {
        paintSize = size
    }

    /** Width of later eraser strokes, in pixels. */
    fun setEraserSize(size: Float) {
        eraserSize = size
    }

    /** Removes the last stroke; redo brings it back. */
    fun undo() {
        if (strokes.isNotEmpty()) undone += strokes.removeAt(strokes.lastIndex)
        invalidate()
    }

    /** Brings back the last stroke undo removed. */
    fun redo() {
        if (undone.isNotEmpty()) strokes += undone.removeAt(undone.lastIndex)
        invalidate()
    }

    /** Down starts a stroke, move and up extend it to the finger. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = x
                startY = y
                // Each stroke gets a fresh Paint, so later changes of colour or size leave earlier
                // strokes as they were.
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeJoin = Paint.Join.ROUND
                    strokeCap = Paint.Cap.ROUND
                    if (eraser) {
                        strokeWidth = eraserSize
                        // CLEAR erases the layer's pixels under the stroke, so no colour is
                        // needed.
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    } else {
                        strokeWidth = paintSize
                        color = paintColor
                    }
                }
                // The stroke is added on down, so it shows while the finger is still moving.
                current = Stroke(Path().apply { moveTo(x, y) }, paint).also { strokes += it }
                // After a new stroke, the undone strokes can no longer be brought back.
                undone.clear()
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // A move or up with no stroke started is not consumed.
                val path = current?.path ?: return false
                // The eraser always draws a free path, whatever graphic is chosen.
                if (eraser || graphic == PaintStyle.DRAW_PATH) {
                    path.lineTo(x, y)
                } else {
                    shape(path, x, y)
                }
                if (event.actionMasked == MotionEvent.ACTION_UP) current = null
            }
            else -> {
                // Cancel and other actions end the stroke and keep what was drawn so far.
                current = null
                return false
            }
        }
        invalidate()
        return true
    }

    /**
     * Redraws path as the shape from the drag start to (x, y): a circle centred on the start, a
     * rectangle with those corners, or an arrow pointing at (x, y).
     */
    private fun shape(path: Path, x: Float, y: Float) {
        // The path is reset on every move, so the shape follows the finger instead of piling up
        // outlines.
        path.reset()
        when (graphic) {
            PaintStyle.DRAW_CIRCLE -> path.addCircle(startX, startY, hypot(x - startX, y - startY), Path.Direction.CW)
            PaintStyle.DRAW_RECTANGLE -> path.addRect(
                minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y), Path.Direction.CW
            )
            PaintStyle.DRAW_ARROW -> {
                path.moveTo(startX, startY)
                path.lineTo(x, y)
                val angle = atan2(y - startY, x - startX)
                // Each barb is four times the pen width, e.g. 20 px at the default width of 5.
                val head = paintSize * 4
                // Two barbs at 0.5 rad (about 29°) on either side of the shaft, running back from
                // the tip.
                for (side in floatArrayOf(-0.5f, 0.5f)) {
                    path.moveTo(x, y)
                    path.lineTo(x - head * cos(angle + side), y - head * sin(angle + side))
                }
            }
        }
    }

    /** Strokes in order on a layer of their own, so eraser strokes clear only the doodle. */
    override fun onDraw(canvas: Canvas) {
        // Null bounds make the layer cover the whole canvas. The layer is composited back on
        // restoreToCount.
        val layer = canvas.saveLayer(null, null)
        strokes.forEach { canvas.drawPath(it.path, it.paint) }
        canvas.restoreToCount(layer)
    }
}
