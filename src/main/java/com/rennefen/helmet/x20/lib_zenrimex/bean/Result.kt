/*
 * Login payload that pairs the user list with one HelmetYcxz record.
 */
package com.rennefen.helmet.x20.lib_zenrimex.bean

data class Result(
    val userList: List<UserList>,
    val helmetYcxz: HelmetYcxz
)
