/*
 * Runs the right-hand toolbar of a collaboration screen. Five throttled click streams handle the
 * laser pointer, screen sharing, screen freeze, and zoom in and out, and one coroutine listens to
 * the shared view model's meeting flow and redraws those buttons. Each toggle's on/off state lives
 * in its view tag ("0" off, "1" on). In this class only the flow collector writes the tags, and
 * the click handlers read them to decide what a click does. Freezing takes a screenshot, uploads
 * it, stores the resulting URL in the view model and only then starts doodling.
 */
package invoke

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.x20.lib_zenrimex.constant.EventValue
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationRightMenuFragmentBinding
import com.rennefen.helmet.x20.module_collaboration.dialog.TipsDialog
import com.rennefen.helmet.x20.module_collaboration.util.NetworkStateUtils
import com.rennefen.helmet.x20.module_collaboration.util.RetrofitApi
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import com.pribevia.mediaprojection.utils.ToastUtil
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@SuppressLint("CheckResult", "SetTextI18n", "AutoDispose")
class RightMenuFragment :
    BaseFragment(R.layout.module_collaboration_right_menu_fragment) {

    /**
     * Built lazily from the fragment's layoutInflater. onCreateView returns this root without
     * calling super, and every click handler and event branch below works on this same binding
     * instance.
     */
    val binding by lazy { ModuleCollaborationRightMenuFragmentBinding.inflate(layoutInflater) }

    /**
     * Scoped to the host activity, so this fragment shares one CollaborationViewModel, including
     * meetingFlow, isMark and the frozen picture fields, with any other fragment of that activity
     * that obtains it the same way.
     */
    val viewModel by lazy {
        ViewModelProvider(requireActivity())[CollaborationViewModel::class.java]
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
        // Each call subscribes all five click streams and launches one more flow collector.
        initAction()
    }

    private fun initAction() {
        // throttleFirst passes the first click and drops any further clicks for 2000 ms. For
        // example, taps at 0, 500 and 2100 ms are handled at 0 and 2100 only. All five buttons use
        // the same window.
        binding.rightMenuLaserText.clicks()
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                // Without network capability the click is dropped silently, with no toast.
                if(!NetworkStateUtils.hasNetworkCapability(requireContext())){
                    return@subscribe
                }
                // A sharing tag other than "0" means screen sharing is on, and the laser is
                // refused while it is. parseInt needs the tag to hold a number string.
                if (Integer.parseInt(binding.rightMenuScreenSharingText.tag.toString()) != 0) {
                    return@subscribe
                }
                // Inside apply the room item is the innermost receiver, so unqualified names such
                // as participant and accountId are looked up on it first. A null room item goes to
                // the run block instead.
                viewModel.getRoomItem()?.apply {
                    // 询问是否可以标注
                    if (!viewModel.isCreatorAccount(JCInstance.INSTANCE.accountId) && !viewModel.isMark) {
                        // A user who is not the creator and lacks isMark gets the request dialog
                        // instead of the action. The creator skips this check whatever isMark
                        // holds.
                        sendRequest()
                        return@subscribe
                    }
                    // 目标是否打开视频
                    if (participant?.isVideo == false) {
                        // Only an explicit false stops the click. A null participant or a null
                        // isVideo lets it continue.
                        ToastUtil.show(requireContext(),resources.getString(R.string.module_collaboration_right_msg10))
                        return@subscribe
                    }
                    // With tag "1" the laser is already on, so this handler does nothing more. The
                    // second argument, 2, differs from the 1 that the freeze path sends with the
                    // same code.
                    if (Integer.parseInt(binding.rightMenuLaserText.tag.toString()) == 0) {
                        // 开启激光笔
                        viewModel.sendMeeting(CollaborationViewModel.START_DOODLE_CODE, 2, accountId = accountId)
                    }
                } ?: run {
                    // Reached only when getRoomItem returns null.
                    ToastUtil.show(requireContext(),resources.getString(R.string.module_collaboration_right_msg2))
                    return@subscribe
                }
            }
        binding.rightMenuScreenSharingText.clicks()
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                if(!NetworkStateUtils.hasNetworkCapability(requireContext())){
                    return@subscribe
                }
                // Blocks only when another user holds screen sharing. A null or empty screen user
                // id, or one equal to this client's id, lets the click through, so the current
                // sharer can still stop sharing.
                if (!TextUtils.equals(JCInstance.INSTANCE.getScreenUserId(), JCInstance.INSTANCE.clientUserId)&&!JCInstance.INSTANCE.getScreenUserId().isNullOrEmpty()){
                    return@subscribe
                }
                // Video is checked only when starting (tag "0"). Sharing cannot start while the
                // own camera video is on, but stopping skips this check.
                if(Integer.parseInt(binding.rightMenuScreenSharingText.tag.toString())==0){
                    if (JCInstance.INSTANCE.getSelfParticipant()?.isVideo==true) {
                        ToastUtil.show(requireContext(),resources.getString(R.string.module_collaboration_right_msg1))
                        return@subscribe
                    }
                }
                // The returned value is only logged. The button's look changes only when the
                // meeting flow delivers UPDATE_SHARED_CODE.
                val started = JCInstance.INSTANCE.toggleScreenShare()
                Log.d(TAG, "屏幕共享启动是否成功: $started")
            }
        // Uses the same guards in the same order as the laser: network, no active sharing, marking
        // permission, then the target's video.
        binding.rightMenuFrozenScreenText.clicks()
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                if(!NetworkStateUtils.hasNetworkCapability(requireContext())){
                    return@subscribe
                }

                if (Integer.parseInt(binding.rightMenuScreenSharingText.tag.toString()) != 0) {
                    return@subscribe
                }
                viewModel.getRoomItem()?.apply {
                    // 询问是否可以标注
                    if (!viewModel.isCreatorAccount(JCInstance.INSTANCE.accountId) && !viewModel.isMark) {
                        sendRequest()
                        return@subscribe
                    }
                    // 目标是否打开视频
                    if (participant?.isVideo == false) {
                        ToastUtil.show(requireContext(), resources.getString(R.string.module_collaboration_right_msg10))
                        return@subscribe
                    }
                    // Unlike the laser, this sends no meeting event directly. screenshot() sends
                    // START_DOODLE_CODE itself, and only after the upload succeeds.
                    if (Integer.parseInt(binding.rightMenuFrozenScreenText.tag.toString()) == 0) {
                        // 开启冻结屏幕的时候截图
                        screenshot(accountId,requireContext())
                    }
                } ?: run {
                    ToastUtil.show(requireContext(),resources.getString(R.string.module_collaboration_right_msg2))
                    return@subscribe
                }
            }
        // The zoom buttons skip the network, sharing and permission checks.
        binding.rightMenuPlusFocal.clicks()
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                viewModel.getRoomItem()?.apply {
                    viewModel.sendCameraZoomMessage(EventValue.MESSAGE_REFRESH_CAMERA_FOCAL_PLUS.value, accountId)
                } ?: run {
                    ToastUtil.show(requireContext(),resources.getString(R.string.module_collaboration_right_msg2))
                }
                // Runs even after the no-room toast, so every click that passes the throttle emits
                // this BOTTOM_MENU_CODE event.
                viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 1, false)
            }
        // Mirrors the plus button, sending the reduce value instead.
        binding.rightMenuReduceFocal.clicks()
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                viewModel.getRoomItem()?.apply {
                    viewModel.sendCameraZoomMessage(EventValue.MESSAGE_REFRESH_CAMERA_FOCAL_REDUCE.value, accountId)
                } ?: run {
                    ToastUtil.show(requireContext(),resources.getString(R.string.module_collaboration_right_msg2))
                }
                viewModel.sendMeeting(CollaborationViewModel.BOTTOM_MENU_CODE, 1, false)
            }
        // 监听激光笔、屏幕冻结、屏幕共享
        viewLifecycleOwner.lifecycleScope.launch {
            // `lifecycle` here is the fragment's own lifecycle, while the launch is cancelled with
            // the view's scope. The collect block restarts each time that lifecycle reaches
            // CREATED and is cancelled when it drops below CREATED.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // collect, unlike collectLatest, handles events one at a time and in order.
                viewModel.meetingFlow.collect {
                    Log.d("RoomFragment", "initAction: code:${it.code} - value :${it.value}")
                    when (it.code) {
                        CollaborationViewModel.MEETING_CODE -> {
                            // A null value is ignored. A value of 1 selects both marking buttons,
                            // and any other number deselects them.
                            it.value?.apply {
                                // 权限状态
                                setMarkButtonsSelected(this == 1)
                            }
                        }
                        CollaborationViewModel.UPDATE_LASER_CODE -> {
                            // flag picks the on or off branch. Each branch writes the tag the
                            // click handlers read, sets the text colour and yields the top
                            // drawable.
                            val drawable: Drawable = if (it.flag) {
                                binding.rightMenuLaserText.tag = "1"
                                binding.rightMenuLaserText.setTextColor(
                                    resources.getColor(
                                        R.color.module_collaboration_text_color_selector2, null
                                    )
                                )
                                resources.getDrawable(R.mipmap.module_collaboration_laser_enable, null)
                            } else {
                                binding.rightMenuLaserText.tag = "0"
                                binding.rightMenuLaserText.setTextColor(
                                    resources.getColor(
                                        R.color.module_collaboration_text_color_selector1, null
                                    )
                                )
                                resources.getDrawable(
                                    R.drawable.module_collaboration_selector_right_menu_laser_bg, null
                                ).apply {
                                    // Only the off branch resets isSelected, taking it from
                                    // viewModel.isMark so the selector drawable reflects the
                                    // permission. The on branch leaves isSelected as it was.
                                    binding.rightMenuLaserText.isSelected = viewModel.isMark
                                }
                            }
                            // setCompoundDrawables draws with the drawable's own bounds, so they
                            // are set to its minimum size here. A drawable with empty bounds would
                            // not show.
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            binding.rightMenuLaserText.setCompoundDrawables(null,drawable,null,null)
                        }

                        // Same handling as the laser event, using the frozen-screen tag, colours
                        // and drawables.
                        CollaborationViewModel.UPDATE_FROZEN_CODE -> {
                            val drawable: Drawable = if (it.flag) {
                                binding.rightMenuFrozenScreenText.tag = "1"
                                binding.rightMenuFrozenScreenText.setTextColor(
                                    resources.getColor(
                                        R.color.module_collaboration_text_color_selector2, null
                                    )
                                )
                                resources.getDrawable(
                                    R.mipmap.module_collaboration_frozen_screen_enable, null
                                )
                            } else {
                                binding.rightMenuFrozenScreenText.tag = "0"
                                binding.rightMenuFrozenScreenText.setTextColor(
                                    resources.getColor(
                                        R.color.module_collaboration_text_color_selector1, null
                                    )
                                )
                                resources.getDrawable(
                                    R.drawable.module_collaboration_selector_right_menu_frozen_screen_bg,
                                    null
                                ).apply {
                                    binding.rightMenuFrozenScreenText.isSelected = viewModel.isMark
                                }
                            }
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            binding.rightMenuFrozenScreenText.setCompoundDrawables(null,drawable,null,null)
                        }

                        // Unlike the laser and frozen branches, the off branch here uses a third
                        // colour resource and never touches isSelected.
                        CollaborationViewModel.UPDATE_SHARED_CODE -> {
                            val drawable: Drawable = if (it.flag) {
                                binding.rightMenuScreenSharingText.tag = "1"
                                binding.rightMenuScreenSharingText.setTextColor(
                                    resources.getColor(
                                        R.color.module_collaboration_text_color_selector2, null
                                    )
                                )
                                resources.getDrawable(
                                    R.mipmap.module_collaboration_screen_sharing_enable, null
                                )
                            } else {
                                binding.rightMenuScreenSharingText.tag = "0"
                                resources.getDrawable(
                                    R.drawable.module_collaboration_selector_right_menu_screen_share_bg,
                                    null
                                ).apply {
                                    binding.rightMenuScreenSharingText.setTextColor(
                                        resources.getColor(
                                            R.color.module_collaboration_text_color_selector, null
                                        )
                                    )
                                }
                            }
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            binding.rightMenuScreenSharingText.setCompoundDrawables(null,drawable,null,null)
                        }
                    }
                }
            }
        }
    }

    /**
     * 激光笔和屏幕冻结是否选中
     */
    fun setMarkButtonsSelected(isSelected: Boolean) {
        // MEETING_CODE events set both buttons at once. The off branches of the laser and frozen
        // events later overwrite each button separately with isMark.
        binding.rightMenuLaserText.isSelected = isSelected
        binding.rightMenuFrozenScreenText.isSelected = isSelected
    }

    /**
     * 向房间创建者申请权限
     */
    @SuppressLint("SetTextI18n")
    private fun sendRequest() {
        val dialog = TipsDialog(
            resources.getString(R.string.module_collaboration_right_msg3),
            resources.getString(R.string.module_collaboration_right_msg4),
            resources.getString(R.string.module_collaboration_right_msg5),
            resources.getString(R.string.module_collaboration_right_msg6),
            width = 0.4f, height = 0.22f
        )
        // Only dismissal code 2 sends a request. Any other code closes the dialog without
        // messaging anyone.
        dialog.onDismissListener = {
            if (it == 2) {
                Log.d(TAG, "sendRequest: 申请标注权限的人员：${viewModel.getCreatorAccountId()}")
                // Goes to the creator's account with the permission-request event. The text is
                // this user's display name, a space, then msg7.
                viewModel.sendRequestMessage(
                    viewModel.getCreatorAccountId(),
                    EventValue.MESSAGE_REQUESTS_PERMISSIONS.value,
                    "${JCInstance.INSTANCE.getDisplayName()} ${resources.getString(R.string.module_collaboration_right_msg7)}"
                )
            }
        }
        // Shown through childFragmentManager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, "TipsDialog")
    }

    //截图
    private fun screenshot(accountId: String?,context: Context) {
        // Launched in the view's scope, so it is cancelled when the view is destroyed.
        // collectLatest cancels handling of an earlier emission when a new one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.screenshotFlow(accountId,context).collectLatest {
                //开启涂鸦
                it?.apply {
                    // Each of three failure points shows the doodle-failed toast: a null emission,
                    // a null bitmap, or a null path from the upload callback.
                    bitmap?.also { bitmap ->
                        viewModel.uploadPicture(picturePath) { path ->
                            path?.also { uploaded ->
                                val filePath = ToolUtils.pictureUrl(RetrofitApi.DOWNLOAD_IMAGE_BASE, uploaded)
                                // The URL and name go into the shared view model before either
                                // message is sent.
                                viewModel.frozenPicUrl = filePath
                                viewModel.frozenPicName = pictureName
                                // First the doodle message with the start code, the URL and the
                                // name. Then a START_DOODLE_CODE meeting event with 1 that carries
                                // the local bitmap.
                                viewModel.sendDoodleMessage(EventValue.SCREENSHOT_EVENT_START_CODE.value,filePath,pictureName)
                                viewModel.sendMeeting(CollaborationViewModel.START_DOODLE_CODE, 1, bitmap = bitmap)
                            } ?: showDoodleFailed()
                        }
                    }?: showDoodleFailed()
                } ?: showDoodleFailed()
            }
        }
    }

    /**
     * 提示
     */
    fun showDoodleFailed() {
        // Used by screenshot() for each of its failure points.
        Toast.makeText(context, "涂鸦失败", Toast.LENGTH_SHORT).show()
    }
}
