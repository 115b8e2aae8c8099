package com.rennefen.helmet.x20.module_collaboration.recycler

import android.view.View

/**
 * Item gestures reported by RecyclerViewSimpleOnItemTouch with the adapter position of the row.
 */
interface OnItemClickListener {
    /**
     * 单击事件，双击时不会回调
     */
    fun onItemClick(view: View?, position: Int)

    /**
     * 长按事件
     */
    fun onItemLongClick(view: View?, position: Int)

    /**
     * 双击事件
     */
    fun onItemDoubleClick(view: View?, position: Int)
}
