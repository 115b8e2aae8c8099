package com.rennefen.helmet.x20.lib_zenrimex.bean

/**
 * 登录结果
 */
data class JuLoginBean(
    val type: Int = -1, // 链接类型
    val isSuccess: Boolean = false, // 是否链接成功
    val failMsg: String? = null, // 失败原因
)
