/*
 * Shows a reminder screen that lists permission settings entries in a RecyclerView and opens a
 * system settings page for the tapped entry. The list and adapter are built lazily, and initView
 * wires them to the view after onViewCreated sets the title. Both the title-bar back button and
 * the back key go through back(), which hands control to the main collaboration flow of the host
 * activity.
 */
package invoke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.lib_navigation.NavigationFlow
import com.rennefen.helmet.lib_navigation.ToNavigationFlow
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.adapter.WarmReminderAdapter
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationWarmReminderBinding
import com.rennefen.helmet.x20.module_collaboration.interfaces.BackKeyListener
import com.rennefen.helmet.x20.module_collaboration.util.PermissionUtil
import java.util.concurrent.TimeUnit

class WarmReminderFragment :
    BaseFragment(R.layout.module_collaboration_warm_reminder), BackKeyListener {

    /**
     * Built on first access in onCreateView, whose returned root is the view the fragment shows;
     * onViewCreated then reuses this same instance.
     */
    private val binding by lazy {
        ModuleCollaborationWarmReminderBinding.inflate(layoutInflater)
    }

    /**
     * Lazy, so resources is read only when initView first touches the list, after the fragment is
     * attached; the last Item value (1 or 2) is the type the click listener branches on.
     */
    private val warmList by lazy {
        arrayListOf<WarmReminderAdapter.Companion.Item>().also {
            // When PermissionUtil.isXiaomi() is true the list holds two entries, background
            // pop-up and notifications; otherwise it holds only the notification entry, with a
            // different message.
            if (PermissionUtil.isXiaomi()) {
                it.add(
                    WarmReminderAdapter.Companion.Item(
                        "后台弹出界面",
                        resources.getString(R.string.module_collaboration_warm_msg1),
                        1
                    )
                )
                it.add(
                    WarmReminderAdapter.Companion.Item(
                        "通知管理",
                        resources.getString(R.string.module_collaboration_warm_msg2),
                        2
                    )
                )
            } else {
                it.add(
                    WarmReminderAdapter.Companion.Item(
                        "通知管理",
                        resources.getString(R.string.module_collaboration_warm_msg3),
                        2
                    )
                )
            }
        }
    }

    private val warmAdapter by lazy {
        WarmReminderAdapter(requireContext(), warmList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.include.tvTitle.text = resources.getString(R.string.module_collaboration_personal_warm_reminder)
        initView()
    }

    private fun initView() {
        binding.warmRecyclerView.adapter = warmAdapter
        binding.warmRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        warmAdapter.setData(warmList)

        // The listener gets a position, and getOrNull ignores any index outside the list. On
        // Xiaomi, position 0 has type 1 and calls goToSetting; elsewhere, position 0 has type 2
        // and opens the app detail settings.
        warmAdapter.setListener {
            warmList.getOrNull(it)?.let {
                if (it.type == 1) {
                    PermissionUtil.goToSetting(requireActivity())
                } else {
                    PermissionUtil.openAppDetailSetting(requireActivity())
                }
            }
        }

        // throttleFirst lets only the first click in each one-second window call back(), so a
        // double tap navigates once.
        binding.include.tvBack.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                back()
            }
    }


    /**
     * The hardware back key takes the same route as the title-bar back button.
     */
    override fun onBackKeyListener() {
        back()
    }

    /**
     * Requires the host activity to implement ToNavigationFlow; otherwise the cast throws
     * ClassCastException.
     */
    private fun back() {
        (requireActivity() as ToNavigationFlow).navigateToFlow(
            NavigationFlow.CollaborationMainFlow,
            null,
            null
        )
    }

}
