/*
 * Immutable value that pairs an Int code with optional text and a flag.
 */
package com.rennefen.helmet.x20.module_collaboration.bean

data class MarkBean(val code: Int, val content: String? = null, val flag: Boolean = false)
