/*
 * Shows each call-room participant as a video tile in a grid and keeps those tiles up to date. The
 * init block derives one 16:9 tile size from the real display metrics. bindData shrinks that size
 * to a half or a third by spanCount, then fills the tile with a numbered badge, a device icon, the
 * name, the participant's video view or a status message, and an audio icon. payloadData repeats
 * parts of that work for partial refreshes keyed by string payloads, so a change to what bindData
 * shows for a state may need the same change in the matching payload branches. Item carries the
 * per-participant state these paths read, and ViewHolder caches the tile's views.
 */
package com.rennefen.helmet.x20.module_collaboration.adapter

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenrimex.cloud.JCMediaChannelParticipant
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseSurfaceAdapter
import com.wang.avi.AVLoadingIndicatorView
import doodle.utils.DoodleUtils

/**
 * spanCount is read at every bind, so a new value only resizes tiles once they are bound again.
 */
open class RoomListAdapter(val context: Context, items: ArrayList<RoomListAdapter.Companion.Item>, var spanCount: Int) : BaseSurfaceAdapter<RoomListAdapter.Companion.Item, RoomListAdapter.Companion.ViewHolder>(R.layout.module_collaboration_room_item_list, items) {
    open var cameraFocalReduceListener: ((Int) -> Unit)? = null
    open var cameraFocalPlusListener: ((Int) -> Unit)? = null

    /**
     * Full-size tile in pixels, close to 16:9 after init and never recomputed, so a rotation or
     * display change does not alter it.
     */
    private var widthPixels: Int = 0
    private var heightPixels: Int = 0


    init {
        // width and height below are the short and long sides of the display, whatever its
        // orientation.
        val metrics = DoodleUtils.getRealDisplayMetrics(context)

        val displayHeight = metrics.heightPixels
        val width = metrics.widthPixels.coerceAtMost(metrics.heightPixels)
        val height = metrics.widthPixels.coerceAtLeast(metrics.heightPixels)
        Log.d("surface_log", "init width:$width , height: $height , displayHeight : $displayHeight")
        if (metrics.widthPixels < displayHeight) {
            Log.d(
                "surface_log",
                "init displayHeight : $displayHeight ， value : ${metrics.widthPixels * 16 / 9}"
            )
            // A portrait screen at least 16:9 tall makes the short side the tile height; e.g.
            // 1080x2400 gives 1080*16/9 = 1920, 2400 >= 1920, so the tile is 1920x1080. Integer
            // division truncates, so sides not divisible by 9 or 16 lose a fraction of a pixel.
            if (displayHeight >= metrics.widthPixels * 16 / 9) {
                widthPixels = width * 16 / 9
                heightPixels = width
            } else {
                // Squatter portrait screen: the long side is the limit, so the tile is height wide
                // and height*9/16 tall; e.g. 1200x1920 gives 1920x1080.
                widthPixels = height
                heightPixels = height * 9 / 16
            }

        } else {
            // A landscape screen at least 16:9 wide makes the short side the height; e.g.
            // 2400x1080 gives 1080*16/9 = 1920, 2400 >= 1920, so the tile is 1920x1080. Otherwise,
            // as for 1920x1200 where 1200*16/9 = 2133, the long side becomes the width and the
            // tile is again 1920x1080.
            if (metrics.widthPixels >= displayHeight * 16 / 9) {
                widthPixels = width * 16 / 9
                heightPixels = width
            } else {
                widthPixels = height
                heightPixels = height * 9 / 16
            }
        }

        Log.d("surface_log", "width:$widthPixels , height: $heightPixels")
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(layout, parent, false)
    )

