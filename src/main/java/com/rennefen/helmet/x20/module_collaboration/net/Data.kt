/*
 * One app version record, with every field nullable and versionCode held as text.
 */
package com.rennefen.helmet.x20.module_collaboration.net

data class Data(
    val description: String?,
    val versionName: String?,
    val url: String?,
    val versionCode:String?
)
