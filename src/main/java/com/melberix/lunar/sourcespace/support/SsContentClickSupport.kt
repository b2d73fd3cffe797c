/*
 * Tangram click support for the source-space content list. It carries an OnClickLister of page
 * actions and a CompositeDisposable for subscriptions. Callers register subscriptions through
 * addDisposable, and destroy clears them all after the base teardown. defaultClick is empty, so
 * generic cell clicks reaching this support have no effect.
 */
package com.melberix.lunar.sourcespace.support

import android.view.View
import com.melberix.lunar.sourcespace.bean.FeedsCellItem
import com.melberix.lunar.sourcespace.view.SsVideoFeedItemView
import com.melberix.lunar.sourcespace.view.SsVideoWorkItemView
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.SimpleClickSupport
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 点击事件处理
 */
class SsContentClickSupport(val listener: OnClickLister) : SimpleClickSupport() {

    /**
     * Subscriptions tied to this support. clear() in destroy disposes them but leaves the
     * container open to further adds.
     */
    private val mCompositeDisposable: CompositeDisposable

    init {
        // 初始化CompositeDisposable
        mCompositeDisposable = CompositeDisposable()
        // 开启Click优化模式
        setOptimizedMode(true)
    }

    /**
     * 事件列表
     */
    interface OnClickLister {
        /**
         * 刷新课程表
         */
        fun onRefreshCourseData(courseId: Long)
        /**
         * 刷新排行榜
         */
        fun onRefreshRankList()
        /**
         * 精彩留言
         */
        fun playComment(topicCode: String,itemView: SsVideoWorkItemView)

        fun clickHeadSticky(isSticky: Boolean)
        /**
         * 众生百相 -> 快速转发
         */
        fun clickForWard(replay: FeedsCellItem, itemView: SsVideoFeedItemView)
        /**
         * 众生百相 -> 点赞
         */
        fun clickLike(replay: FeedsCellItem, itemView: SsVideoFeedItemView)
        /**
         * 众生百相 -> 切换众生百相,精彩留言
         */
        fun feedsTitleStatusChange(position:Int)
        /**
         * 众生百相 -> 体验课,点击切换课程
         */
        fun showCourseSelector()
    }

    /**
     * A disposable added after destroy has run is still accepted and is only disposed by a later
     * clear.
     */
    fun addDisposable(d: Disposable) {
        mCompositeDisposable.add(d)
    }

    override fun destroy() {
        super.destroy()
        mCompositeDisposable.clear()
    }

    override fun defaultClick(targetView: View?, cell: BaseCell<*>?, type: Int) {
    }
}
