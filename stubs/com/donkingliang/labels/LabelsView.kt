// Replacement (no registry serves the LabelsView library): a wrapping row of selectable text labels, multi-select,
// with the members the feedback dialog calls.
package com.donkingliang.labels

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

class LabelsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    fun interface OnLabelSelectChangeListener {
        fun onLabelSelectChange(label: TextView, data: Any?, isSelect: Boolean, position: Int)
    }

    private var listener: OnLabelSelectChangeListener? = null
    private val labelDatas = mutableListOf<Any?>()
    private val selected = sortedSetOf<Int>()
    private val gap = (8 * resources.displayMetrics.density).toInt()

    /** Positions of the selected labels, in order. */
    val selectLabels: List<Int> get() = selected.toList()

    /** Data of the selected labels, in position order. */
    val selectLabelDatas: List<Any?> get() = selected.map { labelDatas[it] }

    fun setOnLabelSelectChangeListener(l: OnLabelSelectChangeListener?) {
        listener = l
    }

    fun <T> setLabels(labels: List<T>?) {
        removeAllViews(); labelDatas.clear(); selected.clear()
        labels?.forEachIndexed { i, data ->
            labelDatas += data
            addView(TextView(context).apply {
                text = data.toString()
                setPadding(gap, gap / 2, gap, gap / 2)
                // Every click toggles selection here. The library's labels can be selected only
                // after setSelectType picks a select mode, because its default type is none.
                setOnClickListener {
                    isSelected = !isSelected
                    if (isSelected) selected += i else selected -= i
                    listener?.onLabelSelectChange(this, data, isSelected, i)
                }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0; var y = 0; var rowHeight = 0; var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (x > 0 && x + child.measuredWidth > maxWidth && maxWidth > 0) { x = 0; y += rowHeight + gap; rowHeight = 0 }
            x += child.measuredWidth + gap
            widest = maxOf(widest, x - gap)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        setMeasuredDimension(resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0; var y = 0; var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > maxWidth) { x = 0; y += rowHeight + gap; rowHeight = 0 }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
