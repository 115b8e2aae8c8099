/*
 * Handles status updates from a doodle image download. When the download is done, it decodes the
 * downloaded file into a bitmap and makes the doodle layer visible. Progress updates are ignored,
 * and every other status makes the fragment report a doodle failure.
 */
package invoke

import android.util.Log
import android.view.View

import com.rennefen.helmet.x20.module_collaboration.bean.DownloadStatus
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils

import java.io.File

import kotlinx.coroutines.flow.FlowCollector

internal class GraffitiShowCollector(
    private val fragment: RoomFragment,
    private val file: File,
) : FlowCollector<DownloadStatus> {

    override suspend fun emit(value: DownloadStatus) {
        when (value) {
            is DownloadStatus.Done -> {
                Log.d(fragment.TAG, "graffitiShow: 下载完成")
                fragment.setDoodleVisibility(
                    View.VISIBLE, ToolUtils.pathToBitmap(file.absolutePath, fragment.requireContext()), false
                )
            }
            is DownloadStatus.Progress->{}
            else -> {
                fragment.showDoodleFailed()
            }
        }
    }
}
