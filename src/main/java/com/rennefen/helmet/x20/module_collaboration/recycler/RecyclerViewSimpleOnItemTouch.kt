package com.rennefen.helmet.x20.module_collaboration.recycler

import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns taps on the rows of a RecyclerView into OnItemClickListener calls. The touches are only
 * watched, never intercepted, so the rows still get them. handler is passed to the gesture
 * detector for its timing messages; null uses the looper of the touch thread.
 */
class RecyclerViewSimpleOnItemTouch(
    private val listener: OnItemClickListener,
    private val handler: Handler?
) : RecyclerView.SimpleOnItemTouchListener() {

    private var recyclerView: RecyclerView? = null
    private var gestureDetector: GestureDetector? = null

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Its result only becomes the return of onTouchEvent, which is dropped below; taps are
        // detected either way.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        // Comes only after the double-tap timeout has passed without a second tap, so single
        // clicks arrive with that delay.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            findItem(e) { view, position -> listener.onItemClick(view, position) }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            findItem(e) { view, position -> listener.onItemDoubleClick(view, position) }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            findItem(e) { view, position -> listener.onItemLongClick(view, position) }
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Kept for findItem, which also runs later from the detector's delayed messages.
        recyclerView = rv
        // The detector needs a context, so it is made with the first touch.
        if (gestureDetector == null) {
            gestureDetector = GestureDetector(rv.context, gestureListener, handler)
        }
        gestureDetector?.onTouchEvent(e)
        // false leaves every event to the rows and to scrolling.
        return false
    }

    /**
     * A touch between rows, or on a row that is being removed, reports nothing.
     */
    private fun findItem(e: MotionEvent, action: (View, Int) -> Unit) {
        val rv = recyclerView ?: return
        val child = rv.findChildViewUnder(e.x, e.y) ?: return
        val position = rv.getChildAdapterPosition(child)
        if (position != RecyclerView.NO_POSITION) {
            action(child, position)
        }
    }
}
