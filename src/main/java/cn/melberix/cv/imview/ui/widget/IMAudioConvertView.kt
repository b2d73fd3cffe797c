/*
 * Shows the speech-to-text result of a voice message. setConvertState maps each ConvertStatus to a
 * fixed prompt or to the converted text, and the view is gone only while the status is
 * UNCONVERTED.
 */
package cn.melberix.cv.imview.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.melberix.cv.imview.entity.ConvertStatus

/**
 * 语音转文字的结果气泡，未转换时不显示
 */
class IMAudioConvertView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setConvertState(status: ConvertStatus, convertTxt: String?) {
        text = when (status) {
            ConvertStatus.CONVERTING -> "转换中..."
            // A null convertTxt leaves the view visible but empty.
            ConvertStatus.CONVERT_SUCCESS -> convertTxt
            ConvertStatus.CONVERT_EMPTY -> "未识别到文字"
            ConvertStatus.CONVERT_ERROR -> "转换失败"
            ConvertStatus.UNCONVERTED -> ""
        }
        visibility = if (status == ConvertStatus.UNCONVERTED) View.GONE else View.VISIBLE
    }
}
