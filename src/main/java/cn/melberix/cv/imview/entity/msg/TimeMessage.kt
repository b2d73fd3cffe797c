/*
 * Produces a date separator label for a chat list. The stored timestamp is formatted against the
 * current real time on every getValue call, so the same object can give a different label later.
 * convertFormatTimeString picks a pattern by comparing calendar fields, and getTimeString renders
 * it in the device locale.
 */
package cn.melberix.cv.imview.entity.msg

import android.util.Log

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType

import com.melberix.im.utils.IMTimeHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID

class TimeMessage(private val time: Long) :
    Message(MessageType.TIME, UUID.randomUUID().toString(), null, null, null) {
    override fun getValue(): Any? {
        return convertFormatTimeString(time, IMTimeHelper.getRealTime())
    }

    /**
     * Both calendars use the default time zone. If anything throws, the error is logged and the
     * result stays an empty string.
     */
    private fun convertFormatTimeString(messageTime: Long, currentTime: Long): String {
        var timeString: String = ""
        try {
            var currYear: Int
            var currMonth: Int
            var currDay: Int

            var year: Int
            var month: Int
            var day: Int
            var week: Int

            val calendar = GregorianCalendar()
            calendar.timeInMillis = currentTime
            currYear = calendar.get(Calendar.YEAR)
            currMonth = calendar.get(Calendar.MONTH) + 1
            currDay = calendar.get(Calendar.DAY_OF_MONTH)

            val calendar2 = GregorianCalendar()
            calendar2.timeInMillis = messageTime
            year = calendar2.get(Calendar.YEAR)
            month = calendar2.get(Calendar.MONTH) + 1
            day = calendar2.get(Calendar.DAY_OF_MONTH)
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an
            // index from 0 to 6 into the weekday array, which starts with Sunday.
            week = calendar2.get(Calendar.DAY_OF_WEEK) - 1

            if ((currYear == year)) { //如果是今年
                //计算两个时间差几个小时
                val d1 = calendar.timeInMillis
                val d2 = calendar2.timeInMillis
                val diff = d1 - d2
                if (currMonth == month && currDay == day) { //如果是今天，显示示例：08:05
                    timeString = getTimeString(messageTime, "HH:mm")
                } else if (diff / (60 * 60 * 1000) < 24 * 7) { //七天内，则显示示例：星期一 08:05
                    val ss =
                        arrayOf("星期日 ", "星期一 ", "星期二 ", "星期三 ", "星期四 ", "星期五 ", "星期六 ")
                    val stringBuilder = StringBuilder()
                    val time1 = getTimeString(messageTime, "HH:mm")
                    stringBuilder.append(ss[week])
                    stringBuilder.append(time1)
                    timeString = stringBuilder.toString()
                } else {
                    timeString = getTimeString(messageTime, "MM-dd")
                }
            } else { //不是今年，显示示例：12-12-06
                timeString = getTimeString(messageTime, "yy-MM-dd")
            }
        } catch (e: Exception) {
            Log.e("TimeMessage", "计算出错：" + e.message + " 【NO】")
        }
        return timeString
    }

    /**
     * Failures give an empty string instead of propagating.
     */
    private fun getTimeString(time: Long, pattern: String): String {
        val result: String
        result = try {
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            val date = Date(time)
            simpleDateFormat.format(date)
        } catch (e: Exception) {
            ""
        }
        return result
    }

    override fun isSendMode(): Boolean? {
        return null
    }
}
