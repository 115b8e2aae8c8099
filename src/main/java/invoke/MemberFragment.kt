/*
 * Shows the collaboration member list, lets the user tick participants to call, and places the
 * call. Lifecycle hooks and LiveData updates run initMember, which resets the shared lists and
 * either joins the default room or fills the list at once. Room and call events then arrive
 * through the MemberMessageCallback methods, which forward participant changes to the
 * activity-scoped view model and re-sort the adapter. The fragment registers itself as the view
 * model's memberCallback on each reset and unregisters before leaving for RoomActivity or
 * AnswerActivity.
 */
package invoke

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.jakewharton.rxbinding4.view.clicks
import com.zenrimex.cloud.JCMediaChannelParticipant
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.MemberMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.MemberListAdapter
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationMemberFragmentBinding
import com.rennefen.helmet.x20.module_collaboration.interfaces.BackKeyListener
import com.rennefen.helmet.x20.module_collaboration.util.NetworkStateUtils
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

import onlyTest.AnswerActivity
import onlyTest.RoomActivity

class MemberFragment : BaseFragment(R.layout.module_collaboration_member_fragment),
    MemberMessageCallback, BackKeyListener {

    /**
     * Created on first access and kept for the fragment's lifetime, so onCreateView returns this
     * same root each time it runs.
     */
    private val binding by lazy {
        ModuleCollaborationMemberFragmentBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to the host activity, so every fragment of that activity shares the same view model
     * state.
     */
    internal val viewModel by lazy {
        ViewModelProvider(requireActivity())[CollaborationViewModel::class.java]
    }

    /**
     * Built over viewModel.adapterItems, so when the view model changes that list, the adapter
     * sees the same entries.
     */
    private val memberListAdapter by lazy {
        MemberListAdapter(requireContext(), viewModel.adapterItems)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Log.d(TAG, "member onActivityCreated: ")

        initView()
        initAction()

        // 添加协作成员
        viewModel.updateMemberLiveData.observe(viewLifecycleOwner) {
            Log.d(TAG, "liveData: ========================>")
            initMember()
        }
        // 根据会议状态显示或隐藏网络状态提示
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.meetingFlow.collect {
                Log.d(TAG, "onActivityCreated: 网络是否连接：${it.flag}")
                // Only events with the network-state code change the banner; events with other
                // codes are ignored here.
                if (it.code == CollaborationViewModel.NETWORK_STATE_CODE) {
                    if (it.flag) {
                        binding.memberNetworkState.visibility = View.GONE
                    } else {
                        binding.memberNetworkState.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Set before initMember so that the shared instance already counts as being in
        // collaboration when the room is joined.
        JCInstance.INSTANCE.isCollaboration = true

        initMember()
    }

    private fun initMember() {
        // All four lists are emptied before this fragment registers as the callback, so stale
        // entries from an earlier visit never mix with the new room data.
        ToolUtils.getRoomAdapterItems().clear()
        viewModel.memberCurrentItems.clear()
        viewModel.adapterItems.clear()
        ToolUtils.getAddPeopleItems().clear()
        viewModel.memberCallback = this
        memberListAdapter.setData(viewModel.adapterItems)

        Log.d(TAG, "initMember: 网络是否连接：${NetworkStateUtils.hasNetworkCapability(requireContext())}")
        // Only shows the banner; hiding it again is left to the meetingFlow collector.
        if (!NetworkStateUtils.hasNetworkCapability(requireContext())) {
            binding.memberNetworkState.visibility = View.VISIBLE
        }

        initialize()
    }

    private fun initialize() {
        // A null participant for the own account means the user is not yet in a room;
        // joinDefaultRoom is called, and joinRoom runs later only when onJoinSuccess reports
        // success.
        JCInstance.INSTANCE.getParticipantByUserId(JCInstance.INSTANCE.accountId).apply {
            Log.d(TAG, "initialize: userIDbyParticipant 是否为空：${this != null}")
            if (this == null) {
                JCInstance.INSTANCE.joinDefaultRoom()
            } else {
                joinRoom()
            }
        }
    }

    private fun initView() {
        binding.memberRecycler.adapter = memberListAdapter
        binding.memberRecycler.layoutManager = LinearLayoutManager(requireContext())
        memberListAdapter.setData(viewModel.adapterItems)
        memberListAdapter.setListener {
            // A tap toggles the row's isCheck flag and adds or removes its participant from the
            // call set. A null entry at that position is ignored.
            viewModel.adapterItems[it]?.let { item ->
                if (item.isCheck) {    // 反选
                    item.isCheck = false
                    viewModel.removeCallObject(item.participant)
                } else {   // 勾选
                    item.isCheck = true
                    viewModel.addCallObject(item.participant)
                }

                memberListAdapter.notifyDataSetChanged()
            }
        }

        // throttleFirst passes the first click and drops any more that come within the next 1000
        // ms, so a double tap starts at most one call.
        binding.memberCallBtn.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            if (!NetworkStateUtils.hasNetworkCapability(requireContext())) {
                return@subscribe
            }

            // A room list of exactly one entry counts as nothing selected and shows a toast. Sizes
            // 0 or 2 and above go on to callAll.
            if (ToolUtils.getRoomAdapterItems().size == 1) {
                Toast.makeText(requireContext(), "未选中协作账号", Toast.LENGTH_SHORT).show()
                return@subscribe
            }

            viewModel.callAll()
        }
    }

    private fun initAction() {
        // Typing is debounced by 200 ms, and collectLatest drops a filter still running when newer
        // text arrives. Blank text reloads the full list.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            ToolUtils.textWatcherFlow(binding.memberEdit).debounce(200)
                .collectLatest {
                    if (it.isBlank()) {
                        viewModel.memberList()
                    } else {
                        viewModel.listFilter(it)
                    }
                }
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "member onStop: ")
    }

    private fun joinRoom() {
        // Shows the own display name and hides the account line before asking the view model to
        // add the member items.
        binding.memberUserName.text = JCInstance.INSTANCE.getDisplayName().toString()
        binding.memberUserAccount.visibility = View.GONE
        viewModel.addItems()   // 更新协作成员列表
    }

    override fun onJoinSuccess(result: Boolean, reason: Int, channelId: String?) {
        Log.d(TAG, "onJoinSuccess: member 加入房间成功: $result")
        if (result) {
            joinRoom()
        } else {
            // On failure the view model turns the reason code into a toast.
            viewModel.joinToast(requireContext(), reason)
        }
    }

    override fun onLogout() {
        viewModel.logoutToast(requireContext())
    }

    override fun onLeave(result: Boolean) {
        if (result) {
            // Unregistering first keeps room events from reaching this fragment after it leaves.
            // RoomActivity opens only when isCallingJoin was set, and that flag is cleared first.
            viewModel.memberCallback = null
            // 离开会议
            if (JCInstance.INSTANCE.isCallingJoin) {
                // 重置拨号状态
                JCInstance.INSTANCE.isCallingJoin = false

                // 返回房间页面
                ToolUtils.startActivityUtil(requireContext(), RoomActivity::class.java)
            }
        }
    }

    override fun onAnswerEvent(result: Boolean) {
        Log.d(TAG, "onAnswerEvent: result:$result")
        if (result) {
            // Unregisters, clears the room list and leaves the room before waking a locked device
            // and opening AnswerActivity.
            viewModel.memberCallback = null

            // 清空房间成员列表
            ToolUtils.getRoomAdapterItems().clear()
            JCInstance.INSTANCE.leaveRoom()


            if (ToolUtils.isLockScreenOn(requireContext())) { // 设备锁屏了
                ToolUtils.wakeUpAndUnlock(requireContext())
            }

            ToolUtils.startActivityUtil(requireContext(), AnswerActivity::class.java)
        }
    }

    override fun onUpdateMember() {
        // Sorts ascending by accountId. Null entries or null ids sort first, so [null, "b", "a"]
        // becomes [null, "a", "b"].
        viewModel.adapterItems.sortBy { it?.accountId }
        memberListAdapter.setData(viewModel.adapterItems)
    }

    override fun onParticipantJoin(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
        // The participant may be null; it is passed to the view model unchecked, and
        // onParticipantLeft does the same.
        viewModel.addMemberObject(jcMediaChannelParticipant)
    }

    override fun onParticipantLeft(jcMediaChannelParticipant: JCMediaChannelParticipant?) {
        Log.d(TAG, "onParticipantLeft: result:${jcMediaChannelParticipant?.userId}")

        viewModel.removeMemberObject(jcMediaChannelParticipant)
    }

    override fun onBackKeyListener() {

    }

}
