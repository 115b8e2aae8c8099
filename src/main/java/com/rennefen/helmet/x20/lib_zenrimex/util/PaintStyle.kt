/*
 * Keeps one drawing-mode flag for a GraffitiView and passes tool, color, size, undo and redo
 * requests on to that view; every call does nothing when the view is null. The private isPaint
 * flag is the only state. The eraser setup clears it, the paint and text setups set it, and
 * tellPaintStyleAndSetDrawGraphics reads it to decide whether a paint style must be chosen again
 * before a shape mode is set. Calling GraffitiView directly bypasses the flag, so the flag can
 * stop matching the view's selected style.
 */
package com.rennefen.helmet.x20.lib_zenrimex.util

import android.graphics.Color

/**
 *  类描述：涂鸦-线型设置
 */
object PaintStyle {
    /**
     * Mode codes passed to GraffitiView.drawGraphics; tellPaintStyleAndSetDrawGraphics takes any
     * of them as drawType.
     */
    const val DRAW_PATH = 0
    const val DRAW_CIRCLE = 1
    const val DRAW_RECTANGLE = 2
    const val DRAW_ARROW = 3
    /**
     * True after the paint or text setup and false after the eraser setup. It starts true, so the
     * first shape choice does not choose a style again.
     */
    private var isPaint = true

    /**
     * 描述：不同线条设置，互相cancel
     */
    fun tellPaintStyleAndSetDrawGraphics(
        drawType: Int,
        selectPaintStyleNumber: Int,
        graffitiView: GraffitiView?
    ) {
        when (isPaint) {
            true -> {
                graffitiView?.drawGraphics(drawType)
            }
            // The eraser setup ran last, so the caller's style is chosen first and the shape is
            // not drawn with style 2 still selected; paint is then marked active again.
            false -> {
                graffitiView?.selectPaintStyle(selectPaintStyleNumber)
                graffitiView?.drawGraphics(drawType)
                isPaint = true
            }
        }
    }

    /**
     * 描述：画笔样式
     */
    fun aboutPaintStyleSetting(graffitiView: GraffitiView?) {
        // Sets style 1 and isPaint true, then goes back to free-hand paths, which drops any shape
        // mode chosen before.
        paintStyleSettingDesc(1, true, graffitiView)
        graffitiView?.apply {
            drawGraphics(DRAW_PATH)
        }
    }

    /**
     * 描述：橡皮样式
     */
    fun aboutEraserStyleSetting(graffitiView: GraffitiView?) {

        eraserStyleSettingDesc(2, false, graffitiView)
    }

    /**
     * 描述：制定橡皮样式
     */
    fun eraserStyleSettingDesc(
        selectPaintStyleNumber: Int,
        isPaintTarget: Boolean,
        graffitiView: GraffitiView?
    ) {
        graffitiView?.selectPaintStyle(selectPaintStyleNumber)
        isPaint = isPaintTarget
    }

    /**
     * 描述：制定画笔样式
     */
    fun paintStyleSettingDesc(
        selectPaintStyleNumber: Int,
        isPaintTarget: Boolean,
        graffitiView: GraffitiView?
    ) {
        graffitiView?.selectPaintStyle(selectPaintStyleNumber)
        isPaint = isPaintTarget
    }

    /**
     * 描述：画笔颜色
     */
    fun setPaintColor(graffitiView: GraffitiView?, colorStr: String) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse: "#FF0000"
        // works, "#FF00" does not.
        graffitiView?.setPaintColor(Color.parseColor(colorStr))
    }

    /**
     * 描述：画笔粗细
     */
    fun setPaintSize(graffitiView: GraffitiView?, size: Float) {
        graffitiView?.setPaintSize(size)
    }

    /**
     * 描述：橡皮粗细
     */
    fun setEraserSize(graffitiView: GraffitiView?, size: Float) {
        graffitiView?.setEraserSize(size)
    }

    /**
     * 描述：文本样式
     */
    fun aboutTextStyleSetting(graffitiView: GraffitiView?) {
        // The text setup uses style 3 but also goes back to DRAW_PATH.
        paintStyleSettingDesc(3, true, graffitiView)
        graffitiView?.drawGraphics(DRAW_PATH)
    }

    /**
     * 描述：撤销
     */
    fun undo(graffitiView: GraffitiView?) {
        graffitiView?.undo()

    }

    /**
     * 描述：恢复
     */
    fun redo(graffitiView: GraffitiView?) {
        graffitiView?.redo()
    }
}