    /**
     * Partial refresh: each payload is applied in turn, and unknown payloads or a null item change
     * nothing.
     */
    override fun payloadData(holder: ViewHolder, item: Item?, position: Int, payloads: MutableList<Any>) {
        Log.d("collab_jc_log", "payloadData: $payloads")
        if (item != null) {
            // Payloads run in list order, so when several arrive together the last branch that
            // touches a view decides its final look.
            for (payload in payloads) when (payload) {
                "video", "updateJoin" -> {
                    holder.msgLinear.visibility = View.GONE

                    Log.d("surface_log", "payloadData: 是否开启了视频 : ${item.participant?.isVideo}")

                    if (item.participant?.isVideo == true || item.isShared) {
                        // The video view is taken from its current parent before being added
                        // because an Android view can have only one parent, and addView throws if
                        // it still has one. With isSelectZoom set, the frame is left empty.
                        holder.surfaceFrame.removeAllViews()

                        if (!item.isSelectZoom && item.canvas != null) {
                            val videoView = item.canvas?.videoView
                            val parentView = videoView?.parent as? ViewGroup
                            parentView?.removeView(videoView)
                            holder.surfaceFrame.addView(videoView)
                        }

                    } else {
                        holder.surfaceFrame.removeAllViews()
                        holder.msgLinear.visibility = View.VISIBLE
                        when (item.state) {
                            1 -> {
                                holder.indicator.visibility = View.VISIBLE
                                holder.closeVideoMsg.text = "正在呼叫"
                            }
                            2 -> {
                                holder.indicator.visibility = View.GONE
                                holder.indicator.hide()
                                holder.closeVideoMsg.text = "${item.displayName} 关闭画面"
                            }
                        }
                    }


                    // With audio off, the mute icon replaces the mic meter. With audio on, only
                    // the icon is hidden and the mic frame is left to the "updateMic" payload.
                    if (!item.isAudio) {
                        updateAudio(holder)
                    } else {
                        holder.audioBtn.visibility = View.GONE
                    }

                }
                "sharedScreen" -> {
                    Log.d(TAG, "payloadData: 屏幕共享 - ")
                    holder.msgLinear.visibility = View.GONE
                    // Reads item.isVideo rather than participant.isVideo. The condition reduces to
                    // (isVideo or isShared) and state not 3, so state 3 always falls through to
                    // the sharing placeholder.
                    if ((item.isVideo && !item.isShared && item.state != 3) || (item.isShared && item.state != 3)) {
                        holder.surfaceFrame.removeAllViews()

                        if (!item.isSelectZoom && item.canvas != null) {
                            val videoView = item.canvas?.videoView
                            val parentView = videoView?.parent as? ViewGroup
                            parentView?.removeView(videoView)
                            holder.surfaceFrame.addView(videoView)
                        }

                    } else {
                        holder.surfaceFrame.removeAllViews()
                        holder.msgLinear.visibility = View.VISIBLE
                        when (item.state) {
                            1 -> {
                                holder.indicator.visibility = View.VISIBLE
                                holder.closeVideoMsg.text = "正在呼叫"
                            }
                            2 -> {
                                holder.indicator.visibility = View.GONE
                                holder.indicator.hide()
                                holder.closeVideoMsg.text = "${item.displayName} 关闭画面"
                            }
                            3 -> {
                                holder.indicator.visibility = View.GONE
                                holder.indicator.hide()
                                holder.closeVideoMsg.text = "屏幕共享中"
                            }
                        }
                    }

                }
                "audio" -> {
                    Log.d("collab_jc_log", "当前音频是否开启: ${item.isAudio}")
                    if (!item.isAudio) {
                        updateAudio(holder)
                    } else {
                        holder.audioBtn.visibility = View.GONE
                    }

                }
                "updateMic" -> {
                    // INVISIBLE rather than GONE keeps the mic frame's space so the tile layout
                    // does not shift; statuses 0 and 1 count as silent.
                    holder.micFrameLayout.visibility = if (item.volumeStatus <= 1) View.INVISIBLE else View.VISIBLE
                    if (item.volumeStatus > 1) {
                        // Drawable levels run from 0 to 10000; e.g. volumeStatus 3 sets level
                        // 7500, so the meter shows three quarters.
                        holder.micImage.drawable.level = getMicLevel(item.volumeStatus)
                    }
                }
            }
        }
    }


    /**
     * Full bind: the tile is resized and numbered even when item is null, and everything else is
     * set only for a non-null item.
     */
    override fun bindData(holder: ViewHolder, item: Item?, position: Int) {

        //布局大小
        layoutParams(holder)

        //角标
        holder.numberText.text = (position + 1).toString()

        if (item != null) {

            // A missing participant or an unknown device type falls back to the PC icon.
            when (item.participant?.customState) {
                EquipmentType.HelmetType -> holder.headerImage.setImageResource(R.mipmap.module_collaboration_helmet)
                EquipmentType.PCType -> holder.headerImage.setImageResource(R.mipmap.module_collaboration_pc)
                EquipmentType.PhoneType -> holder.headerImage.setImageResource(R.mipmap.module_collaboration_phone)
                else -> holder.headerImage.setImageResource(R.mipmap.module_collaboration_pc)
            }
            holder.userName.text = item.displayName.toString()

            holder.msgLinear.visibility = View.GONE

            // With participant.isVideo true, video is shown in any state; sharing alone shows
            // video only when state is not 3.
            if (item.participant?.isVideo == true || (item.isShared &&  item.state != 3)) {
                holder.surfaceFrame.removeAllViews()
                if (!item.isSelectZoom && item.canvas != null) {
                    val videoView = item.canvas?.videoView
                    val parentView = videoView?.parent as? ViewGroup
                    parentView?.removeView(videoView)
                    holder.surfaceFrame.addView(videoView)
                }
            } else {
                holder.surfaceFrame.removeAllViews()
                holder.msgLinear.visibility = View.VISIBLE
                // State 1 shows the loading indicator with the calling text, 2 shows the name with
                // a picture-off text, and 3 shows a screen-sharing text. Any other value leaves
                // the indicator and text from the previous bind of this recycled holder.
                when (item.state) {
                    1 -> {
                        holder.indicator.visibility = View.VISIBLE
                        holder.closeVideoMsg.text = "正在呼叫"
                    }
                    2 -> {
                        holder.indicator.visibility = View.GONE
                        holder.indicator.hide()
                        holder.closeVideoMsg.text = "${item.displayName} 关闭画面"
                    }
                    3 -> {
                        holder.indicator.visibility = View.GONE
                        holder.indicator.hide()
                        holder.closeVideoMsg.text = "屏幕共享中"
                    }
                }
            }

            if (!item.isAudio) {
                updateAudio(holder)
            } else {
                holder.audioBtn.visibility = View.GONE
            }


        }

    }

