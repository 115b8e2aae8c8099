/*
 * Wraps the recording DAO so UI code can insert, page through, count, update and delete recording
 * entries. Each write launches a coroutine on viewModelScope with Dispatchers.IO and catches and
 * logs any exception, so callers get back a Job but never see a failure. Reads return Flows: paged
 * lists built by a Pager with 20-item pages and cached in viewModelScope, and count flows passed
 * straight through from the DAO. Selection is a per-row flag, and deleteSelect removes the files
 * of the selected rows before it removes the rows.
 */
package com.rennefen.helmet.lib_sql_room.industry.viewModel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.rennefen.helmet.lib_sql_room.industry.dao.RecorderDao
import com.rennefen.helmet.lib_sql_room.industry.database.RecorderDatabase
import com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * 录音信息处理
 */
class RecorderInfoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Resolved once on first access through RecorderDatabase.getInstance; lazy's default
     * synchronized mode gives concurrent first callers the same instance.
     */
    private val infoDao: RecorderDao by lazy {
        RecorderDatabase.getInstance(application.applicationContext).dao()
    }



    /**************************************************数据库处理*******************************************************/

    //插入
    fun insertInfo(recorderBean: RecorderBean) = viewModelScope.launch(Dispatchers.IO){
        try {
            infoDao.insert(recorderBean)
        }catch (e: Exception){
            Log.e("recorder_log","insertInfo error: ${e.message}")
        }
    }

    //查询所有数据,可分页
    fun getRecorderInfo(): Flow<PagingData<RecorderBean>> {
        // Each call builds a new Pager, so each caller gets its own cached stream. The factory
        // lambda runs again whenever the paging source is invalidated.
        return Pager(PagingConfig(pageSize = 20)){
            infoDao.getAll()
        }.flow.cachedIn(viewModelScope).flowOn(Dispatchers.IO)
    }


    /**
     * 按名称查询，用于搜索,可分页
     */
    fun getRecorderInfo(name: String): Flow<PagingData<RecorderBean>> {
        return Pager(PagingConfig(pageSize = 20)){
            // Same paging setup as the unfiltered query, with the name passed to the DAO
            // unchanged.
            infoDao.findByNameToCallName(name)
        }.flow.cachedIn(viewModelScope).flowOn(Dispatchers.IO)
    }

    /**
     * 查询所有选中的数据条数
     */
    fun getSelectCount(): Flow<Int> {
       // Neither launched nor wrapped in try/catch, so DAO errors reach the collector of this flow
       // directly.
       return infoDao.queryToSelectCount()
    }

    /**
     * 查询总数据条
     */
    fun getTotalCount(): Flow<Int> {
        return infoDao.queryToCount()
    }



    /**
     * 按路径删除
     */
    fun deleteInfo(path: String) = viewModelScope.launch(Dispatchers.IO){
        try {
            infoDao.deleteFormPath(path)
        }catch (e: Exception){
            Log.e("recorder_log","deleteInfo error: ${e.message}")
        }
    }

    //删除选中的数据及其文件
    fun deleteSelect() = viewModelScope.launch (Dispatchers.IO){

        try {
            // Reads the paths of the selected rows and deletes their files. The rows are deleted
            // only after the paths are read, otherwise their files could stay on disk; both are
            // awaited so that an exception from either one reaches the catch.
            val job = async {

                deleteVideoFile(infoDao.queryToSelectPath())
            }

            job.await()
            val updateJob = async {
                infoDao.deleteSelect(true)
            }

            updateJob.await()

        }catch (e: Exception){
            Log.e("recorder_log","deleteSelect error: ${e.message}")
        }

    }

    /**
     * 删除路径对应的文件
     */
    private fun deleteVideoFile(paths: List<String>){
        // An empty list does nothing, and paths whose file is already missing are skipped.
        paths.forEach { path ->

            val file = File(path)

            if(file.exists()){
                // The Boolean result of delete is not checked, so the loop moves on to the next
                // path either way.
                file.delete()
            }
        }
    }

    //删除所有数据
    fun deleteAll() = viewModelScope.launch(Dispatchers.IO){
        try {
            // Clears rows only and deletes no files from disk, unlike deleteSelect.
            infoDao.deleteAll()
        }catch (e: Exception){
            Log.e("recorder_log","deleteAll error: ${e.message}")
        }
    }

    //按路径更新时间
    fun updateInfo(timeLong: Long,timeStr: String, path: String) = viewModelScope.launch(Dispatchers.IO){
        try {
            infoDao.updateByPath(timeLong,timeStr,path)
        }catch (e: Exception){
            Log.e("recorder_log","updateInfo error: ${e.message}")
        }
    }

    /**
     * 更新所有数据的选中状态
     */
    fun updateSelect(flag: Boolean) = viewModelScope.launch (Dispatchers.IO){
        try {
            // Sets the flag on every row at once: true selects all rows and false clears the
            // selection.
            infoDao.updateToIsSelect(flag)
        }catch (e: Exception){
            Log.e("recorder_log","updateSelect error: ${e.message}")
        }
    }

    /**
     * 更新数据
     */
    fun updateBean(vararg recorderBean: RecorderBean) = viewModelScope.launch (Dispatchers.IO){
        try {
            infoDao.updateBean(*recorderBean)
        }catch (e: Exception){
            Log.e("recorder_log","updateSelect error: ${e.message}")
        }
    }

    /**
     * 复制数据并切换选中状态
     */
    fun copyWithToggledSelect(bean: RecorderBean): RecorderBean {

        // Returns a new object and leaves the passed bean unchanged. The copy differs only in
        // isSelect, so a bean with isSelect false yields a copy with true. Any field not listed
        // here keeps the default from RecorderBean().
        return RecorderBean().apply {
            id = bean.id
            fileName = bean.fileName
            callingName = bean.callingName
            filePath = bean.filePath
            createTimeLon = bean.createTimeLon
            createTimeStr = bean.createTimeStr
            stopTimeLon = bean.stopTimeLon
            stopTimeStr = bean.stopTimeStr
            isSelect = !bean.isSelect
        }
    }


}
