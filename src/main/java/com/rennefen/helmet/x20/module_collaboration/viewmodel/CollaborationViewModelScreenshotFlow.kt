/*
 * Finds the room item whose accountId equals userId and has its canvas snapshot into filePath. It
 * then waits 100 ms, reloads the file as a Bitmap, and emits one value: a ScreenshotBean, or null
 * when no item matches or the snapshot fails.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.rennefen.helmet.x20.module_collaboration.bean.ScreenshotBean
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ScreenshotBean?>.screenshotFlow(
    userId: String,
    filePath: String,
    context: Context,
    pictureName: String
) {
    val item = ToolUtils.getRoomAdapterItems().stream()
        .filter { item -> item?.accountId == userId }
        .findAny()
        .orElseGet { null}
    if (item == null) {
        emit(null)
        return
    }

    // A null canvas counts as a failed snapshot.
    val isSucceed = item.canvas?.snapshot(-1, -1, filePath) ?: false
    //稍等片刻以便截图保存完成
    delay(100)

    val bitmap: Bitmap? = ToolUtils.pathToBitmap(
        filePath, context
    )
    Log.d(
        "jia_screenshot",
        "screenshotFlow: 是否截屏成功：$isSucceed , bitmap 是否为空：${bitmap}"
    )
    val bean = ScreenshotBean(bitmap, filePath, pictureName)
    // The bitmap is loaded and logged even after a failed snapshot, but only a successful snapshot
    // emits the bean.
    emit(if (isSucceed) bean else null)
}
