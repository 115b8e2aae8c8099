/*
 * Lists channel participants as numbered rows, each with a name, a check mark and a device icon.
 * BaseRvAdapter holds the items and the click listener and calls bindData for each row. The device
 * icon comes from comparing the participant's customState with the EquipmentType codes.
 */
package com.rennefen.helmet.x20.module_collaboration.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenrimex.cloud.JCMediaChannelParticipant
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.MemberListAdapter.Companion.Item
import com.rennefen.helmet.x20.module_collaboration.adapter.MemberListAdapter.Companion.ViewHolder
import com.rennefen.helmet.x20.module_collaboration.base.BaseRvAdapter

class MemberListAdapter(context: Context, items: ArrayList<Item>) : BaseRvAdapter<Item, ViewHolder>(
    R.layout.module_collaboration_member_item_list,
    items
) {
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // A click sends the captured value to the listener from BaseRvAdapter; if that listener is
        // null, the click does nothing.
        view.setOnClickListener { listener?.invoke(position) }
        return ViewHolder(view)
    }

    override fun bindData(holder: ViewHolder, item: Item?, position: Int) {
        // The row number counts from one based on the bind position, so position 0 shows "1". It
        // is set even when item is null.
        holder.tvNumber.text = (position + 1).toString()
        item?.let {
            Log.d(TAG, "bindData: isCheck:${it.isCheck}")
            holder.tvName.text = it.displayName
            // INVISIBLE keeps the check mark's space, so names stay lined up whether a row is
            // checked or not.
            holder.checkImage.visibility  = if (it.isCheck) View.VISIBLE else View.INVISIBLE
        }
        // A null item, or a customState that matches none of the three single-bit codes, shows the
        // PC icon.
        when (item?.participant?.customState) {
            EquipmentType.HelmetType ->
                holder.image.setImageResource(R.mipmap.connect_car_icon)
            EquipmentType.PhoneType ->
                holder.image.setImageResource(R.mipmap.connect_phone_icon)
            EquipmentType.PCType ->
                holder.image.setImageResource(R.mipmap.connect_pc_icon)
            else ->
                holder.image.setImageResource(R.mipmap.connect_pc_icon)
        }
    }

    companion object {
        /**
         * isCheck can change after creation and is read again on the next bind. participant is
         * kept whole so its customState can choose the icon.
         */
        class Item(
            val accountId: String, val displayName: String, val participant: JCMediaChannelParticipant,
            var isCheck:Boolean
        ) : BaseRvAdapter.Companion.BaseItem()

        class ViewHolder(itemView: View) : BaseRvAdapter.Companion.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tvName)
            val tvNumber: TextView = itemView.findViewById(R.id.tvNumber)
            val image: ImageView = itemView.findViewById(R.id.member_item_list_image)
            val checkImage: ImageView = itemView.findViewById(R.id.member_item_image)
        }
    }
}
