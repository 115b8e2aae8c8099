/*
 * Inflates one row layout per Item and shows its title and content. A tap on a row passes the
 * holder's position at tap time to the listener stored in BaseRvAdapter.
 */
package com.rennefen.helmet.x20.module_collaboration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.WarmReminderAdapter.Companion.Item
import com.rennefen.helmet.x20.module_collaboration.adapter.WarmReminderAdapter.Companion.ViewHolder
import com.rennefen.helmet.x20.module_collaboration.base.BaseRvAdapter

/**
 * Rows of the warm reminder screen: a permission to grant and why; a tap reports the row's
 * position to the listener.
 */
class WarmReminderAdapter(context: Context, items: ArrayList<Item>) : BaseRvAdapter<Item, ViewHolder>(
    R.layout.module_collaboration_warm_reminder_item, items
) {

    /**
     * The second parameter is really the view type. BaseRvAdapter sets the view type to the row
     * position, so each position gets a holder of its own type, and a holder is never rebound to
     * another position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        val holder = ViewHolder(view)
        // bindingAdapterPosition is read when the tap happens, not when the holder is created.
        // While the row is not bound it is RecyclerView.NO_POSITION (-1), and that value is passed
        // on as is.
        view.setOnClickListener { listener?.invoke(holder.bindingAdapterPosition) }
        return holder
    }

    override fun bindData(holder: ViewHolder, item: Item?, position: Int) {
        // A null item leaves the row's views as they were inflated.
        item?.let {
            holder.tvTitle.text = it.title
            holder.tvContent.text = it.content
        }
    }

    companion object {
        /**
         * type 1 is the background pop-up permission, 2 the notification permission.
         */
        class Item(val title: String, val content: String, val type: Int) : BaseRvAdapter.Companion.BaseItem()

        class ViewHolder(itemView: View) : BaseRvAdapter.Companion.ViewHolder(itemView) {
            val tvTitle: TextView = itemView.findViewById(R.id.warm_item_title)
            val tvContent: TextView = itemView.findViewById(R.id.warm_item_content)
        }
    }
}
