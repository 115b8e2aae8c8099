/*
 * Closed set of singleton navigation targets. Navigator matches its argument against these objects
 * by equality and maps each one to a single navigation action, so a new object here also needs its
 * own branch there.
 */
package com.rennefen.helmet.lib_navigation

sealed class NavigationFlow {
    /**
     * 主界面
     */
    object CollaborationMainFlow : NavigationFlow()

    /**
     * 成员界面
     */
    object CollaborationMemberFlow : NavigationFlow()

    /**
     * 房间界面
     */
    object CollaborationRoomFlow : NavigationFlow()

    /**
     * 应答流程
     */
    object CollaborationAnswerFlow : NavigationFlow()

    /**
     * 用户设置界面
     */
    object CollaborationUserSettingFlow: NavigationFlow()

    /**
     * 软件更新界面
     */
    object CollaborationSystemUpdateFlow: NavigationFlow()

    /**
     * 反馈界面
     */
    object CollaborationFeedbackFlow: NavigationFlow()

    /**
     * 协作注意事项
     */
    object CollaborationWarmFlow: NavigationFlow()
}
