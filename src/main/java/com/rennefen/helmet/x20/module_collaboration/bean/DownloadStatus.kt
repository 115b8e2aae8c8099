/*
 * Download states: idle, progress, failure with its throwable, or done holding the resulting File.
 * The class is sealed, so a when can match every case.
 */
package com.rennefen.helmet.x20.module_collaboration.bean

import java.io.File

sealed class DownloadStatus {
    object None : DownloadStatus()

    data class Progress(val value: Int) : DownloadStatus()

    data class Error(val throwable: Throwable) : DownloadStatus()

    data class Done(val file: File) : DownloadStatus()
}
