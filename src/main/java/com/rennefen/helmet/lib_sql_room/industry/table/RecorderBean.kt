/*
 * Room entity for one recording row. It holds names, a file path, start and stop times kept both
 * as numbers and as text, and a selection flag used for bulk deletion.
 */
package com.rennefen.helmet.lib_sql_room.industry.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class RecorderBean {

    /**
     * A value of 0 means the row has not been inserted yet; Room generates the key when a bean is
     * inserted with 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var fileName: String? = null

    var callingName: String? = null

    var filePath: String? = null

    var createTimeLon: Long = 0

    var createTimeStr: String? = null

    /**
     * Stays 0 until the DAO's updateByPath fills it in.
     */
    var stopTimeLon: Long = 0

    var stopTimeStr: String? = null

    @ColumnInfo(defaultValue = "0")
    var isSelect:Boolean = false

    override fun toString(): String {
        return "RecorderBean(id=$id, " +
                "fileName=$fileName, " +
                "callingName=$callingName, " +
                "filePath=$filePath, " +
                "createTimeLon=$createTimeLon," +
                " createTimeStr=$createTimeStr, " +
                "stopTimeLon=$stopTimeLon, " +
                "stopTimeStr=$stopTimeStr" +
                ", isSelect=$isSelect" +
                ")"
    }


}
