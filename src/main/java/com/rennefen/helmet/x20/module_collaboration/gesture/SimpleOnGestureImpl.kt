/*
 * Adapts GestureDetector callbacks to an optional GestureListener. It forwards confirmed single
 * taps and the finger-up of a double tap, and does nothing when the listener is null.
 */
package com.rennefen.helmet.x20.module_collaboration.gesture

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import com.rennefen.helmet.x20.module_collaboration.interfaces.GestureListener

/**
 * Description : 手势监听事件处理
 */
class SimpleOnGestureImpl(private val gestureListener: GestureListener?) :
    GestureDetector.SimpleOnGestureListener() {
    companion object {
        const val TAG = "jia_gesture"
    }

    /**
     * Claiming every down event lets the detector keep receiving the gesture, which the tap
     * callbacks below depend on.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        Log.d(TAG, "onDown: ")
        return true
    }

    /**
     * This fires only after the detector rules out a second tap, so a double tap never also
     * reports a single tap.
     */
    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        Log.d(TAG, "onSingleTapConfirmed: 单机事件")
        gestureListener?.onSingleTap(e)
        return true
    }

    /**
     * This receives the down, moves and up of the second tap. Only ACTION_UP is forwarded, so the
     * listener hears once per double tap. Other actions and null fall back to the default.
     */
    override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
        if (e != null) {
            return when (e.action) {
                MotionEvent.ACTION_UP -> {
                    Log.d(TAG, "onDoubleTapEvent: 双击事件")
                    gestureListener?.onDoubleTapEvent(e)
                    true
                }
                else -> {
                    super.onDoubleTapEvent(e)
                }
            }
        }
        return super.onDoubleTapEvent(e)
    }
}
