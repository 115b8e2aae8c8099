/*
 * Shows a title-less dialog anchored to the bottom of the screen over a transparent window
 * background, holding a row of drawing and room buttons. onCreate sets the style, onCreateView
 * returns the lazily inflated binding, and onStart positions the window. After the activity is
 * created, action registers a click listener on each of its nine buttons.
 */
package com.rennefen.helmet.x20.module_collaboration.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.rennefen.helmet.x20.module_collaboration.databinding.ModuleCollaborationShareLayoutBinding

class ShareFragmentDialog : DialogFragment() {

    private val binding by lazy { ModuleCollaborationShareLayoutBinding.inflate(layoutInflater) }

    /**
     * Runs before the dialog is created, so the no-title feature is asked for as a style here and
     * the window's background is set in onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied in onStart because the dialog and its window exist by then.
        // Gravity.BOTTOM pins the window to the bottom edge of the screen.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // 设置背景透明
        // A transparent background leaves only the bottom-sheet layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        action()
    }

    /**
     * binding.run lets the button fields be named without a binding prefix.
     */
    private fun action() = binding.run {
        roomBtnClear.setOnClickListener {  }
        roomBtnDrawarrow.setOnClickListener {  }
        roomBtnDrawcycle.setOnClickListener {  }
        roomBtnDrawrec.setOnClickListener {  }
        roomBtnPaint.setOnClickListener {  }
        roomBtnRedo.setOnClickListener {  }
        roomBtnUndo.setOnClickListener {  }
        roomIvReaserstyle.setOnClickListener {  }
        roomBtnText.setOnClickListener {  }
    }

}
