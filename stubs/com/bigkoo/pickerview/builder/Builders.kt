// Working replacement of Android-PickerView (com.bigkoo.pickerview, not served): only the members the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.PickerOptions
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

/** Collects the options of a date picker (year, month, day wheels). */
class TimePickerBuilder(context: Context?, listener: OnTimeSelectListener) {
    private val o = PickerOptions(context!!).apply { timeListener = listener }
    fun setCancelText(text: String) = apply { o.cancelText = text }
    fun setCancelColor(color: Int) = apply { o.cancelColor = color }
    fun setSubmitText(text: String) = apply { o.submitText = text }
    fun setSubmitColor(color: Int) = apply { o.submitColor = color }
    fun setBgColor(color: Int) = apply { o.bgColor = color }
    fun setTitleBgColor(color: Int) = apply { o.titleBgColor = color }
    /**
     * The outer text colour, alpha gradient, line spacing and visible item count are stored, but
     * no view in this stub reads them. Android-PickerView's wheels draw with these settings.
     */
    fun setTextColorOut(color: Int) = apply { o.textColorOut = color }
    fun setTextColorCenter(color: Int) = apply { o.textColorCenter = color }
    fun setCenterBgColor(color: Int) = apply { o.centerBgColor = color }
    fun isAlphaGradient(alpha: Boolean) = apply { o.alphaGradient = alpha }
    fun setLineSpacingMultiplier(m: Float) = apply { o.lineSpacingMultiplier = m }
    fun setItemVisibleCount(count: Int) = apply { o.itemVisibleCount = count }
    fun setDate(date: Calendar?) = apply { o.date = date }
    fun setRangDate(start: Calendar?, end: Calendar?) = apply { o.startDate = start; o.endDate = end }
    fun build() = TimePickerView(o)
}

/** Collects the options of a picker of up to three linked lists. */
class OptionsPickerBuilder(context: Context?, listener: OnOptionsSelectListener) {
    private val o = PickerOptions(context!!).apply { optionsListener = listener }
    fun setLayoutRes(res: Int, listener: CustomListener) = apply { o.layoutRes = res; o.customListener = listener }
    fun setBgColor(color: Int) = apply { o.bgColor = color }
    fun setTextColorOut(color: Int) = apply { o.textColorOut = color }
    fun setTextColorCenter(color: Int) = apply { o.textColorCenter = color }
    fun setCenterBgColor(color: Int) = apply { o.centerBgColor = color }
    fun isAlphaGradient(alpha: Boolean) = apply { o.alphaGradient = alpha }
    fun setLineSpacingMultiplier(m: Float) = apply { o.lineSpacingMultiplier = m }
    fun setItemVisibleCount(count: Int) = apply { o.itemVisibleCount = count }
    fun <T> build() = OptionsPickerView<T>(o)
}
