/*
 * Shows the app's version name and the result of a system update check, and lets the user start an
 * over-the-air update from a dialog. initView fills the version text. initAction then wires
 * throttled click handlers and collects the view model's check results while the fragment is
 * started. Each result goes to showCheckResult, which sets the status text and decides whether the
 * update button shows. The back button and the back key both leave through back().
 */
package invoke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.x20.collaboration.BuildConfig
import com.rennefen.helmet.lib_navigation.NavigationFlow
import com.rennefen.helmet.lib_navigation.ToNavigationFlow
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationSystemUpdateBinding
import com.rennefen.helmet.x20.module_collaboration.interfaces.BackKeyListener
import com.rennefen.helmet.x20.module_collaboration.viewmodel.SystemUpdateViewModel
import com.rennefen.hs.lib_rennefen_ota.dialog.OtaDialogFragment
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SystemUpdateFragment : BaseFragment(R.layout.module_collaboration_system_update),
    BackKeyListener {

    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this).
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[SystemUpdateViewModel::class.java]
    }

    override fun onBackKeyListener() {
        back()
    }

    /**
     * Inflated lazily with no parent, so one binding lives as long as the fragment and
     * onCreateView hands back the same root each time it runs.
     */
    private val binding: ModuleCollaborationSystemUpdateBinding by lazy {
        ModuleCollaborationSystemUpdateBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initAction()
    }

    private fun initView() {
        binding.systemUpdateVersionText.text = BuildConfig.VERSION_NAME
    }

    private fun initAction() {
        // throttleFirst lets the first click through and drops later ones for 1000 ms; clicks at
        // 0, 400 and 1200 ms trigger at 0 and 1200.
        binding.systemUpdateBack.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            back()
        }
        binding.systemUpdateBtn.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            // Each accepted click builds a new dialog; when it finishes, the message it reports is
            // toasted and the dialog is dismissed.
            val dialog = OtaDialogFragment()
            dialog.setOnFinishedListener {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            dialog.show(childFragmentManager, null)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled on stop and the block reruns on each return to STARTED, so
            // checkSystemUpdate is called again every time; collectLatest drops handling of an
            // older value when a newer one arrives.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.checkSystemUpdate().collectLatest {
                    // A null result counts as a failed check and hides the update button.
                    if (null == it) {
                        showCheckResult("检查更新失败", View.GONE)
                        return@collectLatest
                    }
                    // Type 1010002 means the device is already on the latest version
                    if (BuildConfig.VERSION_CODE == it.type) {
                        showCheckResult("您已经是最新版本", View.GONE)
                        return@collectLatest
                    }
                    showCheckResult(it.content, View.VISIBLE)
                }
            }
        }
    }

    fun showCheckResult(text: String?, buttonVisibility: Int) {
        binding.systemUpdateVersionCheck.text = text
        binding.systemUpdateBtn.visibility = buttonVisibility
    }

    /**
     * The cast throws if the hosting activity is not a ToNavigationFlow.
     */
    private fun back() {
        (requireActivity() as ToNavigationFlow).navigateToFlow(
            NavigationFlow.CollaborationMainFlow, null, null
        )
    }

}
