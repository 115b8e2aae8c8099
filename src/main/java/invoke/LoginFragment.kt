/*
 * Shows a login screen with an account tab (0) and a phone tab (1), restoring the last tab and
 * identifier from MMKV and keeping separate typed text for each tab. Debounced text collectors
 * store input under the current tab and enable the login button only when the identifier is
 * non-empty and the password has at least 8 characters. A click sends the trimmed fields and
 * selected tab to the activity-scoped view model, and results collected from its loginFlow drive
 * the button animation and toasts. On success it starts MainActivity and finishes the hosting
 * activity.
 */
package invoke

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.Navigation
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationLoginBinding
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils.textWatcherFlow
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationLoginViewModel
import com.pribevia.mediaprojection.utils.ToastUtil
import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit
import kotlin.math.hypot
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import onlyTest.MainActivity

class LoginFragment : BaseFragment(R.layout.module_collaboration_login) {

    /**
     * Inflated once per fragment instance, so every onCreateView returns the same root and
     * action() re-attaches its listeners to the same views.
     */
    val binding by lazy { ModuleCollaborationLoginBinding.inflate(layoutInflater) }

    /**
     * Scoped to the activity, so any fragment that asks the activity's provider for this class
     * gets the same instance and loginFlow.
     */
    val loginViewModel by lazy {
        ViewModelProvider(requireActivity())[CollaborationLoginViewModel::class.java]
    }

    private var loginJob: Job? = null

    /**
     * This and the next three fields hold the last text seen under each tab, so switching tabs can
     * put it back; the collectors write them and the tab listener reads them.
     */
    var account: String? = null
        private set

    var accountPsd: String? = null
        private set
    var phoneNum: String? = null
        private set
    var phonePsd: String? = null
        private set

    /**
     * Matches the tab positions: 0 is account, 1 is phone.
     */
    var loginType = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.loginSetting.isVisible =
            ToolUtils.isTestVersion()

        // The reveal background starts fully transparent; animationUI raises it to 255.
        binding.animationBg.background.alpha = 0

