package com.rennefen.helmet.x20.module_collaboration.base

import android.os.Bundle
import android.util.Log
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.rennefen.helmet.lib_navigation.NavigationFlow
import com.rennefen.helmet.lib_navigation.Navigator
import com.rennefen.helmet.lib_navigation.ToNavigationFlow

/**
 * Shows layoutId as the content view. When the layout holds a NavHostFragment, flow navigation goes
 * through a Navigator bound to that host's NavController; a layout without one leaves the
 * Navigator unbound, so navigateToFlow must not be called there.
 */
abstract class BaseActivity(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId),
    ToNavigationFlow {
    /**
     * The tag is "LOG" followed by the runtime subclass name.
     */
    val TAG = "LOG" + this.javaClass.simpleName

    /**
     * Created unbound. onCreate binds it when the layout has a navigation host.
     */
    private val navigator = Navigator()
    /**
     * Null when the layout has no NavHostFragment. getCurrentFragment then returns null.
     */
    private var navHostFragment: NavHostFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set from layoutId inside super.onCreate.
        super.onCreate(savedInstanceState)
        // The host is created by the layout itself, so it is found among the added fragments.
        navHostFragment = supportFragmentManager.fragments.firstOrNull { it is NavHostFragment } as NavHostFragment?
        navHostFragment?.let { navigator.navController = it.navController }
    }

    /**
     * The fragment of the current navigation destination, or null when the layout has no
     * navigation host.
     */
    fun getCurrentFragment(): Fragment? {
        // The host marks the fragment of the current destination as the primary navigation
        // fragment.
        return navHostFragment?.childFragmentManager?.primaryNavigationFragment
    }

    /**
     * Back key handling of the screen; subclasses that route their key events here override it.
     */
    open fun onBackKeyListener() {
        Log.d(TAG, "onBackKeyListener: ")
    }

    override fun navigateToFlow(flow: NavigationFlow, bundle: Bundle?, navigation: NavOptions?) {
        // Works only once onCreate has found a host and bound the navigator.
        navigator.navigateToFlow(flow, bundle, navigation)
    }
}
