/*
 * Shows the collaboration chat as a message list with an input bar, sharing the activity-scoped
 * CollaborationViewModel with other screens. onActivityCreated wires the input layout, registers
 * this fragment as the view model's message callback, builds the list, then adds listeners. Each
 * received message is appended to mList and handed to the adapter, and send taps go to
 * viewModel.sendChatMsg. A decor-view layout listener scrolls to the end whenever the keyboard
 * opens at a new height. The listener is removed in onDestroyView, and the callback is cleared in
 * onDestroy.
 */
package invoke

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.ChatBean
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.MessagesReceiveCallback
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.ChatAdapter
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationChatListBinding
import com.rennefen.helmet.x20.module_collaboration.util.ChatInputLayout
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import java.util.concurrent.TimeUnit

class ChatFragment : BaseFragment(R.layout.module_collaboration_chat_list),
    ChatInputLayout.OnInputLayoutListener, MessagesReceiveCallback {


  /**
   * Inflated without a parent and returned from onCreateView, so the host container attaches the
   * root.
   */
  private val binding: ModuleCollaborationChatListBinding by lazy {
    ModuleCollaborationChatListBinding.inflate(
      layoutInflater
    )
  }

  /**
   * Scoped to the activity, so this is the same instance whose chatMessageCallback is set to this
   * fragment.
   */
  private val viewModel: CollaborationViewModel by lazy {
    ViewModelProvider(requireActivity())[CollaborationViewModel::class.java]
  }

  /**
   * 消息列表适配器
   */
  private lateinit var detailAdapter: ChatAdapter

  /**
   * 聊天消息列表管理器
   */
  internal val mLayoutManager: RecyclerView.LayoutManager by lazy {
    // The keyboard listener scrolls the list through this manager, so the list and the listener
    // must share one instance.
    val mLayoutManager = LinearLayoutManager(requireContext())
    mLayoutManager.orientation = RecyclerView.VERTICAL
    mLayoutManager
  }

  /**
   * 消息列表
   */
  internal val mList: ArrayList<ChatBean> by lazy { ArrayList() }

  /**
   * The decor view's layout listener of the current view; onDestroyView removes it.
   */
  private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return binding.root
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    binding.inputLayout.setLayoutListener(this)
    binding.inputLayout.bindInputLayout(requireActivity(), binding.rcvMsgList)
    // Stays registered past onDestroyView until onDestroy clears it.
    viewModel.chatMessageCallback = this
    initMsgList()
    initListener()
  }

  /**
   * 初始化界面
   */
  private fun initMsgList() {
    binding.include.tvTitle.text = "聊天"
    binding.rcvMsgList.layoutManager = mLayoutManager
    // The adapter gets the same mList instance that messageReceiveCallback later appends to.
    detailAdapter = ChatAdapter(requireContext(), mList)
    binding.rcvMsgList.adapter = detailAdapter
  }

  /**
   * 初始化监听
   */
  @SuppressLint("ClickableViewAccessibility")
  private fun initListener() {

    binding.rcvMsgList.setOnTouchListener(HideOverViewTouchListener())

    val decorView = requireActivity().window.decorView
    layoutListener = object :
      ViewTreeObserver.OnGlobalLayoutListener {
      // Last keyboard height that caused a scroll; starts at 0 and belongs to this listener
      // instance.
      private var previousKeyboardHeight = 0
      override fun onGlobalLayout() {
        val r = Rect()
        decorView.getWindowVisibleDisplayFrame(r)
        val visibleBottom = r.bottom
        val displayHeight = decorView.height
        // For example, displayHeight 2000 and visibleBottom 1200 gives 0.6, so the keyboard counts
        // as shown with height 800; visibleBottom 1900 gives 0.95, so it counts as hidden.
        val isKeyboardHidden = visibleBottom.toDouble() / displayHeight > 0.8

        // Repeated layout passes at the same keyboard height do not scroll again; hiding the
        // keyboard leaves the stored height unchanged.
        if (previousKeyboardHeight != displayHeight - visibleBottom && !isKeyboardHidden) {
          mLayoutManager.scrollToPosition(mList.size)
          previousKeyboardHeight = displayHeight - visibleBottom
        }
      }
    }
    decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

    binding.include.ivLeftMenuBtn.visibility = View.VISIBLE
    // throttleFirst lets only the first tap in each 1000 ms window through.
    binding.include.ivLeftMenuBtn.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS)
      .subscribe {
        viewModel.sendMeeting(CollaborationViewModel.CHAT_UI_CODE)
      }
  }

  /**
   * Returns false, so the touch still reaches the RecyclerView for scrolling.
   */
  private inner class HideOverViewTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
      when (event.action) {
        MotionEvent.ACTION_DOWN -> binding.inputLayout.hideOverView()
      }
      return false
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Undoes the registration made in initListener; the view-tree observer would otherwise keep
    // calling into this fragment.
    requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
  }

  override fun onDestroy() {
    super.onDestroy()
    viewModel.chatMessageCallback = null
  }

  /**
   * 消息接收回调
   */
  override fun messageReceiveCallback(chatBean: ChatBean?) {
    Log.d(TAG, "messageReceiveCallback: 接收消息：$chatBean")
    // A null message is ignored; otherwise the whole list is passed back to the adapter after each
    // append.
    chatBean?.let {
      mList.add(it)
      detailAdapter.setDataAdapter(mList)
    }
  }

  /**
   * 发送聊天消息
   */
  override fun sendBtnClick(textMessage: String?) {
    // The text is forwarded as is, null included.
    viewModel.sendChatMsg(textMessage)
  }

  /**
   * These input-bar callbacks are part of OnInputLayoutListener and do nothing here.
   */
  override fun exLayoutShow() {

  }

  override fun cameraBtnClick() {

  }

  override fun photoBtnClick() {

  }
}
