/*
 * Measures elapsed time per key in one process-wide map. putStartTime stores a start timestamp,
 * and getDuration later returns whole seconds since then, removing the entry by default.
 */
package com.melberix.lunar.coursemodule.utils.reportdata

object TimeUtil {

    private val timeCache: HashMap<Any, Long> by lazy { hashMapOf() }

    //设置开始时间戳
    fun putStartTime(key: Any, time: Long = System.currentTimeMillis()) {
        timeCache[key] = time
    }

    //获取时间戳差值, 差值为毫秒,到这里处理成秒
    fun getDuration(key: Any, time: Long = System.currentTimeMillis(), clear: Boolean = true): Long {
        //看是否存在开始时间
        timeCache[key] ?: return 0
        // Integer division truncates, so 2500 ms gives 2 seconds. A key with no start time returns
        // 0 before reaching this line.
        val duration = (time - timeCache[key]!!) / 1000

        //执行完清空缓存
        if (clear) {
            timeCache.remove(key)
        }
        return duration
    }

}
