/*
 * Implements the RobotDao queries against the robot_resources table of a Room database. The
 * constructor prepares three reusable statements on the shared __db: an insert-or-replace adapter,
 * a delete adapter keyed on the three id columns, and a delete-all statement. insertAll runs the
 * insert adapter inside one transaction. The two query methods bind their arguments to a pooled
 * RoomSQLiteQuery and read at most one row into a new RobotDB. They close the cursor and release
 * the statement before returning.
 */
package com.melberix.lunar.download.resourcedb.robot;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RobotDao_Impl implements RobotDao {
  // Database shared by every adapter, statement and query in this class.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RobotDB> __insertionAdapterOfRobotDB;

  private final EntityDeletionOrUpdateAdapter<RobotDB> __deletionAdapterOfRobotDB;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RobotDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // On a key or unique-constraint conflict, SQLite replaces the existing row instead of failing,
    // so inserting the same resource again overwrites the stored row.
    this.__insertionAdapterOfRobotDB = new EntityInsertionAdapter<RobotDB>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 5 used in bind below.
        return "INSERT OR REPLACE INTO `robot_resources` (`sucaiId`,`bcmPath`,`userId`,`courseId`,`jsonContent`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RobotDB value) {
        stmt.bindLong(1, value.getSucaiId());
        // bindString rejects null, so a null bcmPath or jsonContent is bound as SQL NULL instead.
        if (value.getBcmPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBcmPath());
        }
        stmt.bindLong(3, value.getUserId());
        stmt.bindLong(4, value.getCourseId());
        if (value.getJsonContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJsonContent());
        }
      }
    };
    this.__deletionAdapterOfRobotDB = new EntityDeletionOrUpdateAdapter<RobotDB>(__db) {
      @Override
      public String createQuery() {
        // Only the three ids are matched, so the bcmPath and jsonContent of the passed object play
        // no part in choosing the row.
        return "DELETE FROM `robot_resources` WHERE `sucaiId` = ? AND `userId` = ? AND `courseId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RobotDB value) {
        stmt.bindLong(1, value.getSucaiId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getCourseId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes the rows of every user and course.
        final String _query = "DELETE FROM robot_resources";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final RobotDB... obj) {
    // Room check against running this blocking call while a coroutine-based transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch commits together. If one insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row. An empty array inserts and commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRobotDB.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RobotDB queryRobotBySucaiIDAndCourseId(final Long sucaiId, final Long courseId,
      final Long userid) {
    // IS is used instead of =, so a null argument matches a NULL column; with = NULL it would
    // match nothing. The SQL order is sucaiId, userId, courseId, which differs from the parameter
    // order.
    final String _sql = "SELECT * FROM robot_resources WHERE  sucaiId IS ? AND userId IS ? AND courseId IS ?";
    // Taken from Room's statement pool with room for 3 arguments; it is returned to the pool in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (sucaiId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, sucaiId);
    }
    // Index 2 is userId in the SQL, so the third parameter, userid, is bound here and courseId
    // goes to index 3.
    _argIndex = 2;
    if (userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userid);
    }
    _argIndex = 3;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, courseId);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null means there is no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws IllegalArgumentException if the result lacks this column, as happens when the table
      // schema and the mapping disagree.
      final int _cursorIndexOfSucaiId = CursorUtil.getColumnIndexOrThrow(_cursor, "sucaiId");
      final int _cursorIndexOfBcmPath = CursorUtil.getColumnIndexOrThrow(_cursor, "bcmPath");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfJsonContent = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonContent");
      final RobotDB _result;
      // Only the first row is mapped; any further matches are ignored, and no match yields null.
      if(_cursor.moveToFirst()) {
        _result = new RobotDB();
        final long _tmpSucaiId;
        _tmpSucaiId = _cursor.getLong(_cursorIndexOfSucaiId);
        _result.setSucaiId(_tmpSucaiId);
        final String _tmpBcmPath;
        // The isNull check keeps a NULL path as null rather than reading it as a string.
        if (_cursor.isNull(_cursorIndexOfBcmPath)) {
          _tmpBcmPath = null;
        } else {
          _tmpBcmPath = _cursor.getString(_cursorIndexOfBcmPath);
        }
        _result.setBcmPath(_tmpBcmPath);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final long _tmpCourseId;
        _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
        _result.setCourseId(_tmpCourseId);
        final String _tmpJsonContent;
        if (_cursor.isNull(_cursorIndexOfJsonContent)) {
          _tmpJsonContent = null;
        } else {
          _tmpJsonContent = _cursor.getString(_cursorIndexOfJsonContent);
        }
        _result.setJsonContent(_tmpJsonContent);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on success or exception, so the cursor is always closed and the statement goes back
      // to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RobotDB queryRobotByPath(final String path, final Long userid) {
    // Same IS matching and first-row-only result as the query above, but keyed on path and user
    // instead of the ids.
    final String _sql = "SELECT * FROM robot_resources WHERE  bcmPath IS ? AND userId IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex = 2;
    if (userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSucaiId = CursorUtil.getColumnIndexOrThrow(_cursor, "sucaiId");
      final int _cursorIndexOfBcmPath = CursorUtil.getColumnIndexOrThrow(_cursor, "bcmPath");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfJsonContent = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonContent");
      final RobotDB _result;
      if(_cursor.moveToFirst()) {
        _result = new RobotDB();
        final long _tmpSucaiId;
        _tmpSucaiId = _cursor.getLong(_cursorIndexOfSucaiId);
        _result.setSucaiId(_tmpSucaiId);
        final String _tmpBcmPath;
        if (_cursor.isNull(_cursorIndexOfBcmPath)) {
          _tmpBcmPath = null;
        } else {
          _tmpBcmPath = _cursor.getString(_cursorIndexOfBcmPath);
        }
        _result.setBcmPath(_tmpBcmPath);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final long _tmpCourseId;
        _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
        _result.setCourseId(_tmpCourseId);
        final String _tmpJsonContent;
        if (_cursor.isNull(_cursorIndexOfJsonContent)) {
          _tmpJsonContent = null;
        } else {
          _tmpJsonContent = _cursor.getString(_cursorIndexOfJsonContent);
        }
        _result.setJsonContent(_tmpJsonContent);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Room reads this list to learn which type converters the DAO needs; none are needed here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
