/*
 * Shows the people who can be invited into a call, using the CollaborationViewModel shared with
 * the activity. The list lives in ToolUtils.getAddPeopleItems(). It is sorted in place and handed
 * to AddPeopleAdapter, and the view model's updatePeopleListener re-runs that refresh. Tapping a
 * row sends an invite and marks the person as in a call when sending succeeds. The menu button
 * asks the view model to send the add-people code.
 */
package invoke

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.x20.lib_zenrimex.constant.EventValue
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.AddPeopleAdapter
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationAddPeopleFragmentBinding
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import java.util.concurrent.TimeUnit

class AddPeopleFragment :
    BaseFragment(R.layout.module_collaboration_add_people_fragment) {

    /**
     * Being lazy, the binding is inflated once per fragment instance, and onCreateView returns
     * that same root.
     */
    private val binding by lazy {
        ModuleCollaborationAddPeopleFragmentBinding.inflate(layoutInflater)
    }
    /**
     * Scoped to requireActivity(), so this fragment and the activity share one view model
     * instance.
     */
    private val viewModel: CollaborationViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CollaborationViewModel::class.java)
    }

    private val addListAdapter: AddPeopleAdapter by lazy {
        AddPeopleAdapter(requireContext(), ToolUtils.getAddPeopleItems())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        binding.include.tvTitle.text = "邀请成员"

        binding.rcvPeopleList.apply {
            adapter = addListAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        setAdapterData()


        binding.include.ivMenuBtn.apply {
            visibility = View.VISIBLE
            // throttleFirst keeps only the first click in each 1000 ms window, so rapid taps send
            // one request.
            clicks().throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe {
                    viewModel.sendMeeting(CollaborationViewModel.ADD_PEOPLE_CODE)
                }
        }

        addListAdapter.setListener { position ->
            val info = ToolUtils.getAddPeopleItems()[position]
            info?.let {

                if (it.isMeeting) {
                    Toast.makeText(
                        requireContext(),
                        "${info.displayName} 已在通话中",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val isSent = viewModel.sendOnlinePullPeopleMessage(
                        EventValue.MESSAGE_INVITE_PEOPLE.value,
                        info.accountId,
                        info.roomId
                    )
                    val message: String = if (isSent) {
                        "邀请发送成功"
                    } else {
                        "邀请发送失败"
                    }
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                    // On success the shared entry is changed in place, so a later tap shows the
                    // in-call toast instead of inviting again.
                    info.isMeeting = isSent
                    addListAdapter.notifyDataSetChanged()
                }
            }

        }


        viewModel.updatePeopleListener = { setAdapterData() }


    }

    private fun setAdapterData() {

        // Sorts the shared list in place by accountId; a null key sorts first.
        ToolUtils.getAddPeopleItems().sortBy { it?.accountId }
        addListAdapter.setData(ToolUtils.getAddPeopleItems())
    }
}
