/*
 * Stores and loads RealRobotDB records through RobotDao by serializing each record to JSON in the
 * jsonContent column, next to its key fields and bcmPath. Reads parse that JSON back, so a missing
 * row, null content or unparsable JSON all give null.
 */
package com.melberix.lunar.download.resourcedb.robot

import com.blankj.utilcode.util.GsonUtils
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.google.gson.Gson

object RobotDaoHelper {
    private val robotDao: RobotDao by lazy {
        ResourceDatabase.getInstance().robotDao()
    }

    private val gson: Gson by lazy {
        GsonUtil.getInstance()
    }

    /**
     * sucaiId defaults to 0 and userId to the current user from MelbeRixHelper.
     */
    fun queryRobotByID(
        sucaiId: Long? = 0,
        courseId: Long?,
        userId: Long? = MelbeRixHelper.userId
    ):
            RealRobotDB? {
        // Any parse exception is swallowed by runCatching and yields null, the same as a missing
        // row.
        val toDB = robotDao.queryRobotBySucaiIDAndCourseId(sucaiId, courseId, userId)?.jsonContent?.let {
            runCatching {
                gson.fromJson(it, RealRobotDB::class.java)
            }.getOrNull()
        }

        return toDB
    }

    @JvmStatic
    fun queryRobotByPath(path: String? = "0", userId: Long? = MelbeRixHelper.userId): RealRobotDB? {
        return robotDao.queryRobotByPath(path, userId)?.jsonContent?.let {
            runCatching {
                gson.fromJson(it, RealRobotDB::class.java)
            }.getOrNull()
        }
    }

    @JvmStatic
    fun insertAll(robotDB: RealRobotDB) {
        // If serialization throws, convertJson returns null and nothing is inserted; otherwise a
        // row with the same key is replaced.
        convertJson(robotDB)?.let {
            robotDao.insertAll(
                RobotDB().apply {
                    sucaiId = robotDB.sucaiId
                    userId = robotDB.userId
                    bcmPath = robotDB.bcmPath
                    courseId = robotDB.courseId
                    jsonContent = it
                }
            )
        }
    }

    private fun convertJson(db: RealRobotDB?): String? = try {
        db?.let { GsonUtils.toJson(it) }
    } catch (e: Exception) {
        null
    }
}
