package com.rennefen.helmet.x20.module_collaboration.pagingadapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A PagingDataAdapter whose rows are bound through an [ItemHelper]. The layout of a row is its view
 * type, so subclasses only name the layout per position and fill the row.
 */
abstract class PagingDataAdapterKt<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) :
    PagingDataAdapter<T, PagingDataAdapterKt.ItemHelper>(diffCallback) {

    /**
     * Receives the adapter, the clicked row view and its position.
     */
    private var onItemClickListener: ((adapter: PagingDataAdapterKt<T>, view: View, position: Int) -> Unit)? = null

    @LayoutRes
    abstract fun getItemLayout(position: Int): Int

    /**
     * item is null for a placeholder row that is not loaded yet. payloads is empty for a full
     * bind and holds the change payloads for a partial one.
     */
    abstract fun bindData(helper: ItemHelper, item: T?, payloads: MutableList<Any>?)

    fun setOnItemClickListener(listener: (adapter: PagingDataAdapterKt<T>, view: View, position: Int) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * The loaded item at position, or null for a placeholder.
     */
    fun getData(position: Int): T? {
        // getItem also reports the access to paging, which can start loading pages near position.
        return getItem(position)
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the layout resource id, so onCreateViewHolder inflates it directly and
        // rows with the same layout share recycled holders.
        return getItemLayout(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHelper {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val helper = ItemHelper(view)
        view.setOnClickListener {
            // Read at tap time so it follows inserts and removals. A tap on a row that is being
            // removed, or is not bound, is ignored.
            val position = helper.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener?.invoke(this, it, position)
            }
        }
        return helper
    }

    override fun onBindViewHolder(holder: ItemHelper, position: Int) {
        // RecyclerView binds through the payload version below, so this one runs only when called
        // directly. It then passes null payloads.
        bindData(holder, getItem(position), null)
    }

    override fun onBindViewHolder(holder: ItemHelper, position: Int, payloads: MutableList<Any>) {
        // payloads is empty for a full bind, or holds what getChangePayload returned for a partial
        // one.
        bindData(holder, getItem(position), payloads)
    }

    /**
     * Looks views of one row up by id, once each, and sets them fluently.
     */
    class ItemHelper(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val views = SparseArray<View>()

        @Suppress("UNCHECKED_CAST")
        fun <V : View> getView(@IdRes id: Int): V {
            // A null from findViewById is cached as null and searched again on the next call.
            var view = views.get(id)
            if (view == null) {
                view = itemView.findViewById(id)
                views.put(id, view)
            }
            // The cast is unchecked. Asking for the wrong view class fails with ClassCastException
            // where the result is used.
            return view as V
        }

        fun setVisibility(@IdRes id: Int, visibility: Int): ItemHelper {
            getView<View>(id).visibility = visibility
            return this
        }

        fun setText(@IdRes id: Int, text: CharSequence?): ItemHelper {
            getView<TextView>(id).text = text
            return this
        }

        fun setImageResource(@IdRes id: Int, resId: Int): ItemHelper {
            getView<ImageView>(id).setImageResource(resId)
            return this
        }
    }

    companion object {
        /**
         * A DiffUtil.ItemCallback from three lambdas; changePayload's result becomes the
         * payload of a partial bind.
         */
        fun <T : Any> itemCallback(
            itemsTheSame: (T, T) -> Boolean,
            contentsTheSame: (T, T) -> Boolean,
            changePayload: (T, T) -> Any?
        ): DiffUtil.ItemCallback<T> {
            // DiffUtil asks areContentsTheSame only for pairs areItemsTheSame matched, and
            // getChangePayload only when the contents differ.
            return object : DiffUtil.ItemCallback<T>() {
                override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
                    return itemsTheSame(oldItem, newItem)
                }

                override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
                    return contentsTheSame(oldItem, newItem)
                }

                /**
                 * A null payload makes the change a full rebind.
                 */
                override fun getChangePayload(oldItem: T, newItem: T): Any? {
                    return changePayload(oldItem, newItem)
                }
            }
        }
    }
}
