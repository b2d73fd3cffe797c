/*
 * Binds an outgoing text chat row: it toggles a loading view and the content text by status, and
 * can show a send-time label. convert calls convertFormatTimeString, which picks a format by
 * comparing the message time with now. That method calls getTimeString for each pattern.
 */
package com.melberix.lunar.adapter

import android.util.Log
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.bean.AIChatHistoryResponse
import com.melberix.lunar.bean.AIChatStatus
import com.melberix.lunarb2c.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * ai-chat-text-request item provider
 */
class AIChatTxtRequestProvider : BaseItemProvider<AIChatHistoryResponse.AIChatItem>() {

    override val itemViewType: Int = AIChatHistoryResponse.AIChatItem.ChatType.CHAT_TXT_REQUEST.value

    override val layoutId: Int = R.layout.item_ai_chat_txt_request

    override fun convert(helper: BaseViewHolder, item: AIChatHistoryResponse.AIChatItem) {
        // setGone hides the view when the condition is true, so the loading view shows only for
        // LOADING and the text only for SUCCESS; any other status shows neither.
        helper.setGone(R.id.lt_loading, item.status != AIChatStatus.LOADING)
        helper.setGone(R.id.tv_chat_content, item.status != AIChatStatus.SUCCESS)
        helper.setText(R.id.tv_chat_content, item.content ?: "")

        helper.setVisible(R.id.tv_chat_time, item.isNeedShowSendTime)
        if (item.isNeedShowSendTime) {
            // sendTime is treated as seconds and scaled to milliseconds; a null sendTime becomes
            // 0, the epoch, which normally lands in the different-year branch.
            helper.setText(
                R.id.tv_chat_time,
                convertFormatTimeString((item.sendTime ?: 0L) * 1000, System.currentTimeMillis())
            )
        }
    }

    private fun convertFormatTimeString(time: Long, now: Long): String {
        var timeStr = ""
        try {
            //当前时间
            val todayTimeOfCalender = GregorianCalendar().apply {
                timeInMillis = now
            }
            val nowYear = todayTimeOfCalender.get(GregorianCalendar.YEAR)
            val nowMonth = todayTimeOfCalender.get(GregorianCalendar.MONTH) + 1
            val nowDay = todayTimeOfCalender.get(GregorianCalendar.DAY_OF_MONTH)

            //消息时间
            val messageTimeCalender = GregorianCalendar().apply {
                timeInMillis = time
            }
            val year = messageTimeCalender.get(GregorianCalendar.YEAR)
            val month = messageTimeCalender.get(GregorianCalendar.MONTH) + 1
            val day = messageTimeCalender.get(GregorianCalendar.DAY_OF_MONTH)
            //同年
            if (nowYear == year) {
                val duration = todayTimeOfCalender.timeInMillis - messageTimeCalender.timeInMillis
                timeStr = if (nowMonth == month && nowDay == day) {
                    getTimeString(time, "HH:mm")
                } else if (duration / (1000 * 60 * 60) < 24 * 7) {
                    val weekOfLatin = arrayOf("星期日 ", "星期一 ", "星期二 ", "星期三 ", "星期四 ", "星期五 ", "星期六 ")
                    val hourStr = getTimeString(time, "HH:mm")
                    // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the
                    // seven-entry array from 0.
                    weekOfLatin[messageTimeCalender.get(GregorianCalendar.DAY_OF_WEEK) - 1] + hourStr
                } else {
                    getTimeString(time, "MM-dd")
                }
            } else {
                val dateFormat = "yy-MM-dd"
                timeStr = getTimeString(time, dateFormat)
            }
        } catch (e: Exception) {
            Log.e("TimeMessage", "计算出错：" + e.message + " 【NO】")
        }
        return timeStr
    }

    private fun getTimeString(time: Long, format: String): String {
        return try {
            SimpleDateFormat(format, Locale.getDefault()).format(Date(time))
        } catch (e: Exception) {
            ""
        }
    }
}
