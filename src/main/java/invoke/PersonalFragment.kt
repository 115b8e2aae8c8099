/*
 * Shows the collaboration personal page with the app version and the current display name. It has
 * rows that open the user settings, feedback, system update and warm reminder flows through the
 * host activity, plus an exit entry. The binding is inflated once and its root is used as the
 * fragment's view. Click handlers are attached when the activity is created, and the texts are
 * reloaded on every resume. Confirming exit logs out, destroys the session, clears stored login
 * keys, opens the login screen and ends the process.
 */
package invoke

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.lib_navigation.NavigationFlow
import com.rennefen.helmet.lib_navigation.ToNavigationFlow
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationPersonalFragmentBinding
import com.rennefen.helmet.x20.module_collaboration.dialog.TipsDialog
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.tencent.mmkv.MMKV

import java.util.concurrent.TimeUnit

import onlyTest.LoginTestActivity

class PersonalFragment : BaseFragment(R.layout.module_collaboration_personal_fragment) {

    /**
     * Inflated on first access, which is onCreateView, and then kept for the life of the fragment
     * object rather than for each view.
     */
    private val binding by lazy {
        ModuleCollaborationPersonalFragmentBinding.inflate(layoutInflater)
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
        initAction()
    }

    override fun onResume() {
        super.onResume()
        Log.d("tag_log", "onActivityCreated: 初始化回放列表")
        // Each return to this page marks the session as not collaborating and reloads the version
        // and name, so both are current every time the page shows.
        JCInstance.INSTANCE.isCollaboration = false
        initView()
    }

    private fun initView() {
        binding.settingVersionText.text = ToolUtils.getVerName(requireContext())
        binding.percentAccountText.text = JCInstance.INSTANCE.getDisplayName()
    }

    private fun initAction() {
        // Each click stream keeps only the first tap in any 1000 ms window, so a fast double tap
        // opens one dialog or flow.
        binding.settingExit.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            showExitDialog()
        }

        // The cast needs the host activity to implement ToNavigationFlow; otherwise the tap throws
        // ClassCastException.
        binding.percentSetting.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            (requireActivity() as ToNavigationFlow).navigateToFlow(NavigationFlow.CollaborationUserSettingFlow, null, null)
        }

        binding.percentFeedback.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            (requireActivity() as ToNavigationFlow).navigateToFlow(NavigationFlow.CollaborationFeedbackFlow, null, null)
        }

        binding.percentSystemUpdate.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            (requireActivity() as ToNavigationFlow).navigateToFlow(NavigationFlow.CollaborationSystemUpdateFlow, null, null)
        }

        binding.percentWarmReminder.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            (requireActivity() as ToNavigationFlow).navigateToFlow(NavigationFlow.CollaborationWarmFlow, null, null)
        }
    }

    private fun showExitDialog() {
        val exitTitle = resources.getString(R.string.module_collaboration_exit_title)
        val exitContent = resources.getString(R.string.module_collaboration_exit_content)
        val left = resources.getString(R.string.module_collaboration_exit_cancel)
        val right = resources.getString(R.string.module_collaboration_exit_ok)
        val dialog = TipsDialog(exitTitle, exitContent, left, right)
        // Only result 2 runs the logout steps; any other dismissal result leaves the session as it
        // was.
        dialog.onDismissListener = { result ->
            if (result == 2) {
                // The logout message is sent before the session is destroyed.
                JCInstance.INSTANCE.sendLogoutMsg()
                JCInstance.INSTANCE.onDestroyZenrimex()
                // The rest runs 500 ms later, on a Handler tied to the calling thread's looper.
                Handler().postDelayed({
                    // audio_login_key is stored as false and both saved password keys are removed
                    // from the default MMKV store before the login screen starts.
                    MMKV.defaultMMKV().encode("audio_login_key", false)
                    MMKV.defaultMMKV().remove("login_password_key")
                    MMKV.defaultMMKV().remove("login_phone_password_key")
                    requireActivity().startActivity(Intent(requireContext(), LoginTestActivity::class.java))
                    // The process ends with status 0 right after the login activity is requested.
                    kotlin.system.exitProcess(0)
                }, 500)
            }
        }
        dialog.show(childFragmentManager, "ExitDialog")
    }
}
