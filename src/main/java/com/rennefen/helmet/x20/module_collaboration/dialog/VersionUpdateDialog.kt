/*
 * Shows a centered two-button dialog. Its message and button labels are read back from the
 * fragment arguments each time they are used. onStart sizes the window to a fraction of the
 * display width. onActivityCreated fills the views and wires both buttons, which report 0 or 1 to
 * onDismissListener and then dismiss. The binding is inflated lazily on first access, so
 * onCreateView returns that root and later code writes into the views being shown.
 */
package com.rennefen.helmet.x20.module_collaboration.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseDialogFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationVersionUpdateDialogBinding

@Suppress("PropertyName")
class VersionUpdateDialog() : BaseDialogFragment(R.layout.module_collaboration_version_update_dialog) {

    // Kept in the arguments, so the system can recreate the fragment with them.
    constructor(
        title: String,
        content: String?,
        btn1: String,
        btn2: String,
        width: Float = 0.8f
    ) : this() {
        arguments = bundleOf("content" to content, "btn1" to btn1, "btn2" to btn2, "width" to width)
    }

    private val content get() = requireArguments().getString("content")
    private val btn1 get() = requireArguments().getString("btn1")
    private val btn2 get() = requireArguments().getString("btn2")
    private val width get() = requireArguments().getFloat("width")

    /**
     * Receives 0 from dialogCancel and 1 from dialogOk. It is a plain field, not an argument, so a
     * recreated fragment starts with it null.
     */
    var onDismissListener: ((which: Int) -> Unit)? = null
    private val binding by lazy {
        ModuleCollaborationVersionUpdateDialogBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        Log.d("jia_h", "onStart: ${dm.heightPixels}")
        // The width is a fraction of the display width, truncated by toInt: 0.8 on a 1080 px
        // display gives 864 px, and the height wraps the content.
        dialog?.window?.setLayout(
            (dm.widthPixels * width).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Outside taps do not close the dialog, so a choice is reported through the buttons below.
        dialog?.setCanceledOnTouchOutside(false)
        binding.dialogContent.text = content
        binding.dialogCancel.text = btn1
        binding.dialogOk.text = btn2
        // The listener runs before dismiss, so it sees the choice while the dialog is still
        // attached.
        binding.dialogCancel.setOnClickListener {
            onDismissListener?.invoke(0)
            dialog?.dismiss()
        }
        binding.dialogOk.setOnClickListener {
            onDismissListener?.invoke(1)
            dialog?.dismiss()
        }
    }
}
