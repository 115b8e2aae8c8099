/*
 * Holds a bitmap that may be null, with the picture's path and name, both required.
 */
package com.rennefen.helmet.x20.module_collaboration.bean

import android.graphics.Bitmap

data class ScreenshotBean(val bitmap: Bitmap?, val picturePath: String, val pictureName: String)
