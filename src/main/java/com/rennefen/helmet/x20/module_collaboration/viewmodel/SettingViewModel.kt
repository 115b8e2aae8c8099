/*
 * Deletes every direct child of a directory on the IO dispatcher as a cold Flow of DeleteState.
 * The collector receives None first, then one Progress percent per child, then Done(100) on
 * success or Error for any exception.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import com.rennefen.helmet.x20.module_collaboration.bean.DeleteState
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class SettingViewModel : ViewModel() {
    fun deleteFile(path: String): Flow<DeleteState> {
        return flow<DeleteState> {
            val file = File(path)
            // A missing or empty directory throws, so the collector receives None and then Error,
            // and never receives Done.
            if (!file.exists() || file.listFiles().isEmpty()) {
                throw IOException("文件为空")
            }

            val counter = AtomicInteger(0)
            val size = file.listFiles().size
            Log.d("jia_delete", "deleteFile size: $size ")
            file.listFiles().forEach {
                val count = counter.incrementAndGet()
                delay(100L)
                // The percent multiplies before the integer division, so three children report 33,
                // 66 and 100. Progress is emitted before the delete, so a failing child still
                // shows its share.
                emit(DeleteState.Progress(count * 100 / size ))
                if (!it.delete()) throw IOException("删除失败：${it.name}")
            }

        }
            .onStart { emit(DeleteState.None) }
            .onCompletion { cause -> if (cause == null) emit(DeleteState.Done(100)) }
            .catch { e -> emit(DeleteState.Error(e)) }
            .flowOn(Dispatchers.IO)
    }

}
