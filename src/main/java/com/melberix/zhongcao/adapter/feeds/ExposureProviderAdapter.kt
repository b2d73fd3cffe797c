/*
 * Reports item exposure for a multi-provider RecyclerView adapter, covering only items whose
 * provider is an ExposureItemProvider. Attaching and detaching views keeps currentExposureList up
 * to date. Each idle scroll or resume exposes the positions in currentExposureList that are
 * missing from lastExposureList, and then copies the current list into the last one. Before the
 * first scroll, views are exposed as soon as they attach. Lifecycle resume and pause events enable
 * reporting and are passed on to providers that implement IParentExposureListener.
 */
package com.melberix.zhongcao.adapter.feeds

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.adapter.feeds.provider.ExposureItemProvider
import com.melberix.zhongcao.adapter.feeds.provider.IParentExposureListener
import com.melberix.zhongcao.exposure.ExposureCacheHelper
import com.melberix.zhongcao.fragment.container.zhongcaoGlobalExposureEnabled

abstract class ExposureProviderAdapter<T : Any>(data: MutableList<T>? = null) :
    BaseProviderMultiAdapter<T>(data), LifecycleObserver {

    /**
     * Only the lifecycle callbacks change this flag. While it is false, neither scrolling nor
     * attaching reports exposure.
     */
    var hasResume: Boolean = false
        private set

    private var mRecyclerView: RecyclerView? = null
    /**
     * Positions reported in the previous round; they are not reported again until they leave and
     * come back.
     */
    private val lastExposureList: ArrayList<Int> = ArrayList()
    /**
     * Adapter positions of exposable views that are attached now.
     */
    private val currentExposureList: ArrayList<Int> = ArrayList()
    //是否完成首次曝光
    private var finishFirstExposure: Boolean = false

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
        // An idle state starts an exposure round. Any other state ends the first-exposure phase,
        // after which attaching views only records them.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasResume) startExposure()
                } else {
                    //当前触发滑动了，则置为true
                    finishFirstExposure = true
                }
            }
        })
    }

    /**
     * These callbacks run only if the adapter has been added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        hasResume = true
        startExposure()
        notifyParentExposure(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        hasResume = false
        notifyParentExposure(false)
    }

    /**
     * Clears both rounds and returns to first-exposure behaviour, so items showing on screen can
     * be reported again, for example after the data is reloaded.
     */
    open fun refreshExposureTag() {
        finishFirstExposure = false
        lastExposureList.clear()
        currentExposureList.clear()
    }

    fun startExposure() {
        if (zhongcaoGlobalExposureEnabled && hasResume) {
            //算出新一轮的曝光内容，同时 清空本轮曝光内容，等着下轮曝光使用
            val nowUnExposureList = (currentExposureList.clone() as? ArrayList<Int>)?.apply {
                removeAll(lastExposureList.toSet())
            } ?: arrayListOf()
            nowUnExposureList.forEach {
                exposureItem(it)
            }
            //更新曝光情况
            ExposureCacheHelper.refreshCache(currentListType())
            //更新本轮曝光内容
            lastExposureList.clear()
            // Last now holds [3,4,5,6], so only positions that attach later count as new.
            lastExposureList.addAll(currentExposureList)
        }
    }

    /**
     * Calls parentExposure with the resume flag for each attached position whose provider
     * implements IParentExposureListener and whose view holder can be found.
     */
    private fun notifyParentExposure(resume: Boolean) {
        if (mRecyclerView == null) return
        //父级视图，联动子视图的停留和暂停
        currentExposureList.forEach {
            val itemProvider = getItemProvider(getItemViewType(it))
            if (itemProvider is IParentExposureListener) {
                val vh = mRecyclerView?.findViewHolderForAdapterPosition(it)
                if (vh is BaseViewHolder) {
                    itemProvider.parentExposure(vh, getItem(it), it, resume)
                }
            }
        }
    }

    /**
     * Before the first scroll, an attaching view is exposed at once and added to lastExposureList,
     * so that the next idle round does not report it twice.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutPosition = holder.adapterPosition
        if (canExposure(layoutPosition)) {
            if (!finishFirstExposure && hasResume && zhongcaoGlobalExposureEnabled) {
                //第一轮不判定列表是否滑动
                exposureItem(layoutPosition)
                lastExposureList.add(layoutPosition)
            }
            //记录本轮要曝光的view
            currentExposureList.add(layoutPosition)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val layoutPosition = holder.adapterPosition
        if (canExposure(layoutPosition)) {
            //离开了这个视图，则将 当前视图移除
            currentExposureList.remove(layoutPosition)
        }
    }

    private fun canExposure(position: Int): Boolean {
        return getItemProvider(getItemViewType(position)) is ExposureItemProvider<*>
    }

    /**
     * The provider is told only when ExposureCacheHelper.canContentExposure allows this item for
     * the current list type.
     */
    private fun exposureItem(position: Int) {
        val itemProvider = getItemProvider(getItemViewType(position))
        if (itemProvider is ExposureItemProvider<T>) {
            val item = getItem(position)
            if (ExposureCacheHelper.canContentExposure(item, currentListType())) {
                itemProvider.onExposure(item, position)
            }
        }
    }

    /**
     * The key used for the exposure cache calls; each subclass supplies its own.
     */
    abstract fun currentListType(): String

}
