/*
 * Room implementation of NewStaticCoursesDao. The constructor prepares the insert and delete
 * statements once. The plain methods bind course ids to them, or to a pooled query, and run them
 * inside their own transactions. The two default-method wrappers open an outer transaction and
 * then call the interface bodies. The inner delete and insert calls nest inside that transaction,
 * so their changes are kept or rolled back together.
 */
package com.melberix.lunar.download.resourcedb.course;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewStaticCoursesDao_Impl implements NewStaticCoursesDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<NewCourseStaticDB> __insertionAdapterOfNewCourseStaticDB;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByCourseId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public NewStaticCoursesDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNewCourseStaticDB = new EntityInsertionAdapter<NewCourseStaticDB>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a primaryKey of 0 as NULL, so the database assigns the key;
                // a nonzero key replaces the row that already has it.
                return "INSERT OR REPLACE INTO `new_static_course` (`primaryKey`,`courseId`,`jsonContent`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NewCourseStaticDB value) {
                stmt.bindLong(1, value.getPrimaryKey());
                // courseId and jsonContent may be null, and a null is bound as SQL NULL.
                if (value.getCourseId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getCourseId());
                }
                if (value.getJsonContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getJsonContent());
                }
            }
        };
        this.__preparedStmtOfDeleteByCourseId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM new_static_course WHERE courseId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM new_static_course";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final NewCourseStaticDB... Courses) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfNewCourseStaticDB.insert(Courses);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAndDeleteInTransaction(final String staticCourse, final long course_id) {
        // The begin, mark-successful, end pattern commits only if the interface body returns
        // normally; if it throws, for example from insertAll after the delete has run, the delete
        // is rolled back as well.
        __db.beginTransaction();
        try {
            // Calls the interface's default body, which runs entirely inside the transaction
            // opened above.
            NewStaticCoursesDao.super.insertAndDeleteInTransaction(staticCourse, course_id);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdateLiveCourse(final String staticCourse, final long course_id,
                                         final boolean isMergeResource) {
        // The query, delete and insert in the default body all run in this one transaction, so no
        // other write can slip in between reading the old JSON and storing the merged JSON.
        __db.beginTransaction();
        try {
            NewStaticCoursesDao.super.insertOrUpdateLiveCourse(staticCourse, course_id, isMergeResource);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByCourseId(final long course_id) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is reused between calls and must be released in finally so the next
        // caller can take it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCourseId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, course_id);
        __db.beginTransaction();
        try {
            // The number of deleted rows is not used; deleting an id with no rows is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByCourseId.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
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

    @Override
    public String queryByCourseId(final long course_id) {
        final String _sql = "SELECT jsonContent FROM new_static_course WHERE courseId = ?";
        // The pooled query holds one argument and is released in finally after the cursor is
        // closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, course_id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // Only the first matching row is read; if several rows share courseId, which one comes
            // first is not defined without ORDER BY.
            if (_cursor.moveToFirst()) {
                // Index 0 is valid because the SELECT returns only jsonContent.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // The empty list tells Room that this DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