    /**
     * Shows the muted-microphone icon and hides the volume meter, so the two never appear
     * together.
     */
    private fun updateAudio(holder: ViewHolder) {
        holder.micFrameLayout.visibility = View.GONE
        holder.audioBtn.visibility = View.VISIBLE
        holder.audioBtn.setImageResource(R.mipmap.module_collaboration_close_audio)
    }

    /**
     * One column uses the full tile, centred horizontally. Two columns halve both sides. Any other
     * count takes a third of the width at 16:9; e.g. a 1920 width gives 640x360.
     */
    private fun layoutParams(holder: ViewHolder) {
        when (spanCount) {
            1 -> {
                val params = FrameLayout.LayoutParams(widthPixels, heightPixels)
                params.gravity = Gravity.CENTER_HORIZONTAL
                holder.constraintLayout.layoutParams = params
            }
            2 -> {
                // e.g. a 1920x1080 tile becomes 960x540, keeping the 16:9 ratio.
                val params = FrameLayout.LayoutParams(widthPixels / 2, heightPixels / 2)
                holder.constraintLayout.layoutParams = params
            }
            else -> {
                val third = widthPixels.toFloat() / 3
                val params =
                    FrameLayout.LayoutParams(third.toInt(), (9 * third / 16).toInt())
                holder.constraintLayout.layoutParams = params
            }
        }
    }

    /**
     * Maps the volume status to a drawable level: 2 gives 5000, 3 gives 7500 and 4 gives 10000,
     * while 1 and any other value give 0.
     */
    private fun getMicLevel(volumeStatus: Int): Int {
        var micLevel = 0
        when (volumeStatus) {
            4 -> micLevel = 10000
            3 -> micLevel = 7500
            2 -> micLevel = 5000
            1 -> micLevel = 0
        }
        return micLevel
    }


    companion object {

        /**
         * Looks up each tile view once when the holder is created, so binds do not search the view
         * tree again.
         */
        open class ViewHolder(itemView: View) : BaseSurfaceAdapter.Companion.ViewHolder(itemView) {
            var userName: TextView = itemView.findViewById(R.id.module_collaboration_room_item_list_part_text)
            var numberText: TextView = itemView.findViewById(R.id.module_collaboration_room_item_list_number)
            var constraintLayout: ConstraintLayout = itemView.findViewById(R.id.module_collaboration_room_item_list_part)
            var closeVideoMsg: TextView = itemView.findViewById(R.id.closeVideoMsg)
            val audioBtn: ImageView = itemView.findViewById(R.id.roomItemAudio)
            val headerImage: ImageView = itemView.findViewById(R.id.room_item_list_image)
            val indicator: AVLoadingIndicatorView = itemView.findViewById(R.id.indicator)
            val msgLinear: LinearLayout = itemView.findViewById(R.id.room_msg_linear)
            val surfaceFrame: FrameLayout = itemView.findViewById(R.id.room_item_surfaceView_frame)
            val micImage : ImageView = itemView.findViewById(R.id.room_item_list_mic_image)
            val micFrameLayout : FrameLayout =itemView.findViewById(R.id.room_item_list_mic_frameLayout)
        }


        /**
         * Per-participant tile state read by both bind paths. bindData shows state 1 as calling, 2
         * as video off and 3 as screen sharing. volumeStatus drives the mic meter from 0 to 4, and
         * with isSelectZoom set no video view is placed in the tile. The defaults start a new item
         * in state 1 with video and audio on.
         */
        open class Item(
            val accountId: String?,
            var participant: JCMediaChannelParticipant?,
            var canvas: JCMediaDeviceVideoCanvas?,
            var displayName: String?,
            var isVideo: Boolean = true,
            var isAudio: Boolean = true,
            var state: Int = 1,
            var volumeStatus: Int = 0,
            var isSelectZoom: Boolean = false,
            var isShared: Boolean = false,
            var isCreator: Boolean = false

        ) :
            BaseSurfaceAdapter.Companion.BaseItem()
    }
}
