/*
 * Records per user when reminders and bubbles were last shown, and decides whether each should
 * appear again. Values are stored as timestamps, yyyyMMdd strings or flags through ZcPreferences.
 * Each needShow check reads what its paired save, close or mark method writes. A missing value
 * reads as 0, an empty string or true.
 */
package com.melberix.zhongcao.util

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object ZcCacheUtil {
    /**
     * 标记已为用户弹窗提示有新的更新
     */
    fun saveFeedsUpdateRemindTime() {
        ZcPreferences.putLong("sp_key_feeds_update_remind_time", System.currentTimeMillis())
    }

    fun needShowFeedsUpdateRemind(): Boolean {
        val lastTime = ZcPreferences.getLong("sp_key_feeds_update_remind_time", 0L)
        // True unless the remind was saved on the current local calendar day; the default 0 always
        // counts as an earlier day.
        return !DateUtils.isToday(lastTime)
    }

    /**
     * 保存热点弹窗提示时间
     */
    fun saveHotspotNotificationTime() {
        ZcPreferences.putLong("sp_key_hotspot_notification_time", System.currentTimeMillis())
    }

    fun needShowHotspotNotification(diffDay: Int): Boolean {
        val lastTime = ZcPreferences.getLong("sp_key_hotspot_notification_time", 0L)
        val diff = System.currentTimeMillis() - lastTime
        // Counts whole elapsed 24-hour periods, truncated: a save 47 hours ago counts as 1, so
        // diffDay 2 gives false.
        val diffDays = diff / (1000 * 60 * 60 * 24)
        return diffDays >= diffDay
    }

    fun closeUnLoginRemind() {
        ZcPreferences.putString("sp_key_not_login_content", currentDate())
    }

    fun needShowUnLoginRemind(): Boolean {
        val last = ZcPreferences.getString("sp_key_not_login_content", "")
        // Compares yyyyMMdd strings, so a closed remind returns on the next calendar day.
        return last != currentDate()
    }

    /**
     * 是否要显示“积分可兑换盛意”气泡
     */
    fun needShowExchangeBubble(): Boolean {
        return ZcPreferences.getBoolean("spKeyShowExchangeBubble", true)
    }

    /**
     * 标记已经为用户展示过了“积分可兑换盛意”这个气泡
     */
    fun markExchangeBubbleShowed() {
        ZcPreferences.putBoolean("spKeyShowExchangeBubble", false)
    }

    /**
     * 是否要显示“领取猫腔补卡”气泡
     */
    fun needShowBcmBubble(): Boolean {
        val lastShowedBubbleStamp =
            ZcPreferences.getLong("spKeyBcmBubbleShowedAt", 0)

        return runCatching {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Formatting and reparsing yields local midnight of each day, so diffDays counts
            // calendar days. For example, a bubble shown at 23:00 and checked three days later at
            // 00:01 gives 3 and true. A parse failure yields false.
            val today = dateFormat.parse(dateFormat.format(Date()))
            val shownDay = dateFormat.parse(
                dateFormat.format(
                    Date(lastShowedBubbleStamp)
                )
            )
            val diffDays = TimeUnit.MILLISECONDS.toDays(today.time - shownDay.time)

            // 上次气泡显示时间距离现在已满3天，就再显示气泡
            diffDays >= 3
        }.getOrDefault(false)
    }

    /**
     * 标记已为用户显示“领取猫腔补卡”这个气泡
     */
    fun markBcmBubbleShowedAtNow() {
        ZcPreferences.putLong(
            "spKeyBcmBubbleShowedAt",
            System.currentTimeMillis()
        )
    }
}
