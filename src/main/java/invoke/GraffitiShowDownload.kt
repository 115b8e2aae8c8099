/*
 * Downloads a doodle image from pathString into the screen folder as fileName. Each status is
 * passed to GraffitiShowCollector, and the call suspends until the download flow completes.
 */
package invoke

import com.rennefen.helmet.x20.module_collaboration.util.DownloadManager
import com.rennefen.helmet.x20.module_collaboration.util.FileUtils

import java.io.File

internal suspend fun graffitiShowDownload(fileName: String, pathString: String, fragment: RoomFragment) {
    val file = File(FileUtils.SCREEN_FOLDER, fileName)
    val flow = DownloadManager.download(pathString, file)
    flow.collect(GraffitiShowCollector(fragment, file))
}
