/*
 * Bottom sheet that lists courses through a Tangram engine bound to its RecyclerView, with the
 * item and divider cell types registered in onCreate. Clicks go to an SsSelectorItemClickSupport
 * built from the listener. updateData feeds a JSON array to the engine, so it only has an effect
 * once onCreate has run, and onDestroy releases the engine.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.sourcespace.cell.SsSelectorItemCell
import com.melberix.lunar.sourcespace.support.SsSelectorItemClickSupport
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.BottomPopupView
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.TangramEngine

import org.json.JSONArray

class SsSelectorPopup(context: Context) : BottomPopupView(context) {

    interface ICourseSelectListener {
        /**
         * 选择课程
         * @param courseId Long
         */
        fun onSelected(courseId:Long) {}
    }

    var iCourseSelectListener: ICourseSelectListener? = null
    private var ssSelectorClose:ImageView? = null
    private var ssSelectorTitle:FontTextView? = null
    private var ssSelectorContent: RecyclerView? = null

    private var mEngine: TangramEngine? = null

    override fun onCreate() {
        super.onCreate()


        ssSelectorClose = findViewById(R.id.ssSelectPopupClose)
        ssSelectorTitle = findViewById(R.id.ssSelectPopupTitle)
        ssSelectorContent = findViewById(R.id.ssSelectPopupContent)

        ssSelectorClose?.click {
            dismiss()
        }

        val builder = TangramBuilder.newInnerBuilder(getContext())
        // 添加 支持一级课程ITEM
        builder.registerCell("typeSelectorItem", SsSelectorItemCell::class.java, SsSelectorItemView::class.java)

        // 添加 分割线
        builder.registerCell("typeSelectorLine", SsSelectorLineView::class.java)
        mEngine = builder.build()
        // The listener's current value is handed over here, so iCourseSelectListener must be
        // assigned before onCreate; a listener set later never reaches the click support.
        mEngine?.addSimpleClickSupport(SsSelectorItemClickSupport(iCourseSelectListener))

        ssSelectorContent?.apply {
            mEngine?.bindView(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mEngine?.destroy()
    }

    /**
     * A null array is ignored and leaves the current list shown; before onCreate the engine is
     * null and the call does nothing.
     */
    fun updateData(data: JSONArray?) {
        if (data != null) {
            mEngine?.setData(data)
        }

    }

    override fun getImplLayoutId(): Int = R.layout.ss_selector_popup
}
