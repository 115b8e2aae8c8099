package com.rennefen.helmet.x20.module_collaboration.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a list the caller owns. Each row has its own view type, so a row view is never
 * reused for another position.
 */
abstract class BaseRvAdapter<T : BaseRvAdapter.Companion.BaseItem, VH : BaseRvAdapter.Companion.ViewHolder>(
    var layout: Int,
    var items: ArrayList<T>
) :
    RecyclerView.Adapter<VH>() {
    /**
     * The tag is "LOG" followed by the runtime subclass name, so each adapter logs under its own
     * tag.
     */
    val TAG = "LOG" + this.javaClass.simpleName

    /**
     * Row click callback with the row position; subclasses invoke it from their item views.
     */
    var listener: ((Int) -> Unit)? = null
        /**
         * Changed only through setListener. A new listener replaces the previous one.
         */
        private set

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /**
     * 绑定数据到视图上
     * @param holder VH
     * @param item T?
     * @param position Int
     */
    protected abstract fun bindData(holder: VH, item: T?, position: Int)

    /**
     * This keeps the passed list itself, not a copy, and redraws every row.
     */
    fun setData(items: ArrayList<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    companion object {
        abstract class BaseItem

        abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Changes made to the list outside setData show only after a notify call.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    // 每个位置使用独立的视图类型
    override fun getItemViewType(position: Int): Int {
        // Subclasses take the view type passed to onCreateViewHolder as the row position, so every
        // position must report its own view type.
        return position
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindData(holder, items[position], position)
    }
}
