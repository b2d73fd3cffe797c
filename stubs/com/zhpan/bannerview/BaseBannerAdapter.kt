// Replacement (working) of BannerViewPager 3.x's BaseBannerAdapter (see BannerViewPager): pages of one layout, bound
// with the item at the real position; more than one item loops.
package com.zhpan.bannerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zhpan.bannerview.utils.BannerUtils

abstract class BaseBannerAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {
    internal val list = mutableListOf<T>()
    val listSize get() = list.size

    override fun getItemCount() = if (list.size > 1) LOOP else list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder<T>(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val real = BannerUtils.getRealPosition(position, list.size)
        bindData(holder, list[real], real, list.size)
    }

    protected abstract fun bindData(holder: BaseViewHolder<T>?, data: T?, position: Int, pageSize: Int)

    abstract fun getLayoutId(viewType: Int): Int

    companion object {
        internal const val LOOP = 500
    }
}
