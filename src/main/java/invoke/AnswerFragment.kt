/*
 * Runs an incoming-call screen: once the host activity is created it shows the caller's display
 * name, starts the incoming ring through the activity-scoped view model and registers itself as
 * that view model's answer-message callback. The call leaves this screen by one of two routes.
 * hangUpEvent handles the 30-second timeout, the hang-up button, the back key and remote messages.
 * answerCall handles the answer button and media or headset keys from AudioManagerUtil's flow.
 * Both routes run stopPlaying, stop CallFloatingService, launch MainActivity or RoomActivity and
 * finish the activity.
 */
package invoke

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.zenrimex.cloud.JCMediaChannelQueryInfo
import com.rennefen.helmet.x20.lib_zenrimex.constant.EventValue
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.AnswerMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.blutooth.AudioManagerUtil
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationAnswerFragmentBinding
import com.rennefen.helmet.x20.module_collaboration.interfaces.BackKeyListener
import com.rennefen.helmet.x20.module_collaboration.service.CallFloatingService
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import onlyTest.MainActivity
import onlyTest.RoomActivity

class AnswerFragment : BaseFragment(R.layout.module_collaboration_answer_fragment),
    AnswerMessageCallback, BackKeyListener {

    /**
     * Scoped to the activity rather than the fragment, so currentTab and answerMessageCallback are
     * shared with anything else in the same activity that uses this view model.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(CollaborationViewModel::class.java) }
    /**
     * Inflated once, on first access, without a parent; onCreateView hands back this root.
     */
    private val binding by lazy { ModuleCollaborationAnswerFragmentBinding.inflate(layoutInflater) }
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "onActivityCreated: ")
        initView()
        viewModel.answerMessageCallback = this
        viewModel.startInComingRing(requireContext())
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        binding.answerAccount.text = JCInstance.INSTANCE.mDisplayName
        // Runs 30 * 1000 = 30000 ms with a tick every 1000 ms; ticks only log, and if neither
        // answer nor hang-up cancels it first, onFinish sends the missed-call message and leaves
        // the screen.
        countDownTimer = object : CountDownTimer(30 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d(TAG, "onTick: $millisUntilFinished")
            }

            override fun onFinish() {
                hangUpEvent(EventValue.MESSAGE_MISSED_CALL.value, true)
            }
        }
        countDownTimer?.start()
        binding.answerHangUp.setOnClickListener {
            hangUpEvent(EventValue.MESSAGE_TERM_CALL.value, true)
        }

        binding.answerAnswer.setOnClickListener {
            answerCall()
        }


        // A null room id is passed as an empty string rather than skipping the query.
        JCInstance.INSTANCE.queryChannelId(JCInstance.INSTANCE.currentRoomId ?: "")

        // 使用 viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and is cancelled on stop, so
            // headset keys cannot answer the call while the screen is in the background.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AudioManagerUtil.INSTANCE.mAudioManagerFlow.collect { value ->
                    when (value.audioType) {
                        // Play, pause and headset-hook key codes all answer the call; every other
                        // code is ignored.
                        KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> answerCall()
                        else -> {
                        }
                    }
                }
            }
        }

        binding.ivDismiss.setOnClickListener({
            // From API 23 the floating view needs the overlay permission; without it the user is
            // sent to this package's overlay settings and must tap dismiss again after granting
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(requireContext())) {
                    viewModel.showFloatingView(requireContext())
                    requireActivity().finish()
                } else {
                    startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + requireActivity().packageName)
                        )
                    )
                }
            } else {
                viewModel.showFloatingView(requireContext())
                requireActivity().finish()
            }
        })
    }


    override fun onDestroyView() {
        // Runs before super so the ring and timer stop and the callback is detached while the
        // fragment is still attached.
        stopPlaying()
        super.onDestroyView()
    }

    private fun stopPlaying() {
        viewModel.answerMessageCallback = null
        countDownTimer?.cancel()
        viewModel.stopPlaying()
    }


    override fun onCallMessageCallback(content: String?) {
        Log.d(TAG, "onCallMessageCallback: content:$content")
        // A null message is ignored; otherwise the hang-up is local only, with isSend left false,
        // so nothing is sent back to the room.
        content?.apply {
            hangUpEvent(this)
        }
    }

    override fun onQuery(operationId: Int, result: Boolean, reason: Int, queryInfo: JCMediaChannelQueryInfo?) {
        Log.d(TAG, "onQuery: operationId :$operationId , result: $result , reason: $reason, number: ${queryInfo?.clientCount}")
    }

    /**
     * When isSend is true the event is sent to the current room before teardown; currentTab is
     * reset to 0 before MainActivity is launched.
     */
    private fun hangUpEvent(eventMessage: String, isSend: Boolean = false) {
        if (isSend) {
            JCInstance.INSTANCE.sendOnlineMessage(eventMessage, JCInstance.INSTANCE.currentRoomId)
        }
        viewModel.currentTab = 0
        stopPlaying()
        CallFloatingService.stopSelf()
        ToolUtils.startActivityUtil(requireActivity(), MainActivity::class.java)
        requireActivity().finish()
    }

    override fun onBackKeyListener() {
        stopPlaying()
        hangUpEvent(EventValue.MESSAGE_TERM_CALL.value, true)
    }

    /**
     * Unlike hangUpEvent this sends no message and leaves currentTab unchanged, moving straight
     * into RoomActivity.
     */
    internal fun answerCall() {
        stopPlaying()
        CallFloatingService.stopSelf()
        ToolUtils.startActivityUtil(requireActivity(), RoomActivity::class.java)
        requireActivity().finish()
    }
}
