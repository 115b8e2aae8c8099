/*
 * Lets the user edit and store, in the default MMKV store, the host and port for two server lines,
 * each with a separate image-upload host and port, and pick which line is active. initView fills
 * the eight text fields and the radio group from stored values or literal defaults. initAction
 * then attaches the listeners, so restoring the checked button does not reach the change listener.
 * Picking a line writes the boolean at once, while the save button checks and writes all eight
 * fields together; both paths then call RetrofitApi.configUrl with ToolUtils.isTestVersion().
 */
package invoke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.rennefen.helmet.x20.module_collaboration.R
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationLoginSettingBinding
import com.rennefen.helmet.x20.module_collaboration.util.RetrofitApi
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.pribevia.mediaprojection.utils.ToastUtil
import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit

class LoginSettingFragment : BaseFragment(R.layout.module_collaboration_login_setting) {

    /**
     * The binding is inflated lazily on first access, and onCreateView returns its root, so the
     * views touched below are the ones this fragment shows.
     */
    private val binding by lazy { ModuleCollaborationLoginSettingBinding.inflate(layoutInflater) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initAction()
    }

    private fun initView() {
        // throttleFirst passes the first tap and drops any others within the next 1000 ms, so a
        // double tap at 0 and 300 ms navigates up only once.
        binding.include.tvBack.clicks().throttleFirst(1000,TimeUnit.MILLISECONDS)
            .subscribe {
                findNavController().navigateUp()
            }
        binding.include.tvTitle.text = resources.getString(R.string.module_collaboration_login_setting_title)
        // Each decodeString returns the stored value for its key, or the literal default when that
        // key has never been written, such as on first launch.
        binding.loginTestIp.setText(MMKV.defaultMMKV().decodeString("collaboration_test_ip","http://203.0.113.10"))
        binding.loginTestPort.setText(MMKV.defaultMMKV().decodeString("collaboration_test_port","7992"))
        binding.loginTestUploadIp.setText(MMKV.defaultMMKV().decodeString("collaboration_test_image_ip","http://203.0.113.10"))
        binding.loginTestUploadPort.setText(MMKV.defaultMMKV().decodeString("collaboration_test_image_port","9000"))

        binding.loginTestPublicIp.setText(MMKV.defaultMMKV().decodeString("collaboration_test_public_ip","http://www.public-server.example"))
        binding.loginTestPublicPort.setText(MMKV.defaultMMKV().decodeString("collaboration_test_public_port","7992"))
        binding.loginTestPublicUploadIp.setText(MMKV.defaultMMKV().decodeString("collaboration_test_public_image_ip","http://www.public-server.example"))
        binding.loginTestPublicUploadPort.setText(MMKV.defaultMMKV().decodeString("collaboration_test_public_image_port","9001"))

        // With no stored flag the test line is assumed, so a fresh install shows testVersion
        // checked; this runs before the change listener is set, so nothing is written here.
        val useTestUrl = MMKV.defaultMMKV().decodeBool("test_line",true)
        binding.loginSettingVersion.check(if(useTestUrl) R.id.testVersion else R.id.publicVersion)
    }


    private fun initAction() {
        // Switching the line takes effect immediately for the API base URL
        binding.loginSettingVersion.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.testVersion -> {
                    MMKV.defaultMMKV().encode("test_line", true)
                }
                R.id.publicVersion -> {
                    MMKV.defaultMMKV().encode("test_line", false)
                }
            }
            // Runs on every checked change, including an id matched by neither branch, in which
            // case the stored flag stays as it was but the URL is still re-applied.
            RetrofitApi.configUrl(ToolUtils.isTestVersion())
        }

        binding.saveBtn.clicks().throttleFirst(1000,TimeUnit.MILLISECONDS)
            .subscribe {
                // Values are trimmed, so a field holding only spaces counts as empty in the checks
                // below.
                val testIP = binding.loginTestIp.text.toString().trim()
                val testPort = binding.loginTestPort.text.toString().trim()
                val testImageIP = binding.loginTestUploadIp.text.toString().trim()
                val testImagePort = binding.loginTestUploadPort.text.toString().trim()

                val publicIP = binding.loginTestPublicIp.text.toString().trim()
                val publicPort = binding.loginTestPublicPort.text.toString().trim()
                val publicImageIP = binding.loginTestPublicUploadIp.text.toString().trim()
                val publicImagePort = binding.loginTestPublicUploadPort.text.toString().trim()
                // Checks run in field order and stop at the first empty field, setting the error
                // on that field only; for example a blank test port leaves later fields unchecked
                // and stores nothing, so a save writes all eight values or none.
                if(testIP.isEmpty()){
                    binding.loginTestIp.error = "数据不能为空"
                    return@subscribe
                }
                if(testPort.isEmpty()){
                    binding.loginTestPort.error = "数据不能为空"
                    return@subscribe
                }
                if(testImageIP.isEmpty()){
                    binding.loginTestUploadIp.error = "数据不能为空"
                    return@subscribe
                }
                if(testImagePort.isEmpty()){
                    binding.loginTestUploadPort.error = "数据不能为空"
                    return@subscribe
                }
                if(publicIP.isEmpty()){
                    binding.loginTestPublicIp.error = "数据不能为空"
                    return@subscribe
                }
                if(publicPort.isEmpty()){
                    binding.loginTestPublicPort.error = "数据不能为空"
                    return@subscribe
                }
                if(publicImageIP.isEmpty()){
                    binding.loginTestPublicUploadIp.error = "数据不能为空"
                    return@subscribe
                }
                if(publicImagePort.isEmpty()){
                    binding.loginTestPublicUploadPort.error = "数据不能为空"
                    return@subscribe
                }

                // Reached only when all eight fields are non-empty; no format check is made, so
                // any non-blank text, such as a port of abc, is stored as typed.
                MMKV.defaultMMKV().encode("collaboration_test_ip",testIP)
                MMKV.defaultMMKV().encode("collaboration_test_port",testPort)
                MMKV.defaultMMKV().encode("collaboration_test_image_ip",testImageIP)
                MMKV.defaultMMKV().encode("collaboration_test_image_port",testImagePort)

                MMKV.defaultMMKV().encode("collaboration_test_public_ip",publicIP)
                MMKV.defaultMMKV().encode("collaboration_test_public_port",publicPort)
                MMKV.defaultMMKV().encode("collaboration_test_public_image_ip",publicImageIP)
                MMKV.defaultMMKV().encode("collaboration_test_public_image_port",publicImagePort)
                // Called after all the writes; the toast and navigateUp then close this screen.
                RetrofitApi.configUrl(ToolUtils.isTestVersion())
                ToastUtil.show(requireContext(),"保存成功")
                findNavController().navigateUp()
            }

    }
}
