/*
 * Holds a server response with a status code, an optional Data payload and an optional message.
 */
package com.rennefen.helmet.x20.module_collaboration.net

data class SystemUpdateBean(val code: Int, val data: Data?, val msg: String?)
