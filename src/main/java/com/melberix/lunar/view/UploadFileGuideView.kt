package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewUploadFileGuideBinding

class UploadFileGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var binding: ViewUploadFileGuideBinding? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ViewUploadFileGuideBinding.inflate(layoutInflater, this, true)
    }

    /**
     * A null function leaves the button clickable but doing nothing.
     */
    fun setData(tip:String,btnText:String,function: (() -> Unit)?){
        binding?.apply {
            tvGuideTip.text = tip
            tvNextstep.text = btnText
            tvNextstep.click {
                function?.invoke()
            }
        }
    }

    /** 引导头（箭头）顶部在本控件内的 y 偏移；尚未布局时为 null */
    fun guideArrowTopOffsetY(): Int? = binding?.ivGuideHead?.let { topInThis(it) }

    /** 引导背景顶部在本控件内的 y 偏移；尚未布局时为 null */
    fun guideBgTopOffsetY(): Int? = binding?.ivGuideBg?.let { topInThis(it) }

    private fun topInThis(view: View): Int? {
        if (!view.isLaidOut || view.height == 0) return null
        var y = 0
        var current: View = view
        while (current !== this) {
            y += current.top
            current = current.parent as? View ?: return null
        }
        return y
    }
}
