/*
 * Implements the recordings table's data access on top of Room, for the RecorderBean rows that the
 * screen recording service inserts and the playback list reads. Every write runs inside its own
 * database transaction through CoroutinesRoom.execute, so callers suspend until it commits or
 * throws. The writes use one insertion adapter, one update adapter and six reusable shared
 * statements, all prepared once in the constructor. Reads come back as paging sources ordered
 * newest first, as flows that re-run whenever the RecorderBean table changes, or as one blocking
 * list. The isSelect flag links several methods: updateToIsSelect sets it on every row, the
 * selected-count and selected-path queries read rows holding 1, and deleteSelect removes rows
 * holding the given value.
 */
package com.rennefen.helmet.lib_sql_room.industry.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean;

import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * One instance wraps one database; its statement objects are built once here and shared by every
 * later call, so each shared statement must be acquired, bound and released again within a single
 * call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecorderDao_Impl implements RecorderDao {
  // The database every statement, transaction and query of this class runs against; flows and
  // paging sources also use it to watch the RecorderBean table for changes.
  private final RoomDatabase __db;

  // Shared by insert and insertAll. With INSERT OR REPLACE, a bean whose nonzero id already exists
  // overwrites that row instead of failing.
  private final EntityInsertionAdapter<RecorderBean> __insertionAdapterOfRecorderBean;

  // Used by updateBean; with UPDATE OR ABORT, a constraint failure aborts the statement and the
  // error reaches the caller.
  private final EntityDeletionOrUpdateAdapter<RecorderBean> __updateAdapterOfRecorderBean;

  // Sets the stop time on every row whose filePath equals the given path, not only the first
  // match.
  private final SharedSQLiteStatement __preparedStmtOfUpdateByPath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Matches the path exactly, with no wildcards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFormPath;

  // Has no WHERE clause, so it touches every row in the table.
  private final SharedSQLiteStatement __preparedStmtOfUpdateToIsSelect;

  // Deletes every row whose isSelect equals the bound 0 or 1.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSelect;

  public RecorderDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // An id of 0 is bound through nullif(?, 0) as NULL, so SQLite assigns the next row id.
    this.__insertionAdapterOfRecorderBean = new EntityInsertionAdapter<RecorderBean>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The bind indexes in bind below follow this column order from 1 to 9. A bean with id 0
        // gets a new row id, while a bean with id 7 replaces row 7 if it exists.
        return "INSERT OR REPLACE INTO `RecorderBean` (`id`,`fileName`,`callingName`,`filePath`,`createTimeLon`,`createTimeStr`,`stopTimeLon`,`stopTimeStr`,`isSelect`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final RecorderBean entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFileName());
        }
        if (entity.getCallingName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCallingName());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFilePath());
        }
        // The time columns are primitive longs, so they have no null branch; a bean that was never
        // stopped stores its stopTimeLon as it stands.
        statement.bindLong(5, entity.getCreateTimeLon());
        if (entity.getCreateTimeStr() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCreateTimeStr());
        }
        statement.bindLong(7, entity.getStopTimeLon());
        if (entity.getStopTimeStr() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStopTimeStr());
        }
        // Read back in __convertRecorderBeanRows, where any nonzero value becomes true.
        final int _tmp = entity.isSelect() ? 1 : 0;
        statement.bindLong(9, _tmp);
      }
    };
    // @Update matches rows by primary key; the id is bound twice, once as a column and once in the
    // WHERE clause.
    this.__updateAdapterOfRecorderBean = new EntityDeletionOrUpdateAdapter<RecorderBean>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `RecorderBean` SET `id` = ?,`fileName` = ?,`callingName` = ?,`filePath` = ?,`createTimeLon` = ?,`createTimeStr` = ?,`stopTimeLon` = ?,`stopTimeStr` = ?,`isSelect` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final RecorderBean entity) {
        // Index 1 and index 10 both take getId(), so the key stays unchanged. A bean whose id has
        // no row updates nothing and raises no error.
        statement.bindLong(1, entity.getId());
        if (entity.getFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFileName());
        }
        if (entity.getCallingName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCallingName());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFilePath());
        }
        statement.bindLong(5, entity.getCreateTimeLon());
        if (entity.getCreateTimeStr() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCreateTimeStr());
        }
        statement.bindLong(7, entity.getStopTimeLon());
        if (entity.getStopTimeStr() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStopTimeStr());
        }
        final int _tmp = entity.isSelect() ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.getId());
      }
    };
    this.__preparedStmtOfUpdateByPath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A null path is bound as NULL, and filePath = NULL is never true in SQL, so that call
        // changes no rows.
        final String _query = "update RecorderBean set stopTimeLon=?,stopTimeStr=? where filePath = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM RecorderBean";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFormPath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM RecorderBean WHERE filePath = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateToIsSelect = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // For example, updateToIsSelect(false) clears the selection on all rows at once.
        final String _query = "update RecorderBean set isSelect = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSelect = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // deleteSelect(true) removes the selected rows and deleteSelect(false) removes the
        // unselected ones.
        final String _query = "DELETE FROM RecorderBean WHERE isSelect =(?)";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final RecorderBean bean, final Continuation<? super Unit> $completion) {
    // Suspends the caller while the callable runs on Room's executor, then resumes it with Unit or
    // with the exception that was thrown.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecorderBean.insert(bean);
          // Must come before endTransaction in finally; if insert throws, this line is skipped,
          // endTransaction rolls the insert back, and the exception propagates to the caller.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final RecorderBean[] bean, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All beans go in one transaction, so a failure on any of them rolls back the whole
          // array.
          __insertionAdapterOfRecorderBean.insert(bean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateBean(final RecorderBean[] bean, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the update once for each bean; as with insertAll, the whole array commits or none
          // of it does.
          __updateAdapterOfRecorderBean.handleMultiple(bean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateByPath(final long stopTimeLon, final String stopTimeStr, final String path,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The acquired statement may be the same object as on an earlier call, so every
        // placeholder is bound again here before it runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByPath.acquire();
        int _argIndex = 1;
        // The indexes follow the placeholders of the query: 1 is stopTimeLon, 2 is stopTimeStr and
        // 3 is the filePath being matched.
        _stmt.bindLong(_argIndex, stopTimeLon);
        _argIndex = 2;
        if (stopTimeStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, stopTimeStr);
        }
        _argIndex = 3;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the statement to the shared slot even when the update throws, so the next
          // caller can acquire it.
          __preparedStmtOfUpdateByPath.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The query has no placeholders, so the statement runs without any bindings.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteFormPath(final String path, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFormPath.acquire();
        int _argIndex = 1;
        // As in updateByPath, a null path matches no row, so nothing is deleted.
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteFormPath.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateToIsSelect(final boolean isSelect,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateToIsSelect.acquire();
        int _argIndex = 1;
        // Booleans are stored as INTEGER 1 or 0.
        final int _tmp = isSelect ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateToIsSelect.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteSelect(final boolean isSelect, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSelect.acquire();
        int _argIndex = 1;
        final int _tmp = isSelect ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteSelect.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public PagingSource<Integer, RecorderBean> getAll() {
    // createTimeLon is the recording's start time in milliseconds, so the largest value, the
    // newest recording, comes first.
    final String _sql = "select * from RecorderBean order by createTimeLon desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The paging source observes the RecorderBean table and invalidates itself on any change.
    return new LimitOffsetPagingSource<RecorderBean>(_statement, __db, "RecorderBean") {
      @Override
      @NonNull
      protected List<RecorderBean> convertRows(@NonNull final Cursor cursor) {
        return __convertRecorderBeanRows(cursor);
      }
    };
  }

  @Override
  public Flow<RecorderBean> findByName(final String name) {
    // The name is bound as given, with no wildcards added, so a caller that wants a partial match
    // must include % itself; for example, "video%" matches file names that start with video.
    final String _sql = "select * from RecorderBean where fileName LIKE ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // The false argument keeps the query outside a transaction. The table list makes the flow run
    // call again after each change to RecorderBean.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"RecorderBean"}, new Callable<RecorderBean>() {
      @Override
      public RecorderBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first matching row is emitted; null when nothing matches.
          final List<RecorderBean> _rows = __convertRecorderBeanRows(_cursor);
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
        }
      }

      // The flow may call the query many times, so the pooled query is released only when this
      // callable is collected rather than after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public PagingSource<Integer, RecorderBean> findByNameToCallName(final String name) {
    // Uses the same LIKE rule as findByName but matches callingName, and pages the results newest
    // first.
    final String _sql = "select * from RecorderBean where callingName LIKE ? order by createTimeLon desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return new LimitOffsetPagingSource<RecorderBean>(_statement, __db, "RecorderBean") {
      @Override
      @NonNull
      protected List<RecorderBean> convertRows(@NonNull final Cursor cursor) {
        return __convertRecorderBeanRows(cursor);
      }
    };
  }

  @Override
  public Flow<Integer> queryToSelectCount() {
    // Combined with updateToIsSelect and deleteSelect, this lets a list show how many rows are
    // selected; the flow emits a new count after every change to the table.
    final String _sql = "select count(*) from RecorderBean where isSelect = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"RecorderBean"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        return __queryCount(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<String> queryToSelectPath() {
    // Gives the files of the selected rows, for example so they can be removed from storage before
    // deleteSelect(true) drops their rows.
    final String _sql = "select filePath from RecorderBean where isSelect = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A blocking query: Room refuses it on the main thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's row count is used only as the starting capacity of the list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A row with a NULL filePath adds a null entry instead of being skipped, so the list
        // length equals the number of selected rows.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query runs exactly once, so the pooled statement is released here; the flow methods
      // release theirs in finalize instead.
      _statement.release();
    }
  }

  @Override
  public Flow<Integer> queryToCount() {
    // Counts every row, selected or not, and emits again whenever the table changes.
    final String _sql = "select count(*) from RecorderBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"RecorderBean"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        return __queryCount(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Every column is a primitive, a boolean or a string, so no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * A count(*) query always returns one row; an empty cursor still gives 0.
   */
  private Integer __queryCount(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // moveToFirst returns false only for an empty cursor, and that case gives 0 instead of
      // reading column 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reads every row of a `select *` cursor into beans; columns are looked up by name, so the
   * column order of the table does not matter.
   */
  private List<RecorderBean> __convertRecorderBeanRows(@NonNull final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
    final int _cursorIndexOfCallingName = CursorUtil.getColumnIndexOrThrow(cursor, "callingName");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
    final int _cursorIndexOfCreateTimeLon = CursorUtil.getColumnIndexOrThrow(cursor, "createTimeLon");
    final int _cursorIndexOfCreateTimeStr = CursorUtil.getColumnIndexOrThrow(cursor, "createTimeStr");
    final int _cursorIndexOfStopTimeLon = CursorUtil.getColumnIndexOrThrow(cursor, "stopTimeLon");
    final int _cursorIndexOfStopTimeStr = CursorUtil.getColumnIndexOrThrow(cursor, "stopTimeStr");
    final int _cursorIndexOfIsSelect = CursorUtil.getColumnIndexOrThrow(cursor, "isSelect");
    final List<RecorderBean> _result = new ArrayList<RecorderBean>(cursor.getCount());
    while (cursor.moveToNext()) {
      final RecorderBean _item;
      _item = new RecorderBean();
      // The id is read as an int, so a row id beyond the int range would not round-trip.
      _item.setId(cursor.getInt(_cursorIndexOfId));
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _item.setFileName(null);
      } else {
        _item.setFileName(cursor.getString(_cursorIndexOfFileName));
      }
      if (cursor.isNull(_cursorIndexOfCallingName)) {
        _item.setCallingName(null);
      } else {
        _item.setCallingName(cursor.getString(_cursorIndexOfCallingName));
      }
      if (cursor.isNull(_cursorIndexOfFilePath)) {
        _item.setFilePath(null);
      } else {
        _item.setFilePath(cursor.getString(_cursorIndexOfFilePath));
      }
      _item.setCreateTimeLon(cursor.getLong(_cursorIndexOfCreateTimeLon));
      if (cursor.isNull(_cursorIndexOfCreateTimeStr)) {
        _item.setCreateTimeStr(null);
      } else {
        _item.setCreateTimeStr(cursor.getString(_cursorIndexOfCreateTimeStr));
      }
      _item.setStopTimeLon(cursor.getLong(_cursorIndexOfStopTimeLon));
      if (cursor.isNull(_cursorIndexOfStopTimeStr)) {
        _item.setStopTimeStr(null);
      } else {
        _item.setStopTimeStr(cursor.getString(_cursorIndexOfStopTimeStr));
      }
      // For example, a stored 1 becomes true and a stored 0 becomes false.
      final int _tmp = cursor.getInt(_cursorIndexOfIsSelect);
      _item.setSelect(_tmp != 0);
      _result.add(_item);
    }
    return _result;
  }
}
