/*
 * Shows a two-option radio choice backed by the boolean MMKV entry "camera_disabled_key" and
 * stores the user's pick. The view is the lazily inflated binding returned from onCreateView. Once
 * the activity is created, init reads the stored value to preselect a button, then installs a
 * change listener that writes the new value, calls onDismissListener and closes the dialog.
 */
package com.rennefen.helmet.x20.module_collaboration.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseDialogFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationCameraBinding
import com.tencent.mmkv.MMKV

class CameraDialog : BaseDialogFragment(R.layout.module_collaboration_camera){
  /**
   * A single lazy binding is shared by onCreateView and init, so both work on the same view tree.
   */
  val binding by lazy { ModuleCollaborationCameraBinding.inflate(layoutInflater) }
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

  private fun init() {
      // A missing entry reads as true, so on first use the open button is preselected.
      val isCameraDisabled = MMKV.defaultMMKV().decodeBool("camera_disabled_key", true)
      if (isCameraDisabled) {
          binding.cameraRadioBtnOpen.isChecked = true
      } else {
          if (!isCameraDisabled)
              binding.cameraRadioBtnClose.isChecked = true
      }
      // The listener is attached only after the preselection, so setting isChecked above does not
      // count as a choice that writes and dismisses at once.
      binding.cameraRadioGroup.also { radioGroup ->
          radioGroup.setOnCheckedChangeListener { group, checkedId ->
              Log.d("resolution_log","init: checkedId : $checkedId" )
              when (checkedId) {
                  binding.cameraRadioBtnOpen.id -> {
                      MMKV.defaultMMKV().encode("camera_disabled_key", true)
                  }
                  binding.cameraRadioBtnClose.id -> {
                      MMKV.defaultMMKV().encode("camera_disabled_key", false)
                  }
              }
              // This runs after the write, so the callback can already read the new value.
              onDismissListener?.invoke()
              dismiss()
          }
      }
  }

}
