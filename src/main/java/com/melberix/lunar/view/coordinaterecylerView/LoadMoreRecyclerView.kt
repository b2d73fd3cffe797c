/*
 * Wraps each adapter passed to setAdapter in WrapAdapter, which lists the header views first, the
 * inner adapter's items next and one footer row last, and shifts the inner adapter's change
 * notices by the header count. When scrolling settles with the last row visible, it sets
 * isLoadingData, puts the footer in state 0 and calls onLoadMore. loadMoreComplete and setNoMore
 * clear the flag and set state 1, or state 2 once noMore is true. Footer states go to the built-in
 * footer and also to homeFooter when it implements StateFooter.
 */
package com.melberix.lunar.view.coordinaterecylerView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.melberix.lunar.view.LoadMoreFooter

/**
 * RecyclerView with header views above the list and a LoadMoreFooter below it. Scrolling to the end
 * asks the LoadingListener for the next page until loadMoreComplete; setNoMore(true) stops paging
 * and shows the end message.
 */
open class LoadMoreRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    interface LoadingListener {
        fun onLoadMore()
    }

    /**
     * headers and headerTypes are parallel lists: the header view at index i uses view type
     * headerTypes[i].
     */
    private val headers = mutableListOf<View>()
    private val headerTypes = mutableListOf<Int>()
    /**
     * Each added header takes the next type, counting up from TYPE_HEADER_BASE. Types are never
     * handed out again, so a view that is removed and added back gets a fresh type.
     */
    private var nextHeaderType = TYPE_HEADER_BASE
    private val footer = LoadMoreFooter(context)
    private var listener: LoadingListener? = null
    private var wrapper: WrapAdapter? = null
    /**
     * True from the onLoadMore call until loadMoreComplete or setNoMore; while it is true, no
     * further page is requested.
     */
    var isLoadingData = false
        private set
    private var mNoMore = false
    val noMore: Boolean get() = mNoMore

    /** 带加载状态的底部视图（如首页样式的底部） */
    interface StateFooter {
        fun changeState(state: Int)
    }

    /** 首页样式的底部视图，setIsHomeFooter(true) 时代替默认的加载更多底部 */
    var homeFooter: View? = null
    private var isHomeFooter = false

    fun setIsHomeFooter(isHomeFooter: Boolean) {
        this.isHomeFooter = isHomeFooter
        // Refreshing the wrapper lets the last row's view type switch between the two footers.
        wrapper?.notifyDataSetChanged()
    }

    private fun changeFooterState(state: Int) {
        footer.changeState(state)
        (homeFooter as? StateFooter)?.changeState(state)
    }

    fun setLoadingListener(listener: LoadingListener?) {
        this.listener = listener
    }

    fun addHeaderView(view: View) {
        if (headers.contains(view)) return
        (view.parent as? ViewGroup)?.removeView(view)
        headers.add(view)
        headerTypes.add(nextHeaderType++)
        wrapper?.notifyDataSetChanged()
    }

    fun removeHeaderView(view: View) {
        val index = headers.indexOf(view)
        if (index < 0) return
        headers.removeAt(index)
        headerTypes.removeAt(index)
        wrapper?.notifyDataSetChanged()
    }

    fun loadMoreComplete() {
        isLoadingData = false
        // noMore is left unchanged here, so after setNoMore(true), completing a load keeps the end
        // state 2.
        changeFooterState(if (noMore) 2 else 1)
    }

    /** 底部加载提示的文字颜色（颜色资源 id） */
    fun setFooterTextColor(colorRes: Int) = footer.setBottomTextColor(colorRes)

    fun setNoMore(noMore: Boolean) {
        isLoadingData = false
        mNoMore = noMore
        changeFooterState(if (noMore) 2 else 1)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        @Suppress("UNCHECKED_CAST")
        wrapper = adapter?.let { WrapAdapter(it as Adapter<ViewHolder>) }
        // RecyclerView sees only the wrapper, so positions it reports include the headers; a null
        // adapter leaves no wrapper.
        super.setAdapter(wrapper)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        val lm = layoutManager ?: return
        // A page is requested only when scrolling has settled, a listener is set, no page is
        // loading and more data remains.
        if (state != SCROLL_STATE_IDLE || listener == null || isLoadingData || noMore) return
        // A staggered grid reports one last position per span, and the largest of them counts.
        val last = when (lm) {
            is GridLayoutManager -> lm.findLastVisibleItemPosition()
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> -1
        }
        // The footer counts as an item: with 2 headers, 10 items and the footer (13 rows), the
        // last visible position must reach 12. childCount > 0 skips an empty layout.
        if (lm.childCount > 0 && last >= lm.itemCount - 1 && lm.itemCount > lm.childCount - 1) {
            isLoadingData = true
            changeFooterState(0)
            listener?.onLoadMore()
        }
    }

    private inner class WrapAdapter(val inner: Adapter<ViewHolder>) : Adapter<ViewHolder>() {
        init {
            inner.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                // Positions are shifted past the headers: with 3 headers, a change at inner
                // position 0 is reported at position 3.
                override fun onItemRangeChanged(start: Int, count: Int) =
                    notifyItemRangeChanged(start + headers.size, count)
                override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) =
                    notifyItemRangeChanged(start + headers.size, count, payload)
                override fun onItemRangeInserted(start: Int, count: Int) =
                    notifyItemRangeInserted(start + headers.size, count)
                override fun onItemRangeRemoved(start: Int, count: Int) =
                    notifyItemRangeRemoved(start + headers.size, count)
                // Moves are passed on as a full refresh.
                override fun onItemRangeMoved(from: Int, to: Int, count: Int) = notifyDataSetChanged()
            })
        }

        /**
         * The +1 is the footer, which exists even when the inner adapter is empty: 0 headers and 0
         * items still give one row.
         */
        override fun getItemCount() = headers.size + inner.itemCount + 1

        override fun getItemViewType(position: Int): Int = when {
            position < headers.size -> headerTypes[position]
            // The last row is always a footer; it is the home footer only when that is enabled and
            // a view is set.
            position == itemCount - 1 -> if (isHomeFooter && homeFooter != null) TYPE_HOME_FOOTER else TYPE_FOOTER
            else -> inner.getItemViewType(position - headers.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when {
            // Footer and header holders wrap the stored views themselves, which are first detached
            // from any parent they still have.
            viewType == TYPE_FOOTER || viewType == TYPE_HOME_FOOTER -> object : ViewHolder((homeFooter?.takeIf { viewType == TYPE_HOME_FOOTER } ?: footer).also { (it.parent as? ViewGroup)?.removeView(it) }) {}
            // The header view is found through the index of its type in headerTypes.
            isHeader(viewType) -> object : ViewHolder(headers[headerTypes.indexOf(viewType)]
                .also { (it.parent as? ViewGroup)?.removeView(it) }) {}
            else -> inner.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Headers and footers are fixed views with nothing to bind; only inner rows reach the
            // inner adapter, shifted back by the header count.
            if (position >= headers.size && position < itemCount - 1) inner.onBindViewHolder(holder, position - headers.size)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (position >= headers.size && position < itemCount - 1)
                inner.onBindViewHolder(holder, position - headers.size, payloads)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            val lm = recyclerView.layoutManager
            if (lm is GridLayoutManager) {
                // The old lookup is kept so inner items keep their previous span sizes, queried
                // with inner positions.
                val old = lm.spanSizeLookup
                lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Headers and footers span the whole row; for example, with spanCount 3 they
                    // take all 3 spans.
                    override fun getSpanSize(position: Int) =
                        if (getItemViewType(position).let { it == TYPE_FOOTER || it == TYPE_HOME_FOOTER || isHeader(it) }) lm.spanCount
                        else old.getSpanSize(position - headers.size)
                }
            }
            inner.onAttachedToRecyclerView(recyclerView)
        }
    }

    /** The header and footer types sit at the bottom of the int range: the inner adapter's own types (UiAdapter's are hash codes) pass through. */
    private fun isHeader(viewType: Int) = viewType in headerTypes

    private companion object {
        const val TYPE_FOOTER = Int.MIN_VALUE
        const val TYPE_HOME_FOOTER = Int.MIN_VALUE + 1
        const val TYPE_HEADER_BASE = Int.MIN_VALUE + 2
    }
}
