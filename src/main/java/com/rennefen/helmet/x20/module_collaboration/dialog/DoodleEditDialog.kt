/*
 * Collects one line of text in a dialog and hands it to onConfirmListener. The view comes from a
 * lazily inflated binding returned by onCreateView. Once the activity is created, initAction wires
 * the OK and Cancel buttons.
 */
package com.rennefen.helmet.x20.module_collaboration.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseDialogFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationDoodleEditLayoutBinding

class DoodleEditDialog : BaseDialogFragment(R.layout.module_collaboration_doodle_edit_layout) {

    private val binding by lazy { ModuleCollaborationDoodleEditLayoutBinding.inflate(layoutInflater) }

    /**
     * Called only with non-empty text and before dismiss; Cancel closes the dialog without calling
     * it.
     */
    var onConfirmListener: ((String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAction()
    }

    private fun initAction() = binding.run {
        doodleEditOkBtn.setOnClickListener {
            val editStr = doodleEditEdit.text.toString()
            // Empty input sets an error on the field, focuses it and keeps the dialog open. Text
            // made only of spaces is not empty and is accepted.
            if (TextUtils.isEmpty(editStr)) {
                doodleEditEdit.error = "输入为空"
                doodleEditEdit.requestFocus()
                return@setOnClickListener
            }
            onConfirmListener?.invoke(editStr)
            dismiss()
        }
        doodleEditCancelBtn.setOnClickListener {
            dismiss()
        }
    }
}
