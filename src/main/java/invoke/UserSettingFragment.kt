/*
 * Shows a settings screen whose switches and labels read and write keys in the default MMKV store,
 * and whose rows open dialogs or clear media folders. onActivityCreated calls initView, which
 * fills the switches and labels from the stored keys, and then initAction, which wires throttled
 * click streams and switch listeners. Dialog rows re-read their key when the dialog is dismissed,
 * so each label shows the stored value once the dialog closes. Clearing first asks for
 * confirmation, then collects a DeleteState flow from SettingViewModel and drives a ProgressDialog
 * through the states it emits.
 */
package invoke

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.jakewharton.rxbinding4.view.clicks
import com.rennefen.helmet.lib_navigation.NavigationFlow
import com.rennefen.helmet.lib_navigation.ToNavigationFlow
import com.rennefen.helmet.lib_sql_room.industry.viewModel.RecorderInfoViewModel
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseFragment
import com.rennefen.helmet.x20.module_collaboration.bean.DeleteState
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationSettingBinding
import com.rennefen.helmet.x20.module_collaboration.dialog.CameraDialog
import com.rennefen.helmet.x20.module_collaboration.dialog.ResolutionDialog
import com.rennefen.helmet.x20.module_collaboration.dialog.TipsDialog
import com.rennefen.helmet.x20.module_collaboration.enums.ClearFileTypeEnum
import com.rennefen.helmet.x20.module_collaboration.interfaces.BackKeyListener
import com.rennefen.helmet.x20.module_collaboration.util.FileUtils
import com.rennefen.helmet.x20.module_collaboration.viewmodel.SettingViewModel
import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Both the title-bar back button and onBackKeyListener go through back(), so the two exits always
 * lead to the same flow.
 */
