/*
 * Keeps an in-memory map from course id to the sub-work responses fetched for that course.
 * putCourseMaterialWork first empties the lists of the given courses, then appends the responses
 * grouped by their courseId. The getters look entries up by course id, and clear drops the map so
 * the next access builds a new one.
 */
package com.melberix.lunar.bean.course

import com.melberix.lunar.bean.CourseMaterialWorkResponse

/**
 * 简易缓存课程请求到的子作品信息
 */
object CourseMaterialWorkCache {

    @Volatile private var dataMap: HashMap<Long, CourseMaterialData>? = null

    private val hashMap: HashMap<Long, CourseMaterialData>
        get() {
            if (dataMap == null) {
                dataMap = HashMap()
            }
            return dataMap!!
        }

    private fun getMaterialData(courseId: Long?) = courseId?.let { hashMap[it] }

    /**
     * 写入 并清空原本就有的成员
     */
    @JvmStatic
    fun putCourseMaterialWork(courses: List<DynamicCourses?>?, responses: List<CourseMaterialWorkResponse>?) {
        // Only courses already in the map are emptied; entries stay and their list becomes null.
        // Other courses keep their responses.
        courses?.asSequence()?.filterNotNull()?.forEach { (it.courseId)?.let { hashMap[it] }?.apply { courseMaterialWork = null } }
        responses?.asSequence()?.filterNotNull()?.mapNotNull { response -> response.courseId?.let { it to response } }
            ?.forEach {
                // For example, two responses with courseId 7 in an empty cache create one entry
                // for 7 that holds both, in response order.
                val materialData = hashMap[it.first]
                val currentWork = materialData?.courseMaterialWork ?: mutableListOf<CourseMaterialWorkResponse>().apply {
                    if (materialData != null) {
                        materialData.courseMaterialWork = this
                    } else {
                        hashMap[it.first] = CourseMaterialData(this)
                    }
                }
                currentWork.add(it.second)
            }
    }

    @JvmStatic
    fun getCourseMaterialWork(key: Long?) = getMaterialData(key)?.courseMaterialWork

    /**
     * @param materialId 子作品的 Id
     */
    @JvmStatic
    fun getWorkId(courseId: Long?, materialId: Long?): Long =
        getMaterialData(courseId)?.courseMaterialWork?.firstOrNull { it.materialId == materialId }?.workId ?: 0L

    /**
     * Setting dataMap to null makes the hashMap getter create a new map lazily.
     */
    fun clear() {
        dataMap?.clear()
        dataMap = null
    }
}
