package com.melberix.lunar.view.horizontalrefreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 横向拉动刷新：内容（第一个子视图）滑到尽头后继续拖动，露出左/右刷新头，拖过头的宽度松手即回调刷新，随后回弹
 */
class HorizontalRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface RefreshCallBack {
        fun onLeftRefreshing()
        fun onRightRefreshing()
    }

    /** 是否允许向右拉出右侧头 */
    @set:JvmName("changeCanScrollRight")
    var canScrollRight = false

    private val headers = arrayOfNulls<RefreshHeader>(2)
    private val headerViews = arrayOfNulls<View>(2)
    private var callback: RefreshCallBack? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var dragIndex = -1
    private var readyToRelease = false

    fun setCanScrollRight(canScrollRight: Boolean) {
        this.canScrollRight = canScrollRight
    }

    fun hasRightHead() = headers[END] != null

    fun setRefreshCallback(callback: RefreshCallBack?) {
        this.callback = callback
    }

    /** index 0 放在内容左侧，1 放在内容右侧；头在拖出前藏在边缘之外 */
    fun setRefreshHeader(header: RefreshHeader, index: Int) {
        val view = header.getView(this)
        val lp = generateLayoutParams(view.layoutParams ?: generateDefaultLayoutParams()) as LayoutParams
        lp.gravity = (if (index == START) Gravity.START else Gravity.END) or Gravity.CENTER_VERTICAL
        headerViews[index]?.let { removeView(it) }
        addView(view, lp)
        headers[index] = header
        headerViews[index] = view
        view.post { resetHeader(index) }
    }

    private fun content(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !in headerViews }

    private fun resetHeader(index: Int) {
        val view = headerViews[index] ?: return
        view.translationX = if (index == START) -view.width.toFloat() else view.width.toFloat()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (abs(dx) > touchSlop) {
                    val content = content() ?: return false
                    // A left pull past the end of the content shows the right header, and the reverse.
                    dragIndex = when {
                        dx < 0 && canScrollRight && headers[END] != null && !content.canScrollHorizontally(1) -> END
                        dx > 0 && headers[START] != null && !content.canScrollHorizontally(-1) -> START
                        else -> -1
                    }
                    if (dragIndex != -1) {
                        downX = ev.x
                        readyToRelease = false
                        headers[dragIndex]?.onStart(dragIndex, headerViews[dragIndex]!!)
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val index = dragIndex
        val header = headers.getOrNull(index) ?: return super.onTouchEvent(event)
        val view = headerViews[index]!!
        val max = view.width.toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Half the finger distance, kept on the header's side and within twice its width.
                val offset = ((event.x - downX) / 2).let { if (index == END) it.coerceIn(-2 * max, 0f) else it.coerceIn(0f, 2 * max) }
                content()?.translationX = offset
                view.translationX = (if (index == END) max else -max) + offset
                header.onDragging(abs(offset), max, view)
                if (!readyToRelease && abs(offset) >= max) {
                    readyToRelease = true
                    header.onReadyToRelease(view)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (readyToRelease && event.actionMasked == MotionEvent.ACTION_UP) {
                    header.onRefreshing(view)
                    if (index == END) callback?.onRightRefreshing() else callback?.onLeftRefreshing()
                }
                content()?.animate()?.translationX(0f)?.start()
                view.animate().translationX(if (index == END) max else -max).start()
                dragIndex = -1
                readyToRelease = false
            }
        }
        return true
    }

    private companion object {
        const val START = 0
        const val END = 1
    }
}
