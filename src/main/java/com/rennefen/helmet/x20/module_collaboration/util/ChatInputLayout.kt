package com.rennefen.helmet.x20.module_collaboration.util

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationChatInputBinding

/**
 * Chat input bar: a text field with a send button, and a "more" button that opens an extension
 * panel with camera and picture entries. The actions go to the OnInputLayoutListener.
 */
class ChatInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Attached to this layout at once, so the views of the bar become its children.
     */
    private val binding =
        ModuleCollaborationChatInputBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: OnInputLayoutListener? = null
    private var activity: Activity? = null
    private var recyclerView: RecyclerView? = null

    init {
        orientation = VERTICAL
        // The panel starts closed.
        binding.layoutExtension.isVisible = false
        binding.tvBtnSend.setOnClickListener {
            // Blank text is not sent; the field is emptied after a send.
            val textMessage = binding.etChatMessage.text?.toString()
            // The text is sent as typed; only an all-blank one is refused.
            if (!textMessage.isNullOrBlank()) {
                listener?.sendBtnClick(textMessage)
                // Cleared only after the listener has the text.
                binding.etChatMessage.setText("")
                // Scrolls to the last item the adapter has now; a message the listener adds later
                // is not reached.
                scrollToEnd()
            }
        }
        binding.ivMore.setOnClickListener {
            if (binding.layoutExtension.isVisible) {
                binding.layoutExtension.isVisible = false
            } else {
                // The keyboard goes first, so it and the panel never show at once.
                hideSoftInput()
                binding.layoutExtension.isVisible = true
                // Called only when the panel opens, not when it closes.
                listener?.exLayoutShow()
            }
        }
        binding.etChatMessage.setOnClickListener {
            // Typing and the extension panel do not show together.
            binding.layoutExtension.isVisible = false
            scrollToEnd()
        }
        binding.layoutCamera.setOnClickListener { listener?.cameraBtnClick() }
        binding.layoutImage.setOnClickListener { listener?.photoBtnClick() }
    }

    fun setLayoutListener(listener: OnInputLayoutListener) {
        this.listener = listener
    }

    /**
     * activity gives the window whose keyboard is hidden, recyclerView the message list that is
     * scrolled to its last message when typing starts or a message is sent.
     */
    fun bindInputLayout(activity: Activity, recyclerView: RecyclerView) {
        this.activity = activity
        this.recyclerView = recyclerView
    }

    /**
     * Closes the extension panel and the keyboard.
     */
    fun hideOverView() {
        binding.layoutExtension.isVisible = false
        hideSoftInput()
    }

    private fun hideSoftInput() {
        // Does nothing until bindInputLayout has given an activity.
        val window = activity?.window ?: return
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    private fun scrollToEnd() {
        recyclerView?.let { rv ->
            val count = rv.adapter?.itemCount ?: 0
            // No adapter or an empty list gives no scroll; with 5 items the list scrolls to index
            // 4.
            if (count > 0) {
                rv.scrollToPosition(count - 1)
            }
        }
    }

    interface OnInputLayoutListener {
        /**
         * 发送按钮，textMessage 为输入的文字
         */
        fun sendBtnClick(textMessage: String?)

        /**
         * 扩展面板已展开
         */
        fun exLayoutShow()

        /**
         * 拍照
         */
        fun cameraBtnClick()

        /**
         * 图片
         */
        fun photoBtnClick()
    }
}
