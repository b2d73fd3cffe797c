/*
 * Keeps snapshots of HTTP requests in a SQLite table that is opened on first use with the
 * application context. insert returns the new row id, which the interceptor uses as requestId to
 * query, delete, or count failures on that row. updateFailCountOrDelete raises the fail count and
 * drops the row on the third failure, so a row's presence means its request may still be retried.
 */
package com.melberix.retry.db.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.blankj.utilcode.util.Utils

/**
 * 请求快照的数据库（net_retry.db，表 net_request）
 */
object DatabaseManager {
    /**
     * 失败次数达到该值后删除快照，不再重试
     */
    private const val MAX_FAIL_COUNT = 3
    private const val TABLE = "net_request"

    /**
     * Created on first access; the schema is version 1, and onUpgrade does nothing.
     */
    private val db: SQLiteDatabase by lazy {
        object : SQLiteOpenHelper(Utils.getApp(), "net_retry.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(
                "CREATE TABLE $TABLE (requestId INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, " +
                        "method TEXT NOT NULL, params TEXT, time INTEGER NOT NULL, failCount INTEGER NOT NULL, " +
                        "md5 TEXT, contentType TEXT, timeout INTEGER NOT NULL, headers TEXT NOT NULL)")

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
    }

    /**
     * 保存请求快照，返回它的 requestId
     */
    fun insert(bean: NetRequestBean): Int = db.insert(TABLE, null, ContentValues().apply {
        put("url", bean.url); put("method", bean.method); put("params", bean.params)
        put("time", bean.time); put("failCount", bean.failCount); put("md5", bean.md5)
        put("contentType", bean.contentType); put("timeout", bean.timeout); put("headers", bean.headers)
    }).toInt()

    /**
     * Columns are read by index 0 to 9, which relies on the table's column order from onCreate
     * since the query selects every column.
     */
    fun queryByRequestId(requestId: Int): NetRequestBean? =
        db.query(TABLE, null, "requestId = ?", arrayOf(requestId.toString()), null, null, null).use { c ->
            if (!c.moveToFirst()) null else NetRequestBean(c.getInt(0), c.getString(1), c.getString(2),
                c.getString(3), c.getLong(4), c.getInt(5), c.getString(6), c.getString(7), c.getLong(8), c.getString(9))
        }

    fun deleteByRequestId(requestId: Int) {
        db.delete(TABLE, "requestId = ?", arrayOf(requestId.toString()))
    }

    /**
     * 失败次数加一，达到 [MAX_FAIL_COUNT] 时删除快照
     */
    fun updateFailCountOrDelete(requestId: Int) {
        // An id with no row is ignored.
        val bean = queryByRequestId(requestId) ?: return
        // With MAX_FAIL_COUNT 3: 0 becomes 1, 1 becomes 2, and at 2 the row is deleted instead of
        // stored as 3.
        if (bean.failCount + 1 >= MAX_FAIL_COUNT) {
            deleteByRequestId(requestId)
        } else {
            db.update(TABLE, ContentValues().apply { put("failCount", bean.failCount + 1) },
                "requestId = ?", arrayOf(requestId.toString()))
        }
    }
}
