/*
 * The account record carried inside ResultBean: id and code are non-null ints, and the rest are
 * nullable strings.
 */
package com.rennefen.helmet.x20.module_collaboration.net

data class Result(
    val id: Int,
    val code: Int,
    val userAcount: String?,
    val passWord: String?,
    val userId: String?,
    val userName: String?,
    val userDept: String?,
    val createTime: String?,
    val createBy: String?,
    val updateTime: String?,
    val updateBy: String?
)
