/*
 * Lets the user pick one of three resolutions and stores the choice as an integer under
 * "resolving_power_key" in the default MMKV store. Once the activity is created, init preselects
 * the radio button that matches the stored code. It then listens for changes, writes the new code,
 * calls onDismissListener and closes the dialog. The codes are 0, 1 and 2 for the 360, 720 and
 * 1080 buttons.
 */
package com.rennefen.helmet.x20.module_collaboration.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseDialogFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationResolutionBinding
import com.tencent.mmkv.MMKV

class ResolutionDialog : BaseDialogFragment(R.layout.module_collaboration_resolution) {

    val binding by lazy { ModuleCollaborationResolutionBinding.inflate(layoutInflater) }

    var onDismissListener: (()-> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    private fun init() = binding.run {
        // A missing key yields 1 and checks the 720 button; a stored value outside 0..2 leaves
        // every button unchecked.
        when (MMKV.defaultMMKV().decodeInt("resolving_power_key", 1)) {
            0 -> resolutionRadioBtn360.isChecked = true
            1 -> resolutionRadioBtn720.isChecked = true
            2 -> resolutionRadioBtn1080.isChecked = true
        }
        // Registered after the preselection, so checking the stored button does not trigger a
        // write and dismiss.
        resolutionRadioGroup.also { radioGroup ->
            radioGroup.setOnCheckedChangeListener { group, checkedId ->
                Log.d("resolution_log","init: checkedId : $checkedId" )
                when (checkedId) {
                    resolutionRadioBtn360.id -> {
                        MMKV.defaultMMKV().encode("resolving_power_key", 0)
                    }
                    resolutionRadioBtn720.id -> {
                        MMKV.defaultMMKV().encode("resolving_power_key", 1)
                    }
                    resolutionRadioBtn1080.id -> {
                        MMKV.defaultMMKV().encode("resolving_power_key", 2)
                    }
                }
                // Runs for any checked id, including one not matched above, in which case nothing
                // is written before the callback and dismiss.
                onDismissListener?.invoke()
                dismiss()
            }

        }
    }

}
