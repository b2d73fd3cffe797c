/*
 * Implements PythonDao on Room's statement classes: inserts and deletes go through adapters, each
 * call inside its own transaction, and every read goes through query. query binds arguments by
 * type, runs the SQL and maps each result column by name into a new PythonDB, so a select of only
 * some columns still maps and leaves the rest at their defaults; first turns a result list into
 * one row or null.
 */
package com.melberix.lunar.download.resourcedb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PythonDao on the python_resources table that ResourceDatabase_Impl creates (keyed on uuid). The
 * list query reads the basic columns only (no saved or original content).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PythonDao_Impl implements PythonDao {
    // The order here must match the order of values in the insertion adapter's bind and the
    // sixteen placeholders of the insert; moving one column without the others writes values into
    // the wrong columns.
    private static final String[] COLUMNS = {"sucaiId", "uuid", "workId", "pythonFileUrl", "savedContent", "originContent", "title", "sucaiVersion",
            "lastModifyTime", "userId", "needUpload", "shareWorkId", "materialsUrl", "materialsUrlTypeName", "runMode", "addition"};
    // Leaves out savedContent, originContent, materialsUrl, materialsUrlTypeName and addition, so
    // list items have those fields null.
    private static final String BASIC = "sucaiId,uuid,workId,pythonFileUrl,title,sucaiVersion,lastModifyTime,userId,needUpload,shareWorkId,runMode";

    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PythonDB> __insertionAdapterOfPythonDB;
    private final EntityDeletionOrUpdateAdapter<PythonDB> __deletionAdapterOfPythonDB;

    public PythonDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPythonDB = new EntityInsertionAdapter<PythonDB>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means inserting a work whose uuid already exists overwrites that row
                // instead of failing.
                return "INSERT OR REPLACE INTO `python_resources` (`" + String.join("`,`", COLUMNS) + "`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PythonDB value) {
                Object[] values = {value.getSucaiId(), value.getUuid(), value.getWorkId(), value.getPythonFileUrl(), value.getSavedContent(),
                        value.getOriginContent(), value.getTitle(), value.getSucaiVersion(), value.getLastModifyTime(), value.getUserId(),
                        value.getNeedUpload(), value.getShareWorkId(), value.getMaterialsUrl(), value.getMaterialsUrlTypeName(),
                        value.getRunMode(), value.getAddition()};
                // Parameters are 1-based, hence i + 1. Primitive getters arrive boxed in the
                // array, so every non-string value is bound through Number.longValue, and a null
                // becomes SQL NULL.
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null) stmt.bindNull(i + 1);
                    else if (values[i] instanceof String) stmt.bindString(i + 1, (String) values[i]);
                    else stmt.bindLong(i + 1, ((Number) values[i]).longValue());
                }
            }
        };
        this.__deletionAdapterOfPythonDB = new EntityDeletionOrUpdateAdapter<PythonDB>(__db) {
            @Override
            public String createQuery() {
                // Matches on uuid alone; the other fields of the passed object play no part.
                return "DELETE FROM `python_resources` WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PythonDB value) {
                stmt.bindString(1, value.getUuid());
            }
        };
    }

    @Override
    public List<PythonDB> queryAllBasicInfo(Long userId) {
        // A null userId binds NULL, and userId = NULL matches no row, so the list comes back
        // empty.
        return query("SELECT " + BASIC + " FROM python_resources WHERE userId = ? ORDER BY lastModifyTime DESC", userId);
    }

    @Override
    public PythonDB queryPythonByUuid(String uuid, Long userId) {
        return first(query("SELECT * FROM python_resources WHERE uuid = ? AND userId = ? ORDER BY lastModifyTime DESC", uuid, userId));
    }

    @Override
    public PythonDB queryPythonByName(String name, Long userId) {
        // Titles are not unique; with several matches this returns whichever row SQLite yields
        // first, as the query has no ORDER BY.
        return first(query("SELECT * FROM python_resources WHERE title = ? AND userId = ?", name, userId));
    }

    /** The step's python work is found by its material id. */
    @Override
    public PythonDB queryPythonByID(Long id, Long userId) {
        return first(query("SELECT * FROM python_resources WHERE sucaiId = ? AND userId = ?", id, userId));
    }

    @Override
    public void insertAll(PythonDB... pythonDB) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // All rows of one call commit together: an exception before setTransactionSuccessful lets
        // endTransaction roll back every insert of the call.
        try {
            __insertionAdapterOfPythonDB.insert(pythonDB);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(PythonDB pythonDB) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A uuid with no row deletes nothing and the transaction still commits.
            __deletionAdapterOfPythonDB.handle(pythonDB);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private static PythonDB first(List<PythonDB> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private List<PythonDB> query(String sql, Object... args) {
        // A pooled statement sized to the argument count; it goes back to the pool in the finally
        // block, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            // Same type-based binding as inserts: null to NULL, String to text, any other argument
            // read as a Number and bound as a long.
            if (args[i] == null) _statement.bindNull(i + 1);
            else if (args[i] instanceof String) _statement.bindString(i + 1, (String) args[i]);
            else _statement.bindLong(i + 1, ((Number) args[i]).longValue());
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<PythonDB> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PythonDB _item = new PythonDB();
                // Columns are found by name, not by fixed position, which lets the BASIC select
                // and SELECT * share this loop; names not listed below are ignored.
                for (int c = 0; c < _cursor.getColumnCount(); c++) {
                    // NULL columns are skipped, so fields keep their defaults and title and uuid
                    // never receive null.
                    if (_cursor.isNull(c)) continue;
                    switch (_cursor.getColumnName(c)) {
                        case "sucaiId": _item.setSucaiId(_cursor.getLong(c)); break;
                        case "uuid": _item.setUuid(_cursor.getString(c)); break;
                        case "workId": _item.setWorkId(_cursor.getString(c)); break;
                        case "pythonFileUrl": _item.setPythonFileUrl(_cursor.getString(c)); break;
                        case "savedContent": _item.setSavedContent(_cursor.getString(c)); break;
                        case "originContent": _item.setOriginContent(_cursor.getString(c)); break;
                        case "title": _item.setTitle(_cursor.getString(c)); break;
                        case "sucaiVersion": _item.setSucaiVersion(_cursor.getLong(c)); break;
                        case "lastModifyTime": _item.setLastModifyTime(_cursor.getLong(c)); break;
                        case "userId": _item.setUserId(_cursor.getLong(c)); break;
                        case "needUpload": _item.setNeedUpload(_cursor.getInt(c)); break;
                        case "shareWorkId": _item.setShareWorkId(_cursor.getString(c)); break;
                        case "materialsUrl": _item.setMaterialsUrl(_cursor.getString(c)); break;
                        case "materialsUrlTypeName": _item.setMaterialsUrlTypeName(_cursor.getString(c)); break;
                        case "runMode": _item.setRunMode(_cursor.getInt(c)); break;
                        case "addition": _item.setAddition(_cursor.getString(c)); break;
                    }
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // No type converters are needed because every column is a string or a number.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
