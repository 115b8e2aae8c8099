/*
 * Base RecyclerView adapter that holds a list of items and hands each bind to subclass hooks. Full
 * binds go to bindData, and partial updates that carry payloads go to payloadData. setData swaps
 * in a new list reference and redraws every row, and the item count follows the list size.
 */
package com.rennefen.helmet.x20.module_collaboration.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseSurfaceAdapter<T : BaseSurfaceAdapter.Companion.BaseItem, VH : BaseSurfaceAdapter.Companion.ViewHolder>(
    var layout: Int,
    var items: ArrayList<T>
) :
    RecyclerView.Adapter<VH>() {
    /**
     * Log tag built from the runtime subclass name, so a subclass named FooAdapter gets
     * "LOGFooAdapter".
     */
    val TAG = "LOG" + this.javaClass.simpleName

    var listener: ((Int) -> Unit)? = null

    /**
     * 即时更新指定内容
     * @param position Int
     */
    protected abstract fun payloadData(
        holder: VH,
        item: T?,
        position: Int,
        payloads: MutableList<Any>
    )


    /**
     * 绑定数据到视图上
     * @param viewHolder VH
     * @param item T
     * @param position Int
     */
    protected abstract fun bindData(viewHolder: VH, item: T?, position: Int)

    fun setData(items: ArrayList<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    companion object {
        abstract class BaseItem

        abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * An empty payload list means a full bind, so this falls back to the two-argument overload. A
     * non-empty list comes from a change notification that carries a payload, and it goes to
     * payloadData.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // 继续调用其原有的功能
            onBindViewHolder(holder, position)
        } else {
            payloadData(holder, items[position], position, payloads)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // 每个位置使用独立的视图类型
    override fun getItemViewType(position: Int): Int {
        // The position doubles as the view type, so ten items give ten view types and a holder is
        // only reused for its own position.
        return position
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindData(holder, items[position], position)
    }
}
