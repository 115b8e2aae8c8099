/*
 * Implements RecorderDatabase on Room for a single table, RecorderBean, at schema version 5.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates that table.
 * The delegate forwards create, open and destructive-migration events to the registered callbacks,
 * and the open helper itself comes from the configuration's factory. createInvalidationTracker
 * watches the same table so observers learn of changes, clearAllTables empties it, and dao hands
 * out one lazily built RecorderDao_Impl bound to this database.
 */
package com.rennefen.helmet.lib_sql_room.industry.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rennefen.helmet.lib_sql_room.industry.dao.RecorderDao;
import com.rennefen.helmet.lib_sql_room.industry.dao.RecorderDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecorderDatabase_Impl extends RecorderDatabase {
  /**
   * Volatile, so the unlocked read in dao sees an instance that another thread has fully built and
   * published; it stays null until the first dao call.
   */
  private volatile RecorderDao _recorderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash string after the delegate must equal the identity_hash inserted in
    // createAllTables. Changing the table therefore means changing both hashes together with the
    // column list in onValidateSchema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema, otherwise an existing database file is reported as invalid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecorderBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT, `callingName` TEXT, `filePath` TEXT, `createTimeLon` INTEGER NOT NULL, `createTimeStr` TEXT, `stopTimeLon` INTEGER NOT NULL, `stopTimeStr` TEXT, `isSelect` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '08483dba779532f3832dc30d37eae43c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table and then tells each registered callback that a destructive migration
        // happened, so every recorded row is lost.
        _db.execSQL("DROP TABLE IF EXISTS `RecorderBean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored before the invalidation tracker is set up and before
        // callbacks run, so both see an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: nine columns, with id as the primary key (position 1), and id,
        // createTimeLon, stopTimeLon and isSelect NOT NULL. There are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsRecorderBean = new HashMap<String, TableInfo.Column>(9);
        _columnsRecorderBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecorderBean.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecorderBean.put("callingName", new TableInfo.Column("callingName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecorderBean.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecorderBean.put("createTimeLon", new TableInfo.Column("createTimeLon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecorderBean.put("createTimeStr", new TableInfo.Column("createTimeStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecorderBean.put("stopTimeLon", new TableInfo.Column("stopTimeLon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecorderBean.put("stopTimeStr", new TableInfo.Column("stopTimeStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecorderBean.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecorderBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecorderBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecorderBean = new TableInfo("RecorderBean", _columnsRecorderBean, _foreignKeysRecorderBean, _indicesRecorderBean);
        // Reads the actual table from the open database. Any difference in columns, keys or
        // indices fails the comparison, and the result carries both descriptions for the error
        // message.
        final TableInfo _existingRecorderBean = TableInfo.read(_db, "RecorderBean");
        if (! _infoRecorderBean.equals(_existingRecorderBean)) {
          return new RoomOpenHelper.ValidationResult(false, "RecorderBean(com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean).\n"
                  + " Expected:\n" + _infoRecorderBean + "\n"
                  + " Found:\n" + _existingRecorderBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "08483dba779532f3832dc30d37eae43c", "f0809de5f5dfecab5173bbe14e6d604a");
    // The file name comes from the configuration, and the sqlite helper factory given there
    // decides the concrete open helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only RecorderBean is tracked; the empty maps mean there are no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecorderBean");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM below do
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the delete
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RecorderBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves freed pages into the main file, and then VACUUM shrinks it.
      // VACUUM is skipped while a transaction is still open, e.g. when clearAllTables runs inside
      // an outer transaction, because SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO class to the converters its implementation declares as required.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecorderDao.class, RecorderDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public RecorderDao dao() {
    // Double-checked locking: once the DAO is built, the fast path skips the lock. The second null
    // check inside synchronized stops two threads from each creating an instance.
    if (_recorderDao != null) {
      return _recorderDao;
    } else {
      synchronized(this) {
        if(_recorderDao == null) {
          _recorderDao = new RecorderDao_Impl(this);
        }
        return _recorderDao;
      }
    }
  }
}
