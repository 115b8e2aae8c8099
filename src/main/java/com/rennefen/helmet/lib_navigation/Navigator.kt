/*
 * Turns a NavigationFlow into a NavController navigation call. The controller must be assigned
 * first. navigateToFlow then picks one action id per flow and passes the optional bundle and
 * options on unchanged.
 */
package com.rennefen.helmet.lib_navigation

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavOptions

class Navigator {
    /**
     * Must be set before the first navigateToFlow call, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    /**
     * 页面跳转
     * @param navigationFlow 导航流程
     * @param bundle 发送的消息
     * @param option 导航配置
     */
    fun navigateToFlow(navigationFlow: NavigationFlow, bundle: Bundle?, option: NavOptions?) {
        // This is a plain if-chain rather than an exhaustive when, so a flow without a branch
        // falls through and nothing happens. Each action id is resolved from the current
        // destination, so navigate throws IllegalArgumentException if that destination has no such
        // action.
        if (navigationFlow == NavigationFlow.CollaborationMainFlow) {
            navController.navigate(R.id.action_to_main, bundle, option)
        } else if (navigationFlow == NavigationFlow.CollaborationMemberFlow) {
            navController.navigate(R.id.action_main_menu_to_member, bundle, option)
        } else if (navigationFlow == NavigationFlow.CollaborationRoomFlow) {
            navController.navigate(R.id.action_main_menu_to_room, bundle, option)
        }else if (navigationFlow == NavigationFlow.CollaborationAnswerFlow) {
            navController.navigate(R.id.action_main_menu_to_answer, bundle, option)
        } else if (navigationFlow == NavigationFlow.CollaborationUserSettingFlow) {
            navController.navigate(R.id.action_main_user_setting, bundle, option)
        } else if(navigationFlow == NavigationFlow.CollaborationSystemUpdateFlow){
            navController.navigate(R.id.action_main_system_update,bundle,option)
        } else if(navigationFlow == NavigationFlow.CollaborationFeedbackFlow){
            navController.navigate(R.id.action_main_feedback,bundle,option)
        } else if(navigationFlow == NavigationFlow.CollaborationWarmFlow) {
            navController.navigate(R.id.action_main_warm,bundle,option)
        }
    }
}
