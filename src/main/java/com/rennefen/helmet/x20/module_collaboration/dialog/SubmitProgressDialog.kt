package com.rennefen.helmet.x20.module_collaboration.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseDialogFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationSubmitProgressBinding

/**
 * A loading indicator shown while the feedback is being submitted; the caller dismisses it when
 * the result arrives.
 */
class SubmitProgressDialog : BaseDialogFragment(R.layout.module_collaboration_submit_progress) {

    /**
     * Lazy, so it is inflated on first use, once the fragment can provide layoutInflater.
     */
    private val binding by lazy { ModuleCollaborationSubmitProgressBinding.inflate(layoutInflater) }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The binding root replaces the default layout given to the base class.
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the submit result closes it, not a touch outside or the back key.
        isCancelable = false
    }
}
