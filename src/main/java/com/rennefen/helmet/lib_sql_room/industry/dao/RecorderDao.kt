/*
 * Room data access for recording rows. It covers paged listings, lookups by name, stop-time
 * updates, a bulk selection flag with delete-by-selection, and observable counts.
 */
package com.rennefen.helmet.lib_sql_room.industry.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean
import kotlinx.coroutines.flow.Flow

@Dao
interface RecorderDao {

    /**
     * Returns the newest rows first by createTimeLon, paged for a PagingSource consumer.
     */
    @Query("select * from RecorderBean order by createTimeLon desc")
    fun getAll(): PagingSource<Int, RecorderBean>


    /**
     * LIKE uses the name exactly as passed, so the caller must supply any % wildcards. SQLite's
     * LIKE ignores ASCII case.
     */
    @Query("select * from RecorderBean where fileName LIKE :name ")
    fun findByName(name: String): Flow<RecorderBean>


    @Query("select * from RecorderBean where callingName LIKE :name order by createTimeLon desc")
    fun findByNameToCallName(name: String): PagingSource<Int, RecorderBean>


    /**
     * Updates only the row whose path equals the given one.
     */
    @Query("update RecorderBean set stopTimeLon=:stopTimeLon,stopTimeStr=:stopTimeStr where filePath = :path")
    suspend fun updateByPath(stopTimeLon: Long, stopTimeStr: String,path:String)


    @Update
    suspend fun updateBean(vararg bean: RecorderBean)

    @Query("DELETE FROM RecorderBean")
    suspend fun deleteAll()

    /**
     * With REPLACE, a bean whose id already exists overwrites that row, and an id of 0 gets a
     * newly generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(bean: RecorderBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg bean: RecorderBean)

    @Query("DELETE FROM RecorderBean WHERE filePath = (:path)")
    suspend fun deleteFormPath(path: String)

    /**
     * There is no WHERE clause, so this sets the flag on every row.
     */
    @Query("update RecorderBean set isSelect = :isSelect ")
    suspend fun updateToIsSelect(isSelect: Boolean)

    /**
     * The Boolean is stored as 0 or 1, so passing true removes the selected rows.
     */
    @Query("DELETE FROM RecorderBean WHERE isSelect =(:isSelect)")
    suspend fun deleteSelect(isSelect: Boolean)

    @Query("select count(*) from RecorderBean where isSelect = 1")
    fun queryToSelectCount():Flow<Int>

    /**
     * This is neither suspend nor a Flow, so it runs blocking. Room rejects such queries on the
     * main thread by default.
     */
    @Query("select filePath from RecorderBean where isSelect = 1")
    fun queryToSelectPath():List<String>

    @Query("select count(*) from RecorderBean")
    fun queryToCount():Flow<Int>
}
