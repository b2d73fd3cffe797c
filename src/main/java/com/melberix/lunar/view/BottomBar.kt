/*
 * A four-tab bottom navigation bar built entirely in code. Each BottomItem routes its touches to
 * onTouch, which highlights the touched item and feeds the event to a GestureDetector. The
 * detector reports the tab index on each press and on a double tap. oldView and curView hold the
 * selection state that both touch handling and changeUIAtIndex update. Selecting a tab through
 * changeUIAtIndex changes only the highlight and fires neither callback.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import com.melberix.lunarb2c.R

class BottomBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    /**
     * oldView is the item currently highlighted. curView is the last BottomItem touched or
     * selected, and its child index is what the callbacks receive.
     */
    private var oldView: BottomItem? = null
    private var curView: BottomItem? = null

    //按下底部按钮时的回调
    private var mCallBack: ((Int) -> Unit)? = null

    //双击底部按钮的回调
    private var mDoubleTapCallback: ((Int) -> Unit)? = null

    init {
        this.orientation = HORIZONTAL
        //文本和图标的布局方式
        val params = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)

        // The order in which items are added fixes their indexes: home is 0, course 1, expand 2
        // and mine 3.
        BottomItem(context).apply {
            this.setTitle(this.resources.getString(R.string.tab_home))
            this.setGrayIcon(R.drawable.ic_tab_home)
            this.setLottiePath("lottie/shouye.json")
            this.layoutParams = params
            this.setOnTouchListener(this@BottomBar)
            this.setItemId(R.id.bottom_bar_id_home)
        }.let { addView(it) }

        BottomItem(context).apply {
            this.setTitle(this.resources.getString(R.string.tab_course_str))
            this.setGrayIcon(R.drawable.ic_tab_course)
            this.setLottiePath("lottie/kecheng.json")
            this.layoutParams = params
            this.setOnTouchListener(this@BottomBar)
            this.setItemId(R.id.bottom_bar_id_course)
        }.let { addView(it) }

        BottomItem(context).apply {
            this.setTitle(this.resources.getString(R.string.tab_expand))
            this.setGrayIcon(R.drawable.ic_tab_expand)
            this.setLottiePath("lottie/tuozhan.json")
            this.layoutParams = params
            this.setOnTouchListener(this@BottomBar)
            this.setItemId(R.id.bottom_bar_id_expand)
        }.let { addView(it) }

        BottomItem(context).apply {
            this.setTitle(this.resources.getString(R.string.tab_mine))
            this.setGrayIcon(R.drawable.ic_tab_mine)
            this.setLottiePath("lottie/my_bar.json")
            this.layoutParams = params
            this.setOnTouchListener(this@BottomBar)
            this.setItemId(R.id.bottom_bar_id_mine)
        }.let { addView(it) }

    }

    //设置按下底部按钮时的回调
    fun waiteChange(callBack: ((Int) -> Unit)?) {
        this.mCallBack = callBack
    }

    //双击底部按钮的回调
    fun doubleTap(doubleTapCallback: ((Int) -> Unit)?) {
        this.mDoubleTapCallback = doubleTapCallback
    }

    //改变UI
    fun changeUIAtIndex(index: Int) {
        // post queues the change on the view's message queue. An out-of-range index makes
        // getChildAt return null, which showCurrentAnim ignores.
        this.post {
            showCurrentAnim(this.getChildAt(index))
        }
    }

    /**
     * If the view is already highlighted, nothing changes. Otherwise the old item is unchosen
     * first and then the new one is chosen; for example, going from tab 2 to tab 0 unchooses the
     * expand item, then chooses home and stores it in oldView.
     */
    private fun showCurrentAnim(view: View?) {
        if (view != null) {
            var isBottomItem = false
            if (view is BottomItem) {
                isBottomItem = true
                curView = view
            }
            if (view != oldView) {
                oldView?.unChooseItem()
                if (isBottomItem) {
                    oldView = (view as BottomItem)
                    oldView?.chooseItem()
                }
            }
        }
    }

    /**
     * Returning true consumes every event, so the items' own click handling never runs. Move and
     * up events reach showCurrentAnim as well, but they hit the same-view branch and do nothing.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        showCurrentAnim(v)
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * This property is initialized after init has run, but it is only read in onTouch, which
     * cannot be called before construction has finished.
     */
    private val gestureDetector: GestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            // This fires on every press, including both presses of a double tap, so the change
            // callback can run twice before the double-tap callback. If curView is null,
            // indexOfChild returns -1.
            override fun onDown(e: MotionEvent): Boolean {
                mCallBack?.invoke(this@BottomBar.indexOfChild(curView))
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                mDoubleTapCallback?.invoke(this@BottomBar.indexOfChild(curView))
                return false
            }
        })
}
