/*
 * Shows the people who can be added, one row per Item with a name, a device icon and an add icon.
 * BaseRvAdapter holds the layout, the item list and the click listener, and calls bindData for
 * each row; this class inflates the rows and fills them in. A row whose isMeeting is true hides
 * its add icon and shows its name in another color.
 */
package com.rennefen.helmet.x20.module_collaboration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.AddPeopleAdapter.Companion.Item
import com.rennefen.helmet.x20.module_collaboration.adapter.AddPeopleAdapter.Companion.ViewHolder
import com.rennefen.helmet.x20.module_collaboration.base.BaseRvAdapter

class AddPeopleAdapter(private val context: Context, items: ArrayList<Item>) : BaseRvAdapter<Item, ViewHolder>(
    R.layout.module_collaboration_add_people_list_item, items
) {

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // A click sends the captured value to the listener set in BaseRvAdapter; if that listener
        // is null, the click does nothing.
        view.setOnClickListener { listener?.invoke(position) }
        return ViewHolder(view)
    }

    override fun bindData(holder: ViewHolder, item: Item?, position: Int) {
        item?.let {
            holder.tvName.text = it.displayName
            // When isMeeting is true, GONE removes the add icon and frees its space, and the name
            // takes the send-button color. When it is false, the icon shows and the name is black.
            holder.addIcon.visibility = if (it.isMeeting) View.GONE else View.VISIBLE
            when (it.isMeeting) {
                true -> {
                    holder.tvName.setTextColor(context.getColor(R.color.module_collaboration_chat_send_btn))
                }
                false -> {
                    holder.tvName.setTextColor(context.getColor(R.color.black))
                }
            }
        }
        // Matched by exact value: a null item, or a code with several bits set or none (for
        // example 24576), goes to else and gets the PC icon, the same as PCType.
        when (item?.equipmentType) {
            EquipmentType.HelmetType ->
                holder.headIcon.setImageResource(R.mipmap.module_collaboration_chat_head_icon_helmet)
            EquipmentType.PhoneType ->
                holder.headIcon.setImageResource(R.mipmap.module_collaboration_chat_head_icon_phone)
            EquipmentType.PCType ->
                holder.headIcon.setImageResource(R.mipmap.module_collaboration_chat_head_icon_pc)
            else ->
                holder.headIcon.setImageResource(R.mipmap.module_collaboration_chat_head_icon_pc)
        }
    }

    companion object {
        /**
         * equipmentType holds a device type code from EquipmentType; roomId is null when no room is known.
         */
        class Item(
            val accountId: String, val displayName: String, val equipmentType: Int,
            var isMeeting: Boolean, var roomId: String?
        ) : BaseRvAdapter.Companion.BaseItem()

        /**
         * Looks up the three row views once per holder, so bindData reuses them when the row is
         * recycled.
         */
        class ViewHolder(itemView: View) : BaseRvAdapter.Companion.ViewHolder(itemView) {
            val headIcon: ImageView = itemView.findViewById(R.id.add_people_item_list_head)
            val tvName: TextView = itemView.findViewById(R.id.add_people_item_list_tvName)
            val addIcon: ImageView = itemView.findViewById(R.id.add_people_item_list_add_image)
        }
    }
}
