/*
 * Shows RecorderBean recordings in a paged list, where each row has a caller name, a time, a
 * selection checkbox and a JzvdStd video player whose poster Glide loads from the file path. The
 * diff callback treats rows with the same id as the same item. When only isSelect changes, it
 * passes the new value as a payload so bindData can refresh the texts and checkbox without
 * resetting the player. isDelete decides whether every bound row shows its checkbox.
 */
package com.rennefen.helmet.x20.module_collaboration.adapter

import android.content.Context
import android.view.View

import cn.jzvd.JzvdStd

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.pagingadapter.PagingDataAdapterKt

class PlaybackPagingAdapter(
    private val context: Context?
) : PagingDataAdapterKt<RecorderBean>(PagingDataAdapterKt.itemCallback({old: RecorderBean, newData: RecorderBean ->
    old.id == newData.id
}, {old: RecorderBean, newData: RecorderBean ->
    old.fileName == newData.fileName && old.isSelect == newData.isSelect
}, {old: RecorderBean, newData: RecorderBean ->
    if (old.isSelect != newData.isSelect) {
        // A payload exists only when the selection flipped, so false to true yields true and
        // bindData takes the partial path.
        newData.isSelect
    } else null
})){

    // Only bindData reads this, so rows already on screen show a change only once they are
    // rebound.
    var isDelete = false
    override fun getItemLayout(position: Int): Int {
        return R.layout.module_collaboration_playback_list_item
    }

    override fun bindData(helper: ItemHelper, item: RecorderBean?, payloads: MutableList<Any>?) {
        // Set before the null check, so placeholder rows also follow delete mode.
        helper.setVisibility(R.id.playback_list_item_check, if (isDelete) View.VISIBLE else View.GONE)
        if (item != null) {
            // Partial update: only refresh texts and selection state, keep the player as is
            if (payloads?.isNotEmpty() == true) {
                helper.setText(R.id.tvUser, item.callingName)
                    .setText(R.id.tvTime, item.createTimeStr)
                    .setImageResource(R.id.playback_list_item_check, if (item.isSelect)R.drawable.ic_check_select else R.drawable.ic_check_def)
            } else {
                val player : JzvdStd = helper.getView(R.id.player_list_video)
                helper.setText(R.id.tvUser, item.callingName)
                    .setText(R.id.tvTime, item.createTimeStr)
                    .setImageResource(R.id.playback_list_item_check, if (item.isSelect)R.drawable.ic_check_select else R.drawable.ic_check_def)
                // The full bind sets the player up again with the file path and name.
                player.setUp(item.filePath, item.fileName, 0)
                // With a null context, no poster is loaded.
                context?.let {
                    Glide.with(it).load(item.filePath).preload()
                    Glide.with(it).load(item.filePath).apply(options).into(player.posterImageView)
                }
            }

        }
    }
    // Caches only the decoded, transformed image on disk, not the source file.
    private val options: RequestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
}
