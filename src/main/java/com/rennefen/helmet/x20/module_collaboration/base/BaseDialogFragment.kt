package com.rennefen.helmet.x20.module_collaboration.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * layoutId is only the default view; subclasses that return their own binding root from
 * onCreateView do not use it.
 */
abstract class BaseDialogFragment(@LayoutRes layoutId: Int) : DialogFragment(layoutId)
