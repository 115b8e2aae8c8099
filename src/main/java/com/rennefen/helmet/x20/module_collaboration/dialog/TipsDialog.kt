/*
 * Shows a centered confirm dialog with a title, a content text and up to three buttons, and
 * reports the pressed button to onDismissListener as a code. The secondary constructor packs its
 * values into the arguments bundle, and the private getters read them back on each access. onStart
 * sizes the window to a fraction of the screen width, and onActivityCreated fills the texts and
 * wires the buttons. isCooperate decides whether the third button or the OK button is shown.
 */
package com.rennefen.helmet.x20.module_collaboration.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseDialogFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationExitFragmentBinding

/**
 * Constructor arguments are kept in the fragment's arguments, so the system can recreate the
 * fragment with them; onDismissListener is not restored.
 */
class TipsDialog() : BaseDialogFragment(R.layout.module_collaboration_exit_fragment) {

    /**
     * content and btn3 may be null. With the defaults, the window takes 80% of the screen width.
     */
    constructor(
        title: String,
        content: String?,
        btn1: String,
        btn2: String,
        btn3: String? = null,
        width: Float = 0.8f,
        height: Float = 0.22f,
        isCooperate: Boolean = false
    ) : this() {
        arguments = bundleOf("title" to title, "content" to content, "btn1" to btn1, "btn2" to btn2,
            "btn3" to btn3, "width" to width, "isCooperate" to isCooperate)
    }

    /**
     * Each getter reads the bundle again and throws IllegalStateException if the fragment has no
     * arguments, which happens when only the no-argument constructor is used.
     */
    private val title get() = requireArguments().getString("title")
    private val content get() = requireArguments().getString("content")
    private val btn1 get() = requireArguments().getString("btn1")
    private val btn2 get() = requireArguments().getString("btn2")
    private val btn3 get() = requireArguments().getString("btn3")
    /**
     * getFloat returns 0 for a missing key, which would make the window zero pixels wide.
     */
    private val width get() = requireArguments().getFloat("width")
    private val isCooperate get() = requireArguments().getBoolean("isCooperate")

    private val binding by lazy { ModuleCollaborationExitFragmentBinding.inflate(layoutInflater) }

    /**
     * Receives 0 for the cancel button, 1 for the dissolution button and 2 for OK, each time
     * before the dialog is dismissed.
     */
    var onDismissListener: ((Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        // getMetrics fills metrics with the display size; if the activity is null, the fields stay
        // 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        Log.d(
            "jia_h",
            "onStart: ${metrics.heightPixels}"
        )
        // The width is the screen width times width, truncated: 1080 px times 0.8 gives 864 px.
        // The height wraps the content.
        dialog?.window?.setLayout((metrics.widthPixels * width).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Taps outside the window do not close the dialog.
        dialog?.setCanceledOnTouchOutside(false)

        binding.run {
            dialogTitle.text = title
            dialogContent.text = content
            dialogCancel.text = btn1
            dialogDissolution.text = btn3
            dialogOk.text = btn2

            // Exactly one of the dissolution and OK buttons is visible, so with isCooperate the
            // possible codes are 0 and 1, and otherwise they are 0 and 2.
            dialogDissolution.isVisible = isCooperate
            dialogOk.isVisible = !isCooperate
            dialogCancel.setOnClickListener {
                onDismissListener?.invoke(0)
                dialog?.dismiss()
            }
            dialogOk.setOnClickListener {
                onDismissListener?.invoke(2)
                dialog?.dismiss()
            }
            dialogDissolution.setOnClickListener {
                onDismissListener?.invoke(1)
                dialog?.dismiss()
            }
        }

    }

}
