/*
 * Declares a store of course steps that takes nullable steps to add or remove, reports lookups by
 * step detail through optional success and failure callbacks, and releases entries through a
 * per-step action.
 */
package com.melberix.lunar.coursemodule.preload

import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.ICourseStep

/**
 * Property form of getCacheList, so callers can read the cached steps as cacheList.
 */
val ICourseStepCache.cacheList: List<ICourseStep> get() = getCacheList()

interface ICourseStepCache {

    fun add(cacheStep: ICourseStep?)

    fun remove(cacheStep: ICourseStep?)

    fun find(
        cacheStep: NormalDetailStep?,
        onSuccess: ((List<ICourseStep>) -> Unit)?,
        onFailure: (() -> Unit)?
    )

    fun release(action: ((step: ICourseStep) -> Unit)?)

    val size: Int

    fun getCacheList(): List<ICourseStep>
}
