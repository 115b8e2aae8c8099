package com.rennefen.helmet.x20.module_collaboration.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * layoutId is only the default view; subclasses that return their own binding root from
 * onCreateView do not use it.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    /**
     * The tag is "LOG" followed by the runtime subclass name; it is public because helpers of a
     * fragment log under it.
     */
    val TAG = "LOG" + this.javaClass.simpleName
}
