/*
 * Contract for navigating to a NavigationFlow with optional arguments and navigation options.
 */
package com.rennefen.helmet.lib_navigation

import android.os.Bundle
import androidx.navigation.NavOptions

interface ToNavigationFlow {
    fun navigateToFlow(flow: NavigationFlow,bundle:Bundle?,navigation: NavOptions?)
}
