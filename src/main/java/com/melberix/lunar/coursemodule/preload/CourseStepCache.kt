/*
 * Keeps created course steps grouped by step type in a lazily created map, so a caller can find
 * cached steps of the same type. add and remove ignore null steps and steps without
 * currentStepData. add also skips a step already present in its type's list. release passes each
 * step to the action and then empties the map. size and getCacheList walk every list.
 */
package com.melberix.lunar.coursemodule.preload

import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.utils.log

internal class CourseStepCache : ICourseStepCache {

    private val stepMap by lazy { mutableMapOf<Int, MutableList<ICourseStep>>() }

    override fun add(step: ICourseStep?) {
        step ?: return
        val type = step.currentStepData?.type ?: return
        // A type's list is created the first time a step of that type is added.
        if (!stepMap.containsKey(type)) {
            stepMap[type] = mutableListOf()
        }
        stepMap[type]?.also { page ->
            if (page.contains(step).not()) page += step
        }
    }

    override fun remove(step: ICourseStep?) {
        step ?: return
        val type = step.currentStepData?.type ?: return
        if (stepMap.containsKey(type)) {
            stepMap[type]?.also { page ->
                if (page.contains(step)) page -= step
            }
        }
    }

    /**
     * A match needs the type's list to exist and be non-empty. A list emptied by remove still
     * reports not found. A null step calls neither callback.
     */
    override fun find(step: NormalDetailStep?, onFound: ((List<ICourseStep>) -> Unit)?, onNotFound: (() -> Unit)?) {
        step ?: return
        val type = step.type
        if (stepMap.containsKey(type)) {
            val result = stepMap[type]
            if (result != null && result.size > 0) {
                log("cacheFinder->find same-type steps in cache, result:$result")
                onFound?.invoke(result)
            } else {
                log("cacheFinder->can't find same-type in cache")
                onNotFound?.invoke()
            }
        } else {
            log("cacheFinder->can't find same-type in cache")
            onNotFound?.invoke()
        }
    }

    override fun release(action: ((ICourseStep) -> Unit)?) {
        stepMap.values.forEach { steps ->
            steps.iterator().run {
                while (hasNext()) {
                    val step = next()
                    action?.invoke(step)
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list. The action sees each step before it is removed.
                    remove()
                }
            }
        }
        stepMap.clear()
    }

    override val size: Int get() {
        var result = 0
        stepMap.forEach { result += it.value.size }
        return result
    }

    /**
     * Returns a new flat list, so changing it does not affect the map. The order follows the map's
     * iteration order by type.
     */
    override fun getCacheList(): MutableList<ICourseStep> {
        mutableListOf<ICourseStep>().also { result ->
            stepMap.forEach { result += it.value }
            return result
        }
    }
}
