/*
 * Shows a horizontal RecyclerView of ClassRankListItem cards inside a layout inflated into this
 * ConstraintLayout, with a MultiTypeAdapter binding each card through SsRankListItemViewBinder. A
 * refresh click on any card reaches rankListItemListener, which forwards it to whatever
 * iRankListListener is set at click time. updateRankList swaps in a new list and redraws.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.componentbase.tools.horizontal
import com.melberix.lunar.sourcespace.adapter.SsRankListItemViewBinder
import com.melberix.lunar.sourcespace.bean.ClassRankListItem
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter

class SsRankListViewOld @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The default empty body means an implementer need not override the method, and a click then
     * does nothing.
     */
    interface IRankListListener {
        fun onRefreshRankList() {}
    }

    var iRankListListener: IRankListListener? = null

    /**
     * Forwards a card's refresh click outward, dropping the clicked view; it does nothing while
     * iRankListListener is null.
     */
    private val rankListItemListener = object : SsRankListItemViewBinder.ICtrlListener {
        override fun onRefreshRankList(clickView: View) {
            iRankListListener?.onRefreshRankList()
        }
    }

    private var ssRlWrap: ConstraintLayout? = null
    private var ssRlContent: RecyclerView? = null

    init {
        // 设置不同分类的列表项UI
        inflate(context, R.layout.ss_rank_list_view, this)
        ssRlWrap = findViewById(R.id.ssRlWrap)
        ssRlContent = findViewById(R.id.ssRlContent)

        ssRlContent?.apply {
            horizontal()
            adapter = MultiTypeAdapter().apply {
                register(ClassRankListItem::class.java, SsRankListItemViewBinder(rankListItemListener))
            }
        }
    }

    fun updateRankList(dataList: List<ClassRankListItem>) {
        ssRlContent?.run {
            // Rebuilds the same horizontal layout and adapter as init if the adapter was cleared,
            // so the cast below always finds a MultiTypeAdapter.
            if (adapter == null) {
                horizontal()
                adapter = MultiTypeAdapter().apply {
                    register(ClassRankListItem::class.java, SsRankListItemViewBinder(rankListItemListener))
                }
            }
            (adapter as MultiTypeAdapter).run {
                items = dataList
                // notifyDataSetChanged rebinds every visible card, since no per-item change
                // information is passed.
                notifyDataSetChanged()
            }
        }
    }
}
