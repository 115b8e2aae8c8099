/*
 * Lays out a phone-number login screen whose button sends the account and password to a
 * CollaborationLoginViewModel shared with the host activity. The screen then reacts to that
 * model's loginFlow events by showing toasts and driving the button's animation. Clicks are
 * throttled with RxBinding, and two debounced text flows turn the button on or off as the fields
 * change. On a reported success, stopAnimator hands off to a circular reveal that starts
 * MainActivity and finishes the current activity.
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

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationLoginPhoneNumberBinding
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationLoginViewModel
import com.tencent.mmkv.MMKV

import java.util.concurrent.TimeUnit

import kotlin.math.hypot

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

import onlyTest.MainActivity

class LoginPhoneFragment : BaseFragment(R.layout.module_collaboration_login_phone_number) {

    /**
     * Inflated lazily from the fragment's layoutInflater, so every access after the first returns
     * the same view tree that onCreateView hands back.
     */
    private val binding:ModuleCollaborationLoginPhoneNumberBinding by lazy {
        ModuleCollaborationLoginPhoneNumberBinding.inflate(layoutInflater)
    }
    /**
     * Scoped to requireActivity(), so other fragments of the same activity see this instance and
     * its loginFlow.
     */
    private val loginViewModel:CollaborationLoginViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CollaborationLoginViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    /**
     * Runs after the view exists, so binding is already inflated when the listeners below are
     * attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The settings entry is shown only when ToolUtils.isTestVersion() reports a test build.
        binding.loginSetting.visibility = if (ToolUtils.isTestVersion()){
            View.VISIBLE
        }else{
            View.GONE
        }
        // Sets the button's first state before any text watcher has fired: it needs both fields
        // non-empty, with no length check yet.
        checkInputRational()
        action()
    }

    private fun action(){
        // Prefills the account field with the number stored in MMKV under this key.
        binding.loginAccount.setText(MMKV.defaultMMKV().decodeString("login_phone_number_key"))



        // throttleFirst passes the first click and drops any others for one second, so a double
        // tap sends one login.
        binding.loginBtn.clicks()
            .throttleFirst(1000,TimeUnit.MILLISECONDS)
            .subscribe {
                val account:String = binding.loginAccount.text?.trim().toString()
                val password:String = binding.loginPassword.text?.trim().toString()
                loginViewModel.login(requireActivity(),account,password,1)
            }

        binding.loginPasswordEye.clicks()
            .throttleFirst(1000,TimeUnit.MILLISECONDS)
            .subscribe {
                // The tag is parsed as an integer, so the layout must give the eye view a numeric
                // tag. A value of 1 means the password is masked, and any other value means it is
                // shown.
                if(binding.loginPasswordEye.tag.toString().toInt() == 1){
                    binding.loginPasswordEye.tag = 2
                    binding.loginPasswordEye.setImageResource(R.mipmap.module_collaboration_login_password_display)
                    binding.loginPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }else{
                    binding.loginPasswordEye.tag = 1
                    binding.loginPasswordEye.setImageResource(R.mipmap.module_collaboration_login_password_hide)
                    binding.loginPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }


        // Collects only while the view is at least STARTED. collectLatest drops handling of an
        // older event once a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED){
                loginViewModel.loginFlow.collectLatest {
                    // -1 gives a no-network toast, 1 starts the button animation, 2 shows failMsg
                    // and restores the button, and 3 branches on isSuccess.
                    when(it.type){
                        -1 -> {
                            Toast.makeText(requireActivity(),"当前网络不可用，请连接网络后重试",
                                Toast.LENGTH_SHORT)
                                .show()
                        }
                        1 -> {
                            binding.loginBtn.startAnim()
                        }
                        2 -> {
                            Toast.makeText(requireActivity(),
                                it.failMsg,
                                Toast.LENGTH_SHORT).show()
                            stopAnimator(false)
                        }
                        3 -> {
                            if(it.isSuccess){
                                Toast.makeText(requireActivity(),
                                    "登录成功",
                                    Toast.LENGTH_LONG).show()
                                stopAnimator(true)
                            }else{
                                stopAnimator(false)
                                Toast.makeText(requireActivity(),
                                    "登录失败: ${it.failMsg}",
                                    Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }


        // The settings navigation is not throttled, unlike the other clicks.
        binding.loginSetting.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.module_collaboration_action_loginPhoneFragment_to_loginSettingFragment)
        }

        // Goes back to the previous destination in the nav graph.
        binding.loginUserAccount.clicks()
            .throttleFirst(1000,TimeUnit.MILLISECONDS)
            .subscribe {
                findNavController().navigateUp()
            }


        // Waits for 200 ms of no typing before updating the button.
        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED){
                ToolUtils.textWatcherFlow(binding.loginAccount)
                    .debounce(200)
                    .collectLatest {
                        // Each watcher checks its own field for at least 8 characters and the
                        // other field only for being non-empty, so the field edited last decides.
                        // For example, an 8-digit account with a 3-character password enables the
                        // button after an account edit but not after a password edit.
                        binding.loginBtn.isEnabled =
                            !binding.loginPassword.text.isNullOrEmpty() && it.length >= 8
                    }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED){
                ToolUtils.textWatcherFlow(binding.loginPassword)
                    .debounce(200)
                    .collectLatest {
                        binding.loginBtn.isEnabled =
                            !binding.loginAccount.text.isNullOrEmpty() && it.length >= 8
                    }
            }
        }
    }

    private var loginJob:Job? = null

    override fun onStop() {
        super.onStop()
        loginJob?.cancel()
    }

    /**
     * Runs once at setup. The debounced watchers overwrite this state afterwards.
     */
    private fun checkInputRational(){
        binding.loginBtn.isEnabled = !binding.loginAccount.text.isNullOrEmpty() && !binding.loginPassword.text.isNullOrEmpty()
    }

    /**
     * Waits 300 ms and calls gotoNew on the button. A success then runs the reveal, and a failure
     * puts the "登录" label back on the button.
     */
    fun stopAnimator(isSuccess:Boolean) {
        binding.loginBtn.postDelayed({
            binding.loginBtn.gotoNew()
            if (isSuccess) {
                animationUI()
            }else{
                binding.loginBtn.regainBackground("登录")
            }
        }, 300)
    }

    /**
     * Takes the button's centre from its left, right, top and bottom in its parent's coordinates
     * and uses it as the origin of the reveal over animationBg.
     */
    private fun animationUI() {
        val cx: Int = (binding.loginBtn.left + binding.loginBtn.right) / 2
        val cy: Int = (binding.loginBtn.top + binding.loginBtn.bottom) / 2
        // This is the distance from the centre to the parent's origin (0,0). For example, cx=300
        // and cy=400 give a radius of 500.
        val finalRadius: Float =
            hypot(cx.toDouble(), cy.toDouble())
                .toFloat()
        val anim = ViewAnimationUtils.createCircularReveal(
            binding.animationBg,
            cx, cy,
            0f, finalRadius
        )
        anim.duration = 300
        anim.addListener(object: Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
                // MainActivity is started when the 300 ms animation begins, and the current
                // activity is finished at the same moment, so the reveal plays while the screen is
                // leaving.
                startActivity(Intent(requireActivity(), MainActivity::class.java))
                requireActivity().finish()
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {

            }
        })

        anim.start()
        // Sets the background's alpha to fully opaque after start() has been called.
        binding.animationBg.background.alpha = 255
    }
}
