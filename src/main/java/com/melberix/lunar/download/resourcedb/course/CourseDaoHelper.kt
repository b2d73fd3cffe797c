/*
 * Caches StaticCourse objects as Gson JSON strings in the new_static_course table, and merges a
 * remote course into a cached one. The DAO is resolved lazily once. If the course-cache preference
 * is false the DAO is null, so every query returns null and every write does nothing.
 * Serialization failures also become null, and the write is then skipped.
 */
package com.melberix.lunar.download.resourcedb.course

import com.blankj.utilcode.util.GsonUtils
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.prinetia.xzz.utils.SPUtil
import kotlin.math.min

object CourseDaoHelper {

    /**
     * The preference is read only on first access, so changing it later has no effect for the rest
     * of the process.
     */
    val newStaticCoursesDao: NewStaticCoursesDao? by lazy {
        if (SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("KEY_COURSE_CACHE", true)) {
            ResourceDatabase.getInstance().newStaticCoursesDao()
        } else {
            null
        }
    }

    fun queryByCourseIdNew(courseId: Long) = newStaticCoursesDao?.queryByCourseId(courseId)?.let {
        convertStaticCourse(it)
    }

    fun deleteAll() {
        newStaticCoursesDao?.deleteAll()
    }

    fun insertAllNew(course: StaticCourse?) {
        convertJson(course)?.let {
            newStaticCoursesDao?.insertAll(NewCourseStaticDB(courseId = course?.courseId, jsonContent = it))
        }
    }

    fun insertAndDeleteInTransactionNew(course: StaticCourse?, id: Long?) {
        convertJson(course)?.let {
            newStaticCoursesDao?.insertAndDeleteInTransaction(it, id ?: 0)
        }
    }

    fun insertOrUpdateLiveCourseNew(course: StaticCourse?, isFirst: Boolean) {
        convertJson(course)?.let {
            newStaticCoursesDao?.insertOrUpdateLiveCourse(it, course?.courseId ?: 0, isFirst)
        }
    }

    /**
     * Parses both strings, swaps the local type-10 link for the remote one, then merges the
     * resource lists. Returns null if the local string cannot be parsed.
     */
    fun insertOrUpdateLiveCourseNew(remote: String, mlocal: String, isFirst: Boolean): String? {
        val local = convertStaticCourse(mlocal)
        val remoteCourse = convertStaticCourse(remote)
        // Removal runs before the add, so the freshly inserted remote type-10 link is not the one
        // removed.
        remove10Resource(local)
        add10Resource(local, remoteCourse)
        //合并资源列表
        val mlocalResources = local?.resourceList
        val remoteResources = remoteCourse?.resourceList
        if (remoteResources != null) {
            // Example: local [a,b] and remote [c] give [a,b,c] when isFirst is true, otherwise
            // [c]. If the remote list is null, the local resources stay as they were.
            if (!isFirst && mlocalResources != null) {
                mlocalResources.clear()
            }
            mlocalResources?.addAll(remoteResources)
        }
        return convertJson(local)
    }

    /** Removes the first link of type 10 from the local link list. */
    private fun remove10Resource(local: StaticCourse?) {
        val mlocalLinkList = local?.linkList
        if (mlocalLinkList != null) {
            mlocalLinkList.firstOrNull { it.type == 10 }?.apply {
                mlocalLinkList.remove(this)
            }
        }
    }

    /** Inserts the remote link of type 10 into the local link list at its sort position. */
    private fun add10Resource(local: StaticCourse?, remote: StaticCourse?) {
        val mlocalLinkList = local?.linkList
        if (remote != null && mlocalLinkList != null) {
            remote.linkList?.firstOrNull { it.type == 10 }?.apply {
                // Sort is treated as 1-based and capped at the list size. Sort 3 inserts at index
                // 2, while a null or too-large sort appends at the end.
                mlocalLinkList.add(
                    min(this.sort?.minus(1) ?: mlocalLinkList.size, mlocalLinkList.size),
                    this
                )
            }
        }
    }

    fun convertStaticCourse(s: String?): StaticCourse? {
        return try {
            // Malformed JSON or any other parse error yields null instead of throwing.
            return if (s != null) {
                GsonUtils.fromJson(s, StaticCourse::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            return null
        }
    }

    fun convertJson(course: StaticCourse?): String? {
        return try {
            return if (course != null) {
                GsonUtils.toJson(course)
            } else {
                null
            }
        } catch (e: Exception) {
            return null
        }
    }
}
