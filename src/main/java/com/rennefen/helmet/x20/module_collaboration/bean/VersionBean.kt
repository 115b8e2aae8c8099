/*
 * Pairs an Int type with optional text that defaults to null.
 */
package com.rennefen.helmet.x20.module_collaboration.bean

data class VersionBean(val type: Int, val content: String? = null)