class UserSettingFragment : BaseFragment(R.layout.module_collaboration_setting), BackKeyListener {
    /**
     * Inflated once, on first access, by onCreateView; as a fragment-level lazy, this one instance
     * is what every later view lookup reads.
     */
    private val binding: ModuleCollaborationSettingBinding by lazy {
        ModuleCollaborationSettingBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to this fragment and created only when video clearing first needs deleteAll.
     */
    private val recorderInfoViewModel: RecorderInfoViewModel by lazy {
        ViewModelProvider(this)[RecorderInfoViewModel::class.java]
    }
    /**
     * Stays null until the first DeleteState.None arrives; the later states use safe calls, so
     * they do nothing while it is null.
     */
    private var progressDialog: ProgressDialog? = null

    private val settingModel: SettingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    /**
     * Runs after onCreateView, so the binding's views exist before they are filled and wired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initAction()
    }

    private fun initView() {
        // Both keys default to true, so on first run both switches start checked.
        val isRecording = MMKV.defaultMMKV().decodeBool("is_recording_key", true)
        val isSound = MMKV.defaultMMKV().decodeBool("msg_sound_key", true)
        binding.include.tvTitle.text = getString(R.string.module_collaboration_setting_title)
        binding.settingRecordingSwitch.isChecked = isRecording
        binding.settingSoundSwitch.isChecked = isSound
        setResolution()
        setCameraState()
    }

    private fun initAction() {
        // throttleFirst lets only the first click in each 1000 ms window through, which keeps a
        // double tap from navigating or opening a dialog twice.
        binding.include.tvBack.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            back()
        }
        // Listeners are attached after initView sets isChecked, so restoring the saved state does
        // not write it back to MMKV.
        binding.settingRecordingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            MMKV.defaultMMKV().encode("is_recording_key", isChecked)
        }

        binding.settingSoundSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            MMKV.defaultMMKV().encode("msg_sound_key", isChecked)
        }

        binding.settingResolvingLinear.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                ResolutionDialog().also {
                    it.show(
                        requireActivity().supportFragmentManager, "resolutionDialog"
                    )
                    // On dismiss the label is recomputed from the stored key rather than taken
                    // from the dialog.
                    it.onDismissListener = {
                        setResolution()
                    }
                }
            }

        binding.settingCameraLinear.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                CameraDialog().also {
                    it.show(
                        requireActivity().supportFragmentManager, "cameraDialog"
                    )
                    it.onDismissListener = {
                        setCameraState()
                    }
                }
            }

        binding.settingClearScreenshot.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                confirm(ClearFileTypeEnum.SCHREENSHOTFILE)
            }
        binding.settingClearVideo.clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            confirm(ClearFileTypeEnum.VIDEOFILE)
        }
    }

    private fun setResolution() {
        // Defaults to 1 when the key was never written; a value outside 0 to 2 matches no branch
        // and leaves the text as it was.
        val state = MMKV.defaultMMKV().decodeInt("resolving_power_key", 1)
        when (state) {
            0 -> {
                binding.settingResolvingText.text = "流畅"
            }
            1 -> {
                binding.settingResolvingText.text = "标清"
            }
            2 -> {
                binding.settingResolvingText.text = "高清"
            }
        }
    }

    private fun setCameraState() {
        // Defaults to true when unset; true selects the first label and false the second.
        when (MMKV.defaultMMKV().decodeBool("camera_disabled_key", true)) {
            true -> {
                binding.settingCameraText.text = "开启"
            }
            false -> {
                binding.settingCameraText.text = "关闭"
            }
        }
    }

    override fun onBackKeyListener() {
        back()
    }

    private fun back() {
        (requireActivity() as ToNavigationFlow).navigateToFlow(
            NavigationFlow.CollaborationMainFlow,
            null,
            null
        )
    }

    /**
     * Both clear types show the same dialog text; the type only decides, on confirm, which folder
     * is removed and whether records are cleared as well.
     */
    private fun confirm(type: ClearFileTypeEnum) {
        val tips = TipsDialog(
            title = resources.getString(R.string.module_collaboration_clean_data_title),
            content = resources.getString(R.string.module_collaboration_clean_data1),
            btn1 = resources.getString(R.string.module_collaboration_exit_cancel),
            btn2 = resources.getString(R.string.module_collaboration_exit_ok)

        )
        tips.onDismissListener = {
            // 2 = the confirm button was pressed
            when (type) {
                ClearFileTypeEnum.SCHREENSHOTFILE -> {
                    // Any other dismiss value, such as cancel, leaves the files untouched.
                    if (it == 2) {
                        deleteFile(FileUtils.SCREEN_FOLDER)
                    }
                }
                ClearFileTypeEnum.VIDEOFILE -> {
                    if (it == 2) {
                        // Video clearing also calls deleteAll on the recorder view model
                        // before the folder is deleted; screenshot clearing deletes only the
                        // folder.
                        recorderInfoViewModel.deleteAll()
                        deleteFile(FileUtils.TAKE_VIDEO_FOLDER)
                    }
                }
            }

        }
        // Shown on childFragmentManager, unlike the resolution and camera dialogs, which go on the
        // activity's manager.
        tips.show(childFragmentManager, "TisDialog")
    }

    private fun deleteFile(path: String) {
        // Tied to the view's lifecycle, so the collection is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected once, paused while the view is below STARTED, so a return to the app
            // goes on with this deletion rather than deleting again.
            viewLifecycleOwner.lifecycle.whenStarted {
                settingModel.deleteFile(path).collect {
                    when (it) {
                        // None acts as the start signal and builds a fresh dialog each time it is
                        // emitted.
                        DeleteState.None -> {
                            showProgress()
                        }
                        is DeleteState.Progress -> {
                            // With max set to 100, a value of 40 fills 40 percent of the bar.
                            progressDialog?.setProgress(it.value)
                        }
                        is DeleteState.Done -> {
                            // Sets the final count before dismissing; nothing else marks success.
                            progressDialog?.setProgress(it.done)
                            progressDialog?.dismiss()

                        }
                        is DeleteState.Error -> {
                            progressDialog?.dismiss()
                            // The error's message is shown as a short toast after the dialog
                            // closes.
                            Toast.makeText(context, it.throwable.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    private fun showProgress() {
        // A new dialog replaces whatever this field held before.
        progressDialog = ProgressDialog(requireContext())
        progressDialog?.setTitle("清空数据")
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog?.max = 100
        progressDialog?.setMessage("正在清空数据,请稍等")
        progressDialog?.show()
    }
}
