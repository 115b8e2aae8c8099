/*
 * Runs a feedback form that collects a phone number or email plus text and submits them through a
 * fragment-scoped SubmitViewModel. Throttled submit taps pass the trimmed fields to checkSubmit.
 * The view model reports back through the submitBackListen callback: SHOW opens a progress dialog,
 * SUCCESS, FAILERROR and ERROR show a toast and close it, and the two validation codes flag the
 * offending field. The title back button and the back key both navigate to CollaborationMainFlow.
 */
package invoke

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.lib_navigation.NavigationFlow
import com.rennefen.helmet.lib_navigation.ToNavigationFlow
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationFeedbackBinding
import com.rennefen.helmet.x20.module_collaboration.dialog.SubmitProgressDialog
import com.rennefen.helmet.x20.module_collaboration.interfaces.BackKeyListener
import com.rennefen.helmet.x20.module_collaboration.viewmodel.SubmitViewModel
import java.util.concurrent.TimeUnit

/**
 * @Description: 意见反馈
 */
class FeedbackFragment : BaseFragment(R.layout.module_collaboration_feedback), BackKeyListener {

  /**
   * Scoped to this fragment, so a new SubmitViewModel comes with each fragment instance.
   */
  private val viewModel: SubmitViewModel by lazy { ViewModelProvider(this)[SubmitViewModel::class.java] }
  /**
   * Holds the dialog opened on SHOW until a result code dismisses it; null when none is showing.
   */
  private var submitProgress: SubmitProgressDialog? = null

  private val binding: ModuleCollaborationFeedbackBinding by lazy {
    ModuleCollaborationFeedbackBinding.inflate(layoutInflater)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return binding.root
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    initView()
    initAction()
  }

  private fun initView() {
    binding.include.tvTitle.text = getString(R.string.module_collaboration_feed_back_title)
  }

  /**
   * Suppressed because the Disposable returned by each subscribe is not kept.
   */
  @SuppressLint("CheckResult")
  private fun initAction() {
    binding.include.tvBack.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS)
      .subscribe {
        back()
      }

    binding.feedbackSubmitBtn.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS)
      .subscribe {
        // Both fields are trimmed, so whitespace-only input reaches checkSubmit as an empty
        // string.
        val tel = binding.feedbackPhoneNumberEdit.text.toString().trim()
        val content = binding.feedbackContentEdit.text.toString().trim()
        viewModel.checkSubmit(tel, content)
      }

    // The view model calls this with one ErrorMsgCode per event, and the when covers the six codes
    // shown.
    viewModel.submitBackListen = {
      when (it) {
        SubmitViewModel.ErrorMsgCode.SHOW -> {
          showDialog()
        }
        SubmitViewModel.ErrorMsgCode.SUCCESS -> {
          Toast.makeText(requireContext(), "提交成功", Toast.LENGTH_SHORT).show()
          dismissDialog()
        }
        SubmitViewModel.ErrorMsgCode.FAILERROR -> {
          Toast.makeText(requireContext(), "提交失败", Toast.LENGTH_SHORT).show()
          dismissDialog()
        }
        SubmitViewModel.ErrorMsgCode.ERROR -> {
          Toast.makeText(requireContext(), "提交异常", Toast.LENGTH_SHORT).show()
          dismissDialog()
        }
        // Validation failures leave the progress dialog alone; they set the field error, move
        // focus to the field and repeat the message in a toast.
        SubmitViewModel.ErrorMsgCode.EMAILERROR -> {
          val msg = "手机号或邮箱错误?"
          binding.feedbackPhoneNumberEdit.error = msg
          binding.feedbackPhoneNumberEdit.requestFocus()
          Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
        }
        SubmitViewModel.ErrorMsgCode.CONTENTERROR -> {
          val msg = "意见内容不能为空?"
          binding.feedbackContentEdit.error = msg
          binding.feedbackContentEdit.requestFocus()
          Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
        }
      }
    }
  }

  override fun onBackKeyListener() {
    back()
  }

  /**
   * The host activity must implement ToNavigationFlow, or this cast throws ClassCastException.
   */
  private fun back() {
    (requireActivity() as ToNavigationFlow).navigateToFlow(NavigationFlow.CollaborationMainFlow, null, null)
  }

  private fun showDialog(){
    // Each SHOW creates a fresh dialog and stores it, replacing any earlier reference.
    submitProgress = SubmitProgressDialog()
    submitProgress?.show(requireActivity().supportFragmentManager, "SubmitProgressDialog")
  }

  private fun dismissDialog(){
    // The safe call makes this a no-op when no dialog was shown.
    submitProgress?.dismiss()
    submitProgress = null
  }
}
