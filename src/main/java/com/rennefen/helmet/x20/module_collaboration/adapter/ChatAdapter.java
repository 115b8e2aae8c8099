/*
 * Shows a list of ChatBean messages in a RecyclerView, choosing each row's layout from the
 * message's direction and type. getItemViewType turns direction and type into a message code, then
 * turns that code into a layout resource id. onCreateViewHolder inflates that id directly, so the
 * view type is the layout itself. onBindViewHolder recomputes the same code to fill the sender
 * name and, for text messages, the text. setDataAdapter replaces the whole list and redraws every
 * row.
 */
package com.rennefen.helmet.x20.module_collaboration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennefen.helmet.x20.lib_zenrimex.chat.RViewHolder;
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.ChatBean;
import com.rennefen.helmet.x20.lib_zenrimex.constant.MsgDirectionEnum;
import com.rennefen.helmet.x20.lib_zenrimex.constant.MsgTypeEnum;
import com.rennefen.helmet.x20.module_collaboration.R;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RViewHolder> {
    /**
     * 消息类型 - 文本-接收到的
     */
    private final static int MSG_TEXT_L = 0x00020000;
    /**
     * 消息类型 - 文本-发送出去的
     */
    private final static int MSG_TEXT_R = 0x00030000;
    /**
     * 消息类型 - 图片-收到的
     */
    private final static int MSG_IMG_L = 0x00020001;
    /**
     * 消息类型 - 图片-发送出去的
     */
    private final static int MSG_IMG_R = 0x00030001;
    /**
     * 消息类型 - 视频-收到的
     */
    private final static int MSG_VIDEO_L = 0x00020003;
    /**
     * 消息类型 - 视频-发送出去的
     */
    private final static int MSG_VIDEO_R = 0x00030003;
    private   Context context;
    private LayoutInflater mInflater;
    /**
     * May be null; getItemCount treats null as empty, and the bind and view-type methods check it
     * before indexing.
     */
    private List<ChatBean> items ;

    public ChatAdapter(Context context, List<ChatBean> items) {
        this.context = context;
        this.items = items;
        // Created once from the constructor's context and reused for every row.
        mInflater = LayoutInflater.from(context);
    }
    public void setDataAdapter( List<ChatBean> items){
       this.items = items;
        // No per-item change is known, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it is inflated as is.
        View view = mInflater.inflate(viewType, parent, false);
        return new RViewHolder(context, view);
    }

    /**
     * 绑定itme
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position) {
        // Skips binding when the list is null or empty.
        if (items != null && items.size() > 0) {
            //绑定自己的详情
            bindMsgView(holder, items.get(position));
            // 设置
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                }
            });
        }
    }

    /**
     * 获取itme的布局
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > 0) {
            // Example: an incoming text message maps to MSG_TEXT_L (0x00020000) and then to the
            // left-hand row layout. An outgoing image maps to MSG_IMG_R, which has no case in
            // getViewLayoutId and so gets the time layout.
            return getViewLayoutId(getMsgViewType(items.get(position).getDirection(),items.get(position).getMsgType()));
        } else {
            // Fallback when there is no list to read a message from.
            return R.layout.module_collaboration_item_chat_list_right;
        }
    }

    private int getMsgViewType(MsgDirectionEnum direction, MsgTypeEnum msgType) {
        // Any direction other than In, including null, takes the outgoing branch. Incoming codes
        // carry 0x0002 in their upper 16 bits and outgoing ones 0x0003. The low bits give 0 for
        // text, 1 for image and 3 for video.
        if (direction == MsgDirectionEnum.In) {
            if (msgType == MsgTypeEnum.text) {
                return MSG_TEXT_L;
            } else if (msgType == MsgTypeEnum.image) {
                return MSG_IMG_L;
            } else if (msgType == MsgTypeEnum.video) {
                return MSG_VIDEO_L;
            } else {
                // Other types give 0, which reaches the default case in both getViewLayoutId and
                // bindMsgView.
                return 0;
            }
        } else {
            if (msgType == MsgTypeEnum.text) {
                return MSG_TEXT_R;
            } else if (msgType == MsgTypeEnum.image) {
                return MSG_IMG_R;
            } else if (msgType == MsgTypeEnum.video) {
                return MSG_VIDEO_R;
            } else {
                return 0;
            }
        }
    }

    private int getViewLayoutId(int msgViewType) {
        int layoutId = 0;
        // Only the two text codes have their own layout; the image, video and 0 codes all use the
        // time layout.
        switch (msgViewType) {
            case MSG_TEXT_L:
                layoutId = R.layout.module_collaboration_item_chat_list_left;
                break;
            case MSG_TEXT_R:
                layoutId = R.layout.module_collaboration_item_chat_list_right;
                break;
            default:
                layoutId = R.layout.module_collaboration_item_chat_list_time;
                break;
        }
        return layoutId;
    }
    // 根据布局 设置具体的详情
    private void bindMsgView(RViewHolder holder, ChatBean data) {
        String from = data.getDisplayName();
        // Set on every row before the type is checked, so each layout chosen above is expected to
        // hold a view with this id.
        holder.getTextView(R.id.item_user_id).setText(from);
        int msgViewType = getMsgViewType(data.getDirection(), data.getMsgType());
        switch (msgViewType) {
            case MSG_TEXT_L:
            case MSG_TEXT_R:
                // The image, video and default cases leave the row as inflated apart from the
                // name.
                holder.getTextView(R.id.item_msg).setText(data.getMsg());
                break;
            case MSG_IMG_L:
                break;
            case MSG_IMG_R:
                break;
            case MSG_VIDEO_L:
                break;
            case MSG_VIDEO_R:
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
