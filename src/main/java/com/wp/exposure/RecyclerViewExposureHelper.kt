/*
 * Tracks which tagged views in a RecyclerView are visible enough and reports each change.
 * recordExposureData walks the attached children, collects tagged views at or above the threshold
 * and diffs them against the stored list, firing leave events before enter events. List scrolls,
 * adapter onChanged, onScroll and onVisible all trigger it. onInvisible empties the list with
 * leave events and blocks rechecks until onVisible. When a lifecycle owner is given, pause and
 * resume call these two methods.
 */
package com.wp.exposure

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.wp.exposure.model.InExposureData

/**
 * RecyclerView 的曝光统计。item 视图（或其子视图）用 setTag(R.id.exposure_data, data) 绑定曝光数据，
 * 可见面积不少于 [exposureValidAreaPercent]% 时算进入曝光，低于时算离开曝光，每次变化回调一次。
 * 列表滚动、数据变化时自动检查；外层容器滚动时调用 [onScroll]；页面不可见/可见时调用 [onInvisible]/[onVisible]
 * （传入 lifecycleOwner 时随其 pause/resume 自动调用）。
 */
class RecyclerViewExposureHelper<T>(
    private val recyclerView: RecyclerView,
    private val exposureValidAreaPercent: Int,
    private val exposureStateChangeListener: IExposureStateChangeListener<T>,
    lifecycleOwner: LifecycleOwner?
) {
    /**
     * Membership tests on this list use InExposureData equality, which decides what counts as the
     * same exposure.
     */
    private val inExposureDataList = ArrayList<InExposureData<T>>()
    private var visible = true

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = recordExposureData()
        })
        // For data changes to be observed, the adapter must be set before this helper is built;
        // only onChanged triggers a recheck, not item-range notifications.
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Posted rather than run at once, because children have not been laid out again
                // when onChanged fires.
                recyclerView.post { recordExposureData() }
            }
        })
        lifecycleOwner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) onVisible() else if (event == Lifecycle.Event.ON_PAUSE) onInvisible()
        })
    }

    /** 外层容器滚动后调用，重新计算曝光。 */
    fun onScroll() = recordExposureData()

    fun onVisible() {
        visible = true
        recordExposureData()
    }

    /** 所有曝光中的数据都回调离开曝光，直到 [onVisible]。 */
    fun onInvisible() {
        visible = false
        // Copied and cleared before the callbacks, so a listener that calls back into the helper
        // does not disturb this loop.
        val left = ArrayList(inExposureDataList)
        inExposureDataList.clear()
        left.forEach { exposureStateChangeListener.onExposureStateChange(it.data, it.position, false) }
    }

    private fun recordExposureData() {
        // While invisible, nothing is recorded or reported.
        if (!visible) return
        val current = ArrayList<InExposureData<T>>()
        // Only attached children are checked, so items scrolled off screen and recycled count as
        // leaving.
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            // Children without an adapter position, such as ones being removed, are skipped and so
            // count as left.
            if (position != RecyclerView.NO_POSITION) collect(child, position, current)
        }
        // Leave events carry the position stored when the data entered, which may differ from the
        // item's current position.
        inExposureDataList.filter { it !in current }.forEach {
            inExposureDataList.remove(it)
            exposureStateChangeListener.onExposureStateChange(it.data, it.position, false)
        }
        // Data already in exposure does not fire again; for example, with a 50% threshold, an item
        // going from 60% to 80% visible stays silent.
        current.filter { it !in inExposureDataList }.forEach {
            inExposureDataList.add(it)
            exposureStateChangeListener.onExposureStateChange(it.data, it.position, true)
        }
    }

    /** 找带曝光数据的视图（不进入嵌套的 RecyclerView，它们有自己的 helper）。 */
    @Suppress("UNCHECKED_CAST")
    private fun collect(view: View, position: Int, out: MutableList<InExposureData<T>>) {
        // The first tagged view on a branch stops the descent, so tags nested inside a tagged view
        // are never seen.
        val data = view.getTag(R.id.exposure_data)
        if (data != null) {
            val percent = visibleAreaPercent(view)
            // The percent > 0 check keeps a threshold of 0 from counting views that are not on
            // screen at all.
            if (percent > 0 && percent >= exposureValidAreaPercent) out.add(InExposureData(data as T, position))
        } else if (view is ViewGroup && view !is RecyclerView) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i), position, out)
        }
    }

    private fun visibleAreaPercent(view: View): Int {
        val rect = Rect()
        // Hidden, zero-size or fully clipped views count as 0%.
        if (!view.isShown || view.width == 0 || view.height == 0 || !view.getGlobalVisibleRect(rect)) return 0
        // The visible rect area is divided by the full area and truncated. For example, a 200×100
        // view clipped to 200×49 gives 9800·100/20000 = 49, which misses a 50% threshold. Long
        // math keeps large views from overflowing Int.
        return (rect.width().toLong() * rect.height() * 100 / (view.width.toLong() * view.height)).toInt()
    }
}

/** 所在页面隐藏/显示时调用：隐藏或 [view] 不在屏幕上时离开曝光，否则重新计算曝光。 */
fun RecyclerViewExposureHelper<*>.onHiddenChanged(view: View?, hidden: Boolean) {
    // A null view, or one not currently shown, is treated the same as hidden.
    if (hidden || view?.isShown != true) onInvisible() else onVisible()
}
