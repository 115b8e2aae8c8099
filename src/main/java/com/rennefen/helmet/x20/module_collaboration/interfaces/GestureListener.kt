package com.rennefen.helmet.x20.module_collaboration.interfaces

import android.view.MotionEvent

/**
* 识别手势的方法
*/
interface GestureListener {
    /**
     * 单击事件回调
     */
    fun onSingleTap(e: MotionEvent?)

    /**
     * 双击事件回调
     */
    fun onDoubleTapEvent(e: MotionEvent?)
}
