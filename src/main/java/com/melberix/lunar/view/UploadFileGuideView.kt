package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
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
}
