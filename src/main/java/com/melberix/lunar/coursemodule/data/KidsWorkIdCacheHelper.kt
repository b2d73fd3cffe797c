/*
 * Process-wide map from step index to work id, shared by every caller until clearData empties it.
 * Indices never stored read as 0L.
 */
package com.melberix.lunar.coursemodule.data

object KidsWorkIdCacheHelper {

    private val cacheMap by lazy { mutableMapOf<Int, Long>() }

    fun putCacheData(stepIndex: Int, workId: Long) {
        cacheMap[stepIndex] = workId
    }


    /**
     * A stored value can never be null, so 0L is returned only for a missing index.
     */
    fun getCacheWordId(stepIndex: Int): Long {

         return if (cacheMap.containsKey(stepIndex)) {
             cacheMap[stepIndex]?:0L
         } else 0L

    }

    fun clearData() {
        cacheMap.clear()
    }
}
