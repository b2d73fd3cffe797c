// Working replacement of Android-PickerView (com.bigkoo.pickerview, not served): only the members the app calls.
// The wheels are the platform's NumberPicker, shown in a bottom dialog.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class PickerOptions(val context: Context) {
    var timeListener: OnTimeSelectListener? = null
    var optionsListener: OnOptionsSelectListener? = null
    var customListener: CustomListener? = null
    var layoutRes = 0
    var cancelText = "取消"
    var submitText = "确定"
    var cancelColor = Color.BLACK
    var submitColor = Color.BLACK
    var bgColor = Color.WHITE
    var titleBgColor = Color.WHITE
    var textColorOut = Color.GRAY
    var textColorCenter = Color.BLACK
    var centerBgColor = Color.TRANSPARENT
    var alphaGradient = false
    var lineSpacingMultiplier = 1.6f
    var itemVisibleCount = 7
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
}

/** A bottom dialog: a title bar (the custom layout, or cancel/submit texts) above a row of wheels. */
abstract class BasePickerView(protected val o: PickerOptions) {
    protected val wheels = LinearLayout(o.context).apply { gravity = Gravity.CENTER }
    private val dialog = Dialog(o.context)

    init {
        val root = LinearLayout(o.context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(o.bgColor) }
        if (o.layoutRes != 0) {
            val custom = LayoutInflater.from(o.context).inflate(o.layoutRes, root, false)
            o.customListener?.customLayout(custom)
            root.addView(custom)
        } else {
            val bar = LinearLayout(o.context).apply { setBackgroundColor(o.titleBgColor) }
            bar.addView(button(o.cancelText, o.cancelColor) { dismiss() }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            bar.addView(button(o.submitText, o.submitColor) { returnData(); dismiss() }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            root.addView(bar)
        }
        root.addView(wheels, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        dialog.setContentView(root)
        dialog.window?.setGravity(Gravity.BOTTOM)
    }

    private fun button(text: String, color: Int, click: () -> Unit) = TextView(o.context).apply {
        this.text = text; setTextColor(color); gravity = Gravity.CENTER; setPadding(0, 30, 0, 30)
        setOnClickListener { click() }
    }

    protected fun wheel(): NumberPicker = NumberPicker(o.context).apply {
        descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // The centre text colour only takes effect from API 29, where NumberPicker gained
        // setTextColor. On older devices it is ignored, whereas Android-PickerView applies it on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) setTextColor(o.textColorCenter)
        wheels.addView(this, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
    }

    protected fun NumberPicker.setItems(items: List<String>, keep: Int) {
        displayedValues = null
        minValue = 0
        maxValue = maxOf(items.size - 1, 0)
        displayedValues = if (items.isEmpty()) arrayOf("") else items.toTypedArray()
        value = keep.coerceIn(0, maxValue)
    }

    fun show() = dialog.show()
    fun dismiss() = dialog.dismiss()
    fun isShowing() = dialog.isShowing

    /** Hands the current selection to the listener. */
    abstract fun returnData()
}

/** Year, month and day wheels, limited to the range set, starting at the date set. */
class TimePickerView(o: PickerOptions) : BasePickerView(o) {
    private val start = o.startDate ?: Calendar.getInstance().apply { set(1900, 0, 1) }
    private val end = o.endDate ?: Calendar.getInstance().apply { set(2100, 11, 31) }
    private val year = wheel()
    private val month = wheel()
    private val day = wheel()

    init {
        year.minValue = start.get(Calendar.YEAR); year.maxValue = end.get(Calendar.YEAR)
        val d = (o.date ?: Calendar.getInstance()).clone() as Calendar
        if (d.before(start)) d.timeInMillis = start.timeInMillis
        if (d.after(end)) d.timeInMillis = end.timeInMillis
        year.value = d.get(Calendar.YEAR)
        refresh(d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH))
        year.setOnValueChangedListener { _, _, _ -> refresh(month.value, day.value) }
        month.setOnValueChangedListener { _, _, _ -> refresh(month.value, day.value) }
    }

    /** Keeps month and day inside the range and inside the chosen month. */
    private fun refresh(m: Int, d: Int) {
        val y = year.value
        val minM = if (y == start.get(Calendar.YEAR)) start.get(Calendar.MONTH) + 1 else 1
        val maxM = if (y == end.get(Calendar.YEAR)) end.get(Calendar.MONTH) + 1 else 12
        month.minValue = minM; month.maxValue = maxM; month.value = m.coerceIn(minM, maxM)
        val c = Calendar.getInstance().apply { clear(); set(y, month.value - 1, 1) }
        val minD = if (y == start.get(Calendar.YEAR) && month.value == minM) start.get(Calendar.DAY_OF_MONTH) else 1
        var maxD = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        if (y == end.get(Calendar.YEAR) && month.value == maxM) maxD = minOf(maxD, end.get(Calendar.DAY_OF_MONTH))
        day.minValue = minD; day.maxValue = maxD; day.value = d.coerceIn(minD, maxD)
    }

    override fun returnData() {
        val c = Calendar.getInstance().apply { clear(); set(year.value, month.value - 1, day.value) }
        // The listener gets null as its view argument, whereas Android-PickerView passes the view
        // that was clicked.
        o.timeListener?.onTimeSelect(c.time, null)
    }
}

/** Up to three linked wheels: the second lists the children of the first's choice, the third those of the second's. */
class OptionsPickerView<T>(o: PickerOptions) : BasePickerView(o) {
    private val w1 = wheel()
    private val w2 = wheel()
    private val w3 = wheel()
    private var l1: List<T> = emptyList()
    private var l2: List<List<T>>? = null
    private var l3: List<List<List<T>>>? = null

    init {
        w1.setOnValueChangedListener { _, _, _ -> link(0, 0) }
        w2.setOnValueChangedListener { _, _, _ -> link(w2.value, 0) }
    }

    fun setPicker(options1: List<T>, options2: List<List<T>>?, options3: List<List<List<T>>>?) {
        l1 = options1; l2 = options2; l3 = options3
        // Each label here is the item's toString(). Android-PickerView instead shows
        // getPickerViewText() for items that implement IPickerViewData; this stub does not check
        // for that interface.
        w1.setItems(options1.map { it.toString() }, 0)
        w2.visibility = if (options2 == null) View.GONE else View.VISIBLE
        w3.visibility = if (options3 == null) View.GONE else View.VISIBLE
        link(0, 0)
    }

    private fun link(i2: Int, i3: Int) {
        w2.setItems(l2?.getOrNull(w1.value).orEmpty().map { it.toString() }, i2)
        w3.setItems(l3?.getOrNull(w1.value)?.getOrNull(w2.value).orEmpty().map { it.toString() }, i3)
    }

    override fun returnData() {
        // As in TimePickerView, the view argument is null here, not the clicked view that
        // Android-PickerView passes.
        o.optionsListener?.onOptionsSelect(w1.value, w2.value, w3.value, null)
    }
}
