/*
 * Room entity for one saved Python work, with companion helpers that build rows for the current
 * user. copyPythonDB starts from createNew and copies only the content fields, so a copy never
 * carries the source's workId, shareWorkId, needUpload flag or modification time.
 */
package com.melberix.lunar.download.resourcedb

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.melberix.lunar.bean.NoProguard
import com.melberix.lunar.util.MelbeRixHelper
import java.util.UUID

/**
 * 本地 Python 作品（python_resources 表，按 uuid 唯一）。workId 为空表示还没有上传到云端。
 */
@Entity(tableName = "python_resources")
class PythonDB : NoProguard {
    var sucaiId: Long = 0
    @PrimaryKey
    var uuid: String = ""
    var workId: String? = null
    var pythonFileUrl: String? = null
    var savedContent: String? = null
    var originContent: String? = null
    var title: String = ""
    var sucaiVersion: Long = 0
    /**
     * Milliseconds since the epoch, set by createNew from System.currentTimeMillis; list queries
     * sort on it, newest first.
     */
    var lastModifyTime: Long = 0
    var userId: Long = 0
    /** 1：本地有改动未上传 */
    var needUpload: Int = 0
    var shareWorkId: String? = null
    var materialsUrl: String? = null
    var materialsUrlTypeName: String? = null
    var runMode: Int = 0
    var addition: String? = null

    /** 列表首项“新建作品”占位，不入库 */
    @Ignore
    var isHeader: Boolean = false

    companion object {
        private const val DEFAULT_NAME = "未命名作品"

        /** 当前用户的新作品：新 uuid，修改时间为现在 */
        @JvmStatic
        fun createNew() = PythonDB().apply {
            uuid = UUID.randomUUID().toString()
            userId = MelbeRixHelper.userId
            title = DEFAULT_NAME
            lastModifyTime = System.currentTimeMillis()
        }

        /**
         * A null, empty or whitespace-only name falls back to the default title; any other name is
         * returned unchanged.
         */
        @JvmStatic
        fun getNewCreateName(name: String?) = if (name.isNullOrBlank()) DEFAULT_NAME else name

        /** 复制为一个新作品：内容相同，新 uuid，未上传 */
        @JvmStatic
        fun copyPythonDB(db: PythonDB) = createNew().also {
            it.sucaiId = db.sucaiId
            it.pythonFileUrl = db.pythonFileUrl
            it.savedContent = db.savedContent
            it.originContent = db.originContent
            it.title = db.title
            it.sucaiVersion = db.sucaiVersion
            it.materialsUrl = db.materialsUrl
            it.materialsUrlTypeName = db.materialsUrlTypeName
            it.runMode = db.runMode
            it.addition = db.addition
        }
    }
}
