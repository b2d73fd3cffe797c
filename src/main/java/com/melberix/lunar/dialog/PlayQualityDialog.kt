/*
 * Shows video quality choices in a popup attached to an anchor view and placed above it, one text
 * row per VideoQualityBean. The rows are built in onCreate and rebuilt by updateQualityList. The
 * row whose simpleText equals selectedQualityStr is marked as selected. Tapping a row passes its
 * bean to onQualitySelected and then dismisses the popup. Pad devices get a different layout,
 * larger text and more padding.
 */
package com.melberix.lunar.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.melberix.cv.popup.core.AttachPopupView
import com.melberix.lunar.bean.course.VideoQualityBean
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeLinearLayout
import com.melberix.utils.util.isPadDevice
import com.lxj.xpopup.util.XPopupUtils

@SuppressLint("ViewConstructor")
class PlayQualityDialog(
    context: Context,
    var qualityList: ArrayList<VideoQualityBean>?,
    var selectedQualityStr: String?,
    private val onQualitySelected: (select: VideoQualityBean) -> Unit
) : AttachPopupView(context) {

    /**
     * onCreate sets this before building any rows, and createTextView reads it to choose sizes; it
     * stays false until then.
     */
    private var isPad = false

    override fun getImplLayoutId(): Int {
        return if (isPadDevice(context)) R.layout.layout_play_quality_dialog_pad else R.layout.layout_play_quality_dialog
    }

    private var ll_quality_dialog: CvShapeLinearLayout? = null

    /**
     * Tells the attach popup to open above its target view.
     */
    override fun isShowUpToTarget(): Boolean {
        return true
    }

    override fun onCreate() {
        super.onCreate()
        isPad = isPadDevice(context)
        // The container must be found before initData runs, because every container call there is
        // skipped while it is null.
        ll_quality_dialog = findViewById(R.id.ll_quality_dialog)
        initData()
    }

    var localTranslationX = 0f
    var localTranslationY = 0f
    var maxY = XPopupUtils.getAppHeight(context).toFloat()
    var overflow = XPopupUtils.dp2px(context, 10f)
    var centerY = 0f

    fun updateQualityList(selectedQualityStr: String?, list: ArrayList<VideoQualityBean>?) {
        this.qualityList = list
        this.selectedQualityStr = selectedQualityStr
        initData()
    }

    fun initData() {
        // Clearing first makes each call replace the rows instead of adding to them; a null list
        // leaves the container empty.
        ll_quality_dialog?.removeAllViews()
        qualityList?.forEach {
            val textView = createTextView(it.text)
            // Selection is matched on simpleText while the row displays text. With a null
            // selectedQualityStr, a row is selected only if its bean's simpleText is also null.
            textView.isSelected = it.simpleText == selectedQualityStr
            // The listener captures this row's bean, so the callback receives the tapped choice
            // before the popup closes.
            textView.setOnClickListener { _ ->
                onQualitySelected.invoke(it)
                dismiss()
            }
            ll_quality_dialog?.addView(
                textView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    fun createTextView(text: String?): TextView {
        return TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            val textSize =
                if (isPad) dimen(com.melberix.live.R.dimen.pad_dp_16) else dimen(com.melberix.live.R.dimen.dp_14)
            // The value from dimen is applied as raw pixels through COMPLEX_UNIT_PX.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            val padding = if (isPad) dimen(com.melberix.live.R.dimen.pad_dp_8) else dimen(com.melberix.live.R.dimen.dp_7)
            this.setPadding(0, padding, 0, padding)
            // This color state list replaces the plain white set above, so the row's color follows
            // its isSelected state.
            setTextColor(ContextCompat.getColorStateList(getContext(), R.color.video_quality_text_color))
            gravity = Gravity.CENTER
        }
    }

}
