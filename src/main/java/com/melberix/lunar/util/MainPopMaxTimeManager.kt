/*
 * Keeps a remaining-count string for each home-page popup key, in a separate SPUtil store for each
 * user. savePopMaxTimeRecord sets the budget, updatePopMaxTimeRecord spends one, and the two
 * checks read it back. A value of -1, stored when times is 0, is treated like a missing record and
 * never reaches the limit. Example: saving 3 and then calling update three times leaves 0, at
 * which point isShowMaxTimesCondition turns true.
 */
package com.melberix.lunar.util

import com.prinetia.xzz.utils.SPUtil

/**
 * 首页弹窗最大显示次数管理工具类
 */
object MainPopMaxTimeManager {

    @JvmStatic
    private fun sp(): SPUtil {
        // The file name includes the user id, so each account has its own counts.
        return SPUtil.getInstance("mainPopMaxTimesRecord_${MelbeRixHelper.userId}")
    }

    /**
     *  @param  key  缓存的key
     *  @param  times  最大显示次数
     */
    @JvmStatic
    fun savePopMaxTimeRecord(key: String, times: Int) {
        val sourceKey = generateKey(key)
        sp().put(sourceKey, (if (times == 0) -1 else times).toString())
    }

    @JvmStatic
    fun updatePopMaxTimeRecord(key: String) {
        val s = generateKey(key)
        val originTime = sp().getString(s)
        if (originTime.isNotEmpty()) {
            // Stops at 0. A stored -1 would become -2, so it is left as it is. A non-numeric
            // stored string makes toInt throw.
            val newTime = originTime.toInt() - 1
            if (newTime < 0)
                return
            else
                sp().put(s, newTime.toString())
        }
    }

    @JvmStatic
    fun isNeedCreateRecord(key: String): Boolean {
        val sourceKey = generateKey(key)
        val originTime = sp().getString(sourceKey)
        return originTime.isEmpty() || originTime.toInt() == -1
    }

    @JvmStatic
    fun isShowMaxTimesCondition(key: String): Boolean {
        val sourceKey = generateKey(key)
        val originTime = sp().getString(sourceKey)
        if (originTime.isEmpty())
            return false
        else {
            if (originTime.toInt() == -1) {
                return false
            }
            // True once the remaining count has been used down to 0 or below.
            return originTime.toInt() <= 0
        }
    }

    @JvmStatic
    private fun generateKey(key: String): String {
        return "mainPop_" + key
    }

}
