/*
 * Holds a single process-wide Room database for RecorderBean at schema version 5, created lazily
 * through getInstance. Upgrades from version 3 or 4 run the registered ALTER TABLE migrations in
 * sequence. Any other older version with no migration path is rebuilt empty. Callers reach the
 * table only through the DAO exposed by the instance.
 */
package com.rennefen.helmet.lib_sql_room.industry.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.rennefen.helmet.lib_sql_room.industry.dao.RecorderDao
import com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean

@Database(
    entities = [RecorderBean::class],
    version = 5,
    exportSchema = false
)
abstract class RecorderDatabase : RoomDatabase() {

    companion object {


        /**
         * Volatile so that an instance fully built under the lock is visible to threads that read
         * it without locking.
         */
        @Volatile
        private var INSTANCE: RecorderDatabase? = null

        /**
         * Existing rows receive stopTimeLon 0 and stopTimeStr null, matching the entity's
         * defaults.
         */
        private val migration_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "alter table RecorderBean add column stopTimeLon INTEGER not null default 0"
                )
                database.execSQL(
                    "alter table RecorderBean add column stopTimeStr TEXT"
                )
            }
        }

        private val migration_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "alter table RecorderBean add column isSelect INTEGER not null default 0"
                )
            }
        }

        private val migration_0_0 = object : Migration(0, 0) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.apply {
                    execSQL(
                        "CREATE TABLE new_RecorderBean (id INTEGER not null default null, " +
                                "fileName TEXT," +
                                "callingName TEXT," +
                                "filePath TEXT," +
                                "createTimeLon INTEGER not null default 0," +
                                "createTimeStr TEXT," +
                                "stopTimeLon INTEGER not null default 0," +
                                "stopTimeStr TEXT," +
                                "PRIMARY KEY(id))"
                    )
                    execSQL(
                        "INSERT INTO new_RecorderBean (id, fileName, callingName,filePath,createTimeLon,createTimeStr,stopTimeLon,stopTimeStr) " +
                                "SELECT id, fileName, callingName,filePath,createTimeLon,createTimeStr,stopTimeLon,stopTimeStr " +
                                "FROM RecorderBean"
                    )
                    execSQL("DROP TABLE RecorderBean")
                    execSQL("ALTER TABLE new_RecorderBean RENAME TO RecorderBean")
                }

            }
        }


        fun getInstance(context: Context): RecorderDatabase {
            // Double-checked locking: the second null check inside the lock stops two racing
            // threads from each building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): RecorderDatabase {
            // Using the application context keeps the singleton from holding on to an Activity.
            return Room.databaseBuilder(
                context.applicationContext, RecorderDatabase::class.java, DB_NAME
            )
                .fallbackToDestructiveMigration()
                .addMigrations(migration_3_4, migration_4_5)
                .build()
        }


    }


    /**
     * Room generates the implementation of this method.
     */
    abstract fun dao(): RecorderDao
}


/**
 * File name of the on-disk SQLite database.
 */
private const val DB_NAME = "my_room.db"
