/*
 * Keeps a per-user on/off flag for the new course page: a network fetch persists it in SPUtil
 * storage under a userId-based key, and isShowNewCourse reads it through a volatile memory cache.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.util.MelbeRixHelper
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import io.reactivex.schedulers.Schedulers

/**
 * 新课程页面管理器（灰度开关）。
 *
 * - 灰度值按 userId 写入 SP（`start_gray_new_course_page_$userId`）。
 * - 内存值只在尚未初始化或用户变更时写入。
 */
object NewCourseManager {

    /** 当前会话的内存值 */
    @Volatile
    private var cachedShowNewCourse: Boolean? = null

    /** 从 SP 读取时快照的 userId。 */
    @Volatile
    private var snapshotUserId: Long? = null

    fun spKey(userId: Long) = "start_gray_new_course_page_$userId"

    /**
     * 拉取灰度信息，成功后按发起请求时的 userId 写入 SP，并在内存未初始化时更新内存。
     */
    @JvmStatic
    fun fetchStartGrayInfo() {
        // userId is captured before the request so the result is stored under the requester's key
        // even if the user changes before the response arrives.
        val currentUserId = MelbeRixHelper.userId
        RetrofitManager.get()
            .httpDnsCreate(CommonService::class.java)
            .getStartGrayInfoV2()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { response ->
                    if (!response.isSuccessful) return@subscribe
                    // A missing body, grayInfo or newCoursePage counts as false and is still
                    // persisted.
                    val value = response.body()
                        ?.grayInfo
                        ?.newCoursePage == true
                    persistAndMaybeUpdateCache(value, currentUserId)
                },
                { /* 拉取失败：保持内存和 sp 不变 */ }
            )
    }

    /**
     * 当前用户是否开启新课程页面。
     *
     * 内存未初始化或用户变更时，用当前用户的 SP key 读取一次并缓存。
     * 返回 `true` 才表示开启新课程页面。
     */
    @JvmStatic
    val isShowNewCourse: Boolean
        get() {
            val userId = MelbeRixHelper.userId
            // A user switch reloads from the new user's key instead of returning the previous
            // user's value.
            if (cachedShowNewCourse == null || snapshotUserId != userId) {
                snapshotUserId = userId
                cachedShowNewCourse = SPUtil.getInstance(SPUtil.NAME_COURSE)
                    .getBoolean(spKey(userId), false)
            }
            return cachedShowNewCourse == true
        }

    /** 解析成功后的内部收口：先写 SP，内存未初始化时再写入内存。 */
    fun persistAndMaybeUpdateCache(value: Boolean, userId: Long) {
        SPUtil.getInstance(SPUtil.NAME_COURSE).put(spKey(userId), value)
        // Once set, the cache is not overwritten here, so a fetched value reaches memory only
        // after the getter reloads on a user change.
        if (cachedShowNewCourse == null) {
            cachedShowNewCourse = value
        }
    }
}
