/*
 * Horizontal bar with up to four course tabs, then a spacer and a menu icon. All six child views
 * are built in the initializer, kept in tabList and added to this layout in that order. updateUI
 * later writes course names into the first four. The order in tabList matters: updateUI casts
 * indices 0 to 3 to FontTextView, so the four text tabs must stay first.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.melberix.cv.imview.R

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sourcespace.bean.Course
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.FontTextView

class SsTabView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr){

    val tabList = arrayListOf<View>()
    init {

        //文本、文本、文本、文本、空视图、菜单
        val tabView1 = FontTextView(context).apply {
            // Tabs one to four repeat the same background, text size, colour, padding, full-height
            // layout and end margin, so a change to one tab's style usually has to be copied to
            // the other three.
            background = drawable(com.melberix.lunarb2c.R.drawable.sp_04000000_17)
            gravity = Gravity.CENTER

            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_12).toFloat())
            setTextColor(Color.parseColor("#65000000"))
            setPadding(dimen(R.dimen.dp_17), dimen(com.melberix.lunarb2c.R.dimen.dp_10), dimen(R.dimen.dp_17), dimen(com.melberix.lunarb2c.R.dimen.dp_10))
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                marginEnd = dimen(R.dimen.dp_12)
            }
        }
        val tabView2 = FontTextView(context).apply {
            background = drawable(com.melberix.lunarb2c.R.drawable.sp_04000000_17)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_12).toFloat())
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#65000000"))
            setPadding(dimen(R.dimen.dp_17), dimen(com.melberix.lunarb2c.R.dimen.dp_10), dimen(R.dimen.dp_17), dimen(com.melberix.lunarb2c.R.dimen.dp_10))
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                marginEnd = dimen(R.dimen.dp_12)
            }
        }

        val tabView3 = FontTextView(context).apply {
            background = drawable(com.melberix.lunarb2c.R.drawable.sp_04000000_17)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_12).toFloat())

            setTextColor(Color.parseColor("#65000000"))
            setPadding(dimen(R.dimen.dp_17), dimen(com.melberix.lunarb2c.R.dimen.dp_10), dimen(R.dimen.dp_17), dimen(com.melberix.lunarb2c.R.dimen.dp_10))
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                marginEnd = dimen(R.dimen.dp_12)
            }
        }

        val tabView4 = FontTextView(context).apply {
            background = drawable(com.melberix.lunarb2c.R.drawable.sp_04000000_17)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_12).toFloat())
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#65000000"))
            setPadding(dimen(R.dimen.dp_17), dimen(com.melberix.lunarb2c.R.dimen.dp_10), dimen(R.dimen.dp_17), dimen(com.melberix.lunarb2c.R.dimen.dp_10))
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                marginEnd = dimen(R.dimen.dp_12)
            }
        }

        // With zero width and weight 1, this spacer takes all leftover width and pushes the menu
        // icon to the end of the row.
        val tabView5 = View(context).apply {
            layoutParams = LayoutParams(0, 0, 1f)
        }
        // The menu icon has a fixed square size from dp_30 on both sides and small top and bottom
        // margins, and is centred in neither direction by these params.
        val tabView6 = ImageView(context).apply {
            background = drawable(com.melberix.lunarb2c.R.drawable.source_space_tab_menu)
            layoutParams = LayoutParams(dimen(com.melberix.lunarb2c.R.dimen.dp_30), dimen(com.melberix.lunarb2c.R.dimen.dp_30)).apply {
                topMargin = dimen(R.dimen.dp_2)
                bottomMargin = dimen(R.dimen.dp_2)
            }
        }

        tabList.add(tabView1)
        tabList.add(tabView2)
        tabList.add(tabView3)
        tabList.add(tabView4)
        tabList.add(tabView5)
        tabList.add(tabView6)


        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        setPadding(dimen(R.dimen.dp_16), dimen(R.dimen.dp_36), dimen(R.dimen.dp_7), dimen(R.dimen.dp_12))

        // addView rejects a child that already has a parent, so any existing parent is removed
        // first; adding in list order makes tabList order the on-screen order.
        tabList.forEach {
            it.parent?.let { parent ->
                (parent as ViewGroup).removeView(it)
            }

            addView(it)
        }
    }


    /**
     * 更新二级课程列表
     * @param data List<Course>?
     */
    fun updateUI(data: List<Course>?) {


        // A null list only logs a debug message and leaves every tab as it was.
        data?.apply {
            // Only min(size, 4) tabs are written. With two courses, tabs 0 and 1 get names and
            // tabs 2 and 3 keep whatever text they had, while courses after the fourth are not
            // shown. An empty list changes nothing.
            for (i in 0 until if (this.size < 4) {this.size} else 4) {
                 (tabList[i] as FontTextView).text = this[i].courseName
            }
        } ?: kotlin.run {
            // 异常处理
            MLog.d("tempTAG", "空处理")
        }
        
    }
}
