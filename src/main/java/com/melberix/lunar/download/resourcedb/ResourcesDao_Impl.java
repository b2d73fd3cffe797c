/*
 * Implements ResourcesDao with Room statements bound to the given database. insertAll binds each
 * ResourceDB field into one prepared INSERT OR REPLACE inside a single transaction. deleteAll
 * reuses a shared DELETE statement. queryAllByCourseId maps cursor rows back into new ResourceDB
 * objects, closing its cursor and releasing its query when done.
 */
package com.melberix.lunar.download.resourcedb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResourcesDao_Impl implements ResourcesDao {
  private final RoomDatabase __db;

  // Holds the compiled INSERT and binds one ResourceDB per execution, so insertAll can reuse it
  // for every element of the array.
  private final EntityInsertionAdapter<ResourceDB> __insertionAdapterOfResourceDB;

  private final EntityDeletionOrUpdateAdapter<ResourceDB> __deletionAdapterOfResourceDB;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ResourcesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResourceDB = new EntityInsertionAdapter<ResourceDB>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        // For example, id 0 adds a new row, while id 7 replaces row 7. Because path is uniquely
        // indexed, OR REPLACE also deletes any existing row with the same path and a different id.
        return "INSERT OR REPLACE INTO `course_resources` (`id`,`md5`,`path`,`url`,`size`,`courseId`,`termId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceDB value) {
        // Parameter positions follow the column list above, starting at 1. id is always bound, and
        // the 0-to-NULL case is handled in the SQL.
        stmt.bindLong(1, value.id);
        // Nullable text fields are bound with bindNull when null, since bindString is only used
        // for non-null values.
        if (value.md5 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.md5);
        }
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
        if (value.url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.url);
        }
        stmt.bindLong(5, value.size);
        stmt.bindLong(6, value.courseId);
        stmt.bindLong(7, value.termId);
      }
    };
    this.__deletionAdapterOfResourceDB = new EntityDeletionOrUpdateAdapter<ResourceDB>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `course_resources` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceDB value) {
        stmt.bindLong(1, value.id);
      }
    };
    // The DELETE is compiled once and shared; callers must pair acquire with release so the
    // statement is returned for reuse.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM course_resources";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ResourceDB... courseResourceDBS) {
    // This rejects calls made from inside a suspending transaction. The whole array is then
    // inserted in one transaction, so a failure on any element rolls back every insert from this
    // call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResourceDB.insert(courseResourceDBS);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it goes back to
    // the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Binds course_id and term_id to parameters 1 and 2. Returns an empty list when no row matches.
  @Override
  public List<ResourceDB> queryAllByCourseId(final long course_id, final long term_id) {
    final String _sql = "SELECT * FROM course_resources WHERE  courseId LIKE ? AND termId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, course_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, term_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "termId");
      // The list is presized with the cursor's row count, so it is filled without growing.
      final List<ResourceDB> _result = new ArrayList<ResourceDB>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResourceDB _item = new ResourceDB();
        // Each column is read by the index resolved above. Text columns that are NULL in the row
        // stay null on the item.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _item.md5 = null;
        } else {
          _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.size = _cursor.getLong(_cursorIndexOfSize);
        _item.courseId = _cursor.getLong(_cursorIndexOfCourseId);
        _item.termId = _cursor.getLong(_cursorIndexOfTermId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the RoomSQLiteQuery is released back to Room in finally, so an
      // error partway through mapping leaks neither.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every field binds as a plain long or String.
  // ResourceDatabase_Impl reads this list when building its converter map.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
