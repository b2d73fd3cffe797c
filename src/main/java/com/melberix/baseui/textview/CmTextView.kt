/*
 * Text view that can take its typeface from an asset path and, by default, shortens text longer
 * than a set character count. The init block reads the font path, the limit and the truncation
 * flag from XML, and resolves the font through the shared TypefaceHelper cache. Every later
 * setText call then goes through the override, which applies the limit.
 */
package com.melberix.baseui.textview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.melberix.baseui.R

/**
 * 支持自定义字体和超长文本截断
 */
open class CmTextView @SuppressLint("CustomViewStyleable") @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    private var fontAssetsPath: String? = null
    var maxTextNum: Int = 0
    private var needSubString: Boolean = false
    init {
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.BaseUIFontTextView)
        if (ta.hasValue(R.styleable.BaseUIFontTextView_base_ui_fontAssetsPath)) {
            fontAssetsPath =
                ta.getString(R.styleable.BaseUIFontTextView_base_ui_fontAssetsPath)!!
        }
        fontAssetsPath?.let {
            typeface = TypefaceHelper.get(context, it)
        }
        maxTextNum = ta.getInt(R.styleable.BaseUIFontTextView_base_ui_maxTextNum, 0)
        needSubString =
            ta.getBoolean(R.styleable.BaseUIFontTextView_base_ui_needSubString, true)
        ta.recycle()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (needSubString) {
            var result = text?.toString() ?: ""
            // With maxTextNum 5, "abcdefg" keeps four characters plus three dots, giving
            // "abcd...". A limit of 0 turns the cut off.
            if (maxTextNum > 0 && result.length > maxTextNum) {
                result = result.substring(0, maxTextNum - 1) + "..."
            }
            super.setText(result, type)
        } else {
            super.setText(text, type);
        }
    }

    companion object

}
