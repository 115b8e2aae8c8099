/*
 * Holds one user record as nullable fields, except deptId, which is non-null and so must always be
 * supplied.
 */
package com.rennefen.helmet.x20.lib_zenrimex.bean

data class UserList(
    val id: Int?,
    val codeval: String?,
    val userAcount: String?,
    val userLoginName: String?,
    val passWord: String?,
    val type: Int?,
    val userId: String?,
    val userName: String?,
    val userDept: String?,
    val createTime: String?,
    val createBy: String?,
    val deptId: String,
    val deptName: String?,
    val updateTime: String?,
    val updateBy: String?,
    val isBangding: String?
)
