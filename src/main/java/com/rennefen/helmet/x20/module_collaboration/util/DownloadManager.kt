/*
 * Downloads a URL into a file and reports the result as a cold Flow of DownloadStatus values:
 * Progress in steps of more than five points, then Done, or Error if anything upstream throws. The
 * request uses the download Retrofit instance from RetrofitApi, so RetrofitApi.configUrl must have
 * set its base URL first. Network reads and file writes run on Dispatchers.IO through flowOn,
 * while collection stays on the caller's dispatcher.
 */
package com.rennefen.helmet.x20.module_collaboration.util

import android.util.Log
import com.rennefen.helmet.x20.module_collaboration.bean.DownloadStatus
import com.rennefen.helmet.x20.module_collaboration.net.UploadPicture
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit

object DownloadManager {
    fun download(url: String, file: File): Flow<DownloadStatus> {
        return flow {
            val retrofit: Retrofit = RetrofitApi.downloadRetrofitApi()
            val pictureApi = retrofit.create(UploadPicture::class.java)
            val response: Response<ResponseBody> = pictureApi.downloadFile(url)
            if (response.isSuccessful) {
                // A successful response with no body ends the flow without emitting anything, not
                // even Done.
                val body = response.body() ?: return@flow
                val length: Long = body.contentLength()
                var sum = 0L
                var progress = 0L
                // Both use blocks close the response body and the file stream, even when a read or
                // a write throws.
                body.use { file.outputStream().use { outputStream ->
                    val byteStream: InputStream = body.byteStream()
                    var lastProgress = 0L
                    val buffer = ByteArray(ToolUtils.DEFAULT_BUFFER_SIZE)
                    var read: Int = byteStream.read(buffer)
                    while (read >= 0) {
                        outputStream.write(buffer, 0, read)
                        sum += read
                        read = byteStream.read(buffer)
                        // Progress is an integer percent of contentLength: with length 1000 and 60
                        // bytes read, it is 6.
                        progress = sum * 100 / length
                        // 由于下载进度二进制每读一次循环一次，不能每读一次返回一次进度，需要每5个百分点返回一次进度
                        if (progress - lastProgress > 5) {
                            delay(100)
                            emit(DownloadStatus.Progress(progress.toInt()))
                            lastProgress = progress
                        }
                    }
                } }
                emit(DownloadStatus.Done(file = file))
            } else {
                // A non-success status becomes an IOException, so it reaches the catch below like
                // any other failure.
                throw IOException(response.toString())
            }
        }.catch { cause ->
            Log.e("jia_error", "download: 文件下载异常 ：$cause")
            // A failed download removes the partly written file before Error is emitted, so no
            // truncated file is left behind.
            file.delete()
            emit(DownloadStatus.Error(cause))
        }.flowOn(Dispatchers.IO)
    }
}
