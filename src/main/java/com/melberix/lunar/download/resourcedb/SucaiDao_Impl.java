/*
 * Room DAO implementation that saves and reads SucaiDB rows in sucai_resources. The constructor
 * builds its statements once against the given RoomDatabase, and each method then binds arguments
 * to them by position. insertAll writes a whole batch inside one transaction. The two lookups
 * share the same cursor-to-entity mapping and differ only in the column they filter on. Each
 * lookup returns the first matching row, or null when none matches.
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

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SucaiDao_Impl implements SucaiDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SucaiDB> __insertionAdapterOfSucaiDB;

    private final EntityDeletionOrUpdateAdapter<SucaiDB> __deletionAdapterOfSucaiDB;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public SucaiDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSucaiDB = new EntityInsertionAdapter<SucaiDB>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row with the same (sucaiId, userId) pair is overwritten
                // completely instead of making the insert fail.
                return "INSERT OR REPLACE INTO `sucai_resources` (`sucaiId`,`bcmPath`,`bcmVersion`,`userId`,`opened`,`materialsUrl`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SucaiDB value) {
                // Positions 1 to 6 follow the column order in the INSERT text; changing one
                // without the other would store values in the wrong columns.
                stmt.bindLong(1, value.sucaiId);
                // A null path is stored as SQL NULL, which the queries read back as null.
                if (value.bcmPath == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.bcmPath);
                }
                stmt.bindLong(3, value.bcmVersion);
                stmt.bindLong(4, value.userId);
                final int _tmp;
                // The boolean is stored as the integer 1 or 0; the queries turn any nonzero value
                // back into true.
                _tmp = value.opened ? 1 : 0;
                stmt.bindLong(5, _tmp);
                if (value.materialsUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.materialsUrl);
                }
            }
        };
        this.__deletionAdapterOfSucaiDB = new EntityDeletionOrUpdateAdapter<SucaiDB>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `sucai_resources` WHERE `sucaiId` = ? AND `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SucaiDB value) {
                stmt.bindLong(1, value.sucaiId);
                stmt.bindLong(2, value.userId);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM sucai_resources";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final SucaiDB... sucaiDBS) {
        __db.assertNotSuspendingTransaction();
        // All entries share one transaction: if the third of three inserts throws,
        // setTransactionSuccessful is skipped, endTransaction rolls back, and none of the three
        // are kept.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSucaiDB.insert(sucaiDBS);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }


    @Override
    public SucaiDB querySucaiByID(final Long sucaiId, final Long userid) {
        // IS works like = for non-null values but also matches NULL against NULL, so a null
        // argument finds rows whose column is NULL instead of finding nothing.
        final String _sql = "SELECT * FROM sucai_resources WHERE  sucaiId IS ? AND userId IS ?";
        // The statement is taken from a pool with room for two arguments and is handed back in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (sucaiId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, sucaiId);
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
            // Column positions are looked up by name once before reading, and a missing column
            // throws at this point.
            final int _cursorIndexOfSucaiId = CursorUtil.getColumnIndexOrThrow(_cursor, "sucaiId");
            final int _cursorIndexOfBcmPath = CursorUtil.getColumnIndexOrThrow(_cursor, "bcmPath");
            final int _cursorIndexOfBcmVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bcmVersion");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "opened");
            final int _cursorIndexOfMaterialsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "materialsUrl");
            final SucaiDB _result;
            // Only the first row is read; because sucaiId and userId form the primary key, this
            // query can match at most one row.
            if (_cursor.moveToFirst()) {
                // Creating the entity runs its userId field initializer, but that value is then
                // replaced by the stored userId below.
                _result = new SucaiDB();
                _result.sucaiId = _cursor.getLong(_cursorIndexOfSucaiId);
                if (_cursor.isNull(_cursorIndexOfBcmPath)) {
                    _result.bcmPath = null;
                } else {
                    _result.bcmPath = _cursor.getString(_cursorIndexOfBcmPath);
                }
                _result.bcmVersion = _cursor.getLong(_cursorIndexOfBcmVersion);
                _result.userId = _cursor.getLong(_cursorIndexOfUserId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfOpened);
                _result.opened = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfMaterialsUrl)) {
                    _result.materialsUrl = null;
                } else {
                    _result.materialsUrl = _cursor.getString(_cursorIndexOfMaterialsUrl);
                }
            } else {
                // No matching row gives null rather than an empty entity.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally happens even when mapping
            // throws, so the pooled statement is always returned.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SucaiDB querySucaiByPath(final String path, final Long userid) {
        // bcmPath is not part of the key, so several rows for one user can share a path; only the
        // first row the cursor returns is mapped, and with no ORDER BY that order is not defined.
        final String _sql = "SELECT * FROM sucai_resources WHERE  bcmPath IS ? AND userId IS ?";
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
            final int _cursorIndexOfBcmVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bcmVersion");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "opened");
            final int _cursorIndexOfMaterialsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "materialsUrl");
            final SucaiDB _result;
            if (_cursor.moveToFirst()) {
                _result = new SucaiDB();
                _result.sucaiId = _cursor.getLong(_cursorIndexOfSucaiId);
                if (_cursor.isNull(_cursorIndexOfBcmPath)) {
                    _result.bcmPath = null;
                } else {
                    _result.bcmPath = _cursor.getString(_cursorIndexOfBcmPath);
                }
                _result.bcmVersion = _cursor.getLong(_cursorIndexOfBcmVersion);
                _result.userId = _cursor.getLong(_cursorIndexOfUserId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfOpened);
                _result.opened = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfMaterialsUrl)) {
                    _result.materialsUrl = null;
                } else {
                    _result.materialsUrl = _cursor.getString(_cursorIndexOfMaterialsUrl);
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
