/*
 * Declares just two constants, one for screenshot files and one for video files.
 */
package com.rennefen.helmet.x20.module_collaboration.enums

/**
 * 清理文件的类型
 */
enum class ClearFileTypeEnum {
    SCHREENSHOTFILE,
    VIDEOFILE
}