        action()
    }

    private fun action() {

        // A missing key gives 0, so with nothing stored the account tab is used.
        loginType = MMKV.defaultMMKV().decodeInt("login_type_key", 0)

        if (loginType == 0) {
            account = MMKV.defaultMMKV().decodeString("login_account_key")
            binding.loginAccount.hint =resources.getString(R.string.module_collaboration_login_account_text)
            binding.loginAccount.setText(account)
        } else {
            phoneNum = MMKV.defaultMMKV().decodeString("login_phone_number_key")
            binding.loginAccount.hint =resources.getString(R.string.module_collaboration_login_phone_text)
            binding.loginAccount.setText(phoneNum)
        }

        // On the first call no tab listener is attached yet, so restoring tab 1 here does not run
        // the navigation in onTabSelected.
        binding.tabLayout.getTabAt(loginType)?.select()
        // Sets the button state right away, because the debounced collectors only report after
        // STARTED plus 200 ms.
        checkInputRational()

        // throttleFirst keeps the first click and drops the rest for 1000 ms, so taps at 0 ms and
        // 400 ms send one login.
        binding.loginBtn.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            val account = binding.loginAccount.text.toString().trim()
            val password = binding.loginPassword.text.toString().trim()
            loginViewModel.login(requireActivity(),account,password,binding.tabLayout.selectedTabPosition)
        }

        // Expects the tag to parse as an Int; 1 means the password is masked, and any other number
        // is treated as shown.
        binding.loginPasswordEye.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            if (binding.loginPasswordEye.tag.toString().toInt() == 1) {
                binding.loginPasswordEye.tag = 2
                binding.loginPasswordEye.setImageResource(R.mipmap.module_collaboration_login_password_display)
                binding.loginPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding.loginPasswordEye.tag = 1
                binding.loginPasswordEye.setImageResource(R.mipmap.module_collaboration_login_password_hide)
                binding.loginPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        // Collection starts each time the view reaches STARTED and is cancelled on stop;
        // collectLatest cancels handling of an older result when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                loginViewModel.loginFlow.collectLatest { result ->
                    // -1: no network, 1: login started, 2: error, 3: login finished
                    when (result.type) {
                        1 -> {
                            binding.loginBtn.startAnim()
                        }

                        2 -> {
                            Toast.makeText(requireActivity(), result.failMsg, Toast.LENGTH_SHORT).show()
                            // Errors reset the button through the same delayed path as a failed
                            // login.
                            stopAnimator(false)
                        }

                        3 -> {
                            if (result.isSuccess) {
                                Toast.makeText(requireActivity(), "登录成功", Toast.LENGTH_LONG).show()
                                stopAnimator(true)
                            } else {
                                stopAnimator(false)
                                Toast.makeText(requireActivity(), "登录失败: ${result.failMsg}", Toast.LENGTH_SHORT).show()
                            }
                        }

                        -1 -> {
                            // Only a toast here; the button animation is left as it is.
                            ToastUtil.show(requireContext(), "当前网络不可用，请连接网络后重试")
                        }

                        else -> {}
                    }
                }
            }
        }

        binding.loginSetting.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.module_collaboration_action_login_to_loginSetting)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // debounce(200) emits only after typing pauses for 200 ms, so typing "abc" quickly
                // yields a single "abc". The text is stored under whichever tab is current when it
                // fires.
                binding.loginAccount.textWatcherFlow().debounce(200).collectLatest {
                    if (loginType == 0) {
                        account = it
                    } else {
                        phoneNum = it
                    }
                    // If the password text is null the button state is left unchanged.
                    binding.loginPassword.text?.let { passwordText ->
                        binding.loginBtn.isEnabled =
                            passwordText.length >= 8 && binding.loginAccount.text?.isNotEmpty() == true
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                binding.loginPassword.textWatcherFlow().debounce(200).collectLatest {
                    if (loginType == 0) {
                        accountPsd = it
                    } else {
                        phonePsd = it
                    }
                    // Same rule as checkInputRational, using the emitted password: 7 characters
                    // disables the button and 8 enables it.
                    binding.loginBtn.isEnabled = binding.loginAccount.text?.isNotEmpty() == true && it.length >= 8
                }
            }
        }

        // The binding outlives the view, so the listener of an earlier action() is still on the tabs.
        binding.tabLayout.clearOnTabSelectedListeners()
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // loginType changes before setText, so the collectors that fire from these setText
                // calls store the text under the newly selected tab.
                loginType = tab.position
                when (tab.position) {
                    0 -> {
                        // A value never typed is null, and setText(null) clears the field.
                        binding.loginAccount.setText(account)
                        binding.loginPassword.setText(accountPsd)
                        binding.loginAccount.hint =resources.getString(R.string.module_collaboration_login_account_text)
                    }
                    1 -> {
                        binding.loginAccount.setText(phoneNum)
                        binding.loginPassword.setText(phonePsd)
                        binding.loginAccount.hint =resources.getString(R.string.module_collaboration_login_phone_text)
                        // The phone tab also navigates to the phone login destination after
                        // refilling this fragment's fields.
                        Navigation.findNavController(binding.root).navigate(R.id.module_collaboration_action_login_to_loginPhone)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

    }

    override fun onStop() {
        super.onStop()
        loginJob?.cancel()
    }

    /**
     * A null text on either field counts as invalid, so the button stays disabled.
     */
    private fun checkInputRational() {
        binding.loginBtn.isEnabled = binding.loginAccount.text?.let { it.length > 0 } == true && binding.loginPassword.text?.let { it.length  >= 8 } == true
    }

    /**
     * Waits 300 ms before resetting the button; on success it also starts MainActivity and
     * finishes the hosting activity before restoring the button label.
     */
    internal fun stopAnimator(isSuccess: Boolean) {
        binding.loginBtn.postDelayed({
            binding.loginBtn.gotoNew()
            if (isSuccess) {
                startActivity(Intent(requireActivity(), MainActivity::class.java))
                binding.loginBtn.gotoNew()
                requireActivity().finish()
            }
            binding.loginBtn.regainBackground("登录")
        }, 300)
    }

    private fun animationUI() {
        val centerX = (binding.loginBtn.left + binding.loginBtn.right) / 2
        val centerY = (binding.loginBtn.top + binding.loginBtn.bottom) / 2
        // The radius is the distance from the parent's top-left corner to the button centre; with
        // a centre at (300, 400) it is 500.
        val finalRadius =
            hypot(centerX.toDouble(), centerY.toDouble()).toFloat()
        val anim = ViewAnimationUtils.createCircularReveal(
            binding.animationBg,
            centerX,
            centerY,
            0.0f,
            finalRadius
        )
        anim.duration = 300
        anim.addListener(object : Animator.AnimatorListener{
            // The activity starts as soon as the reveal begins, without waiting for its 300 ms to
            // finish.
            override fun onAnimationStart(animation: Animator) {
                startActivity(Intent(requireActivity(), MainActivity::class.java))
                requireActivity().finish()
            }
            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        anim.start()
        binding.animationBg.background.alpha = 255
    }
}
