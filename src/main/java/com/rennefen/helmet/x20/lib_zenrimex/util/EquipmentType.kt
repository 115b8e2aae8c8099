package com.rennefen.helmet.x20.lib_zenrimex.util

/**
 * Device type codes are single bits (8192, 16384, 32768), matched against an item's equipmentType
 * or a participant's customState value.
 */
object EquipmentType {
    //当前选中设备
    var currentEquip = 0

    //登录权限
    var loginPermission = false

    //设备类型
    const val HelmetType = 8192
    const val PhoneType = 16384
    const val PCType = 32768
}
