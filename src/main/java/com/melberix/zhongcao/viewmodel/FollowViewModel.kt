/*
 * Drives the follow feed. refreshData either marks the user as logged out or loads page 1, and
 * loadMore asks for the next page using the last received item as a cursor. Both go through load,
 * which fills followList in place and publishes progress on loadStatus and the end-of-list flag on
 * noMoreData. The page index and cursor persist between calls, so before any page has arrived,
 * loadMore sends page 2 with null cursor fields.
 */
package com.melberix.zhongcao.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melberix.baseui.status.LoadingViewStatus
import com.melberix.zhongcao.adapter.follow.FollowProviderMultiEntity
import com.melberix.zhongcao.bean.feeds.FeedsContentData
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.http.request.FollowRequest
import com.melberix.zhongcao.http.resp.ZcSubcriber
import com.melberix.zhongcao.http.transform.ZcThreadTransformer
import com.melberix.zhongcao.util.isHostLogin

/**
 * 关注页：已关注作者的动态，未登录时只显示登录引导
 */
class FollowViewModel : ViewModel() {
    /**
     * No LiveData wraps this list, so within this class a change is signalled only by the
     * loadStatus value that follows it.
     */
    val followList = arrayListOf<Any>() //展示的动态列表
    private val followRequest by lazy { FollowRequest() }
    val noLogin = MutableLiveData<Boolean>() //是否未登录
    val noMoreData = MutableLiveData<Boolean>() //是否没有更多数据
    private val realLoadStatus = MutableLiveData<LoadingViewStatus>()
    val loadStatus: LiveData<LoadingViewStatus> = realLoadStatus
    private var lastContent: FeedsContentDetail? = null //列表最后一条动态，作为下一页的游标
    private var currentPageIndex = 1

    fun refreshData() {
        // When logged out, the list is emptied but loadStatus is left alone, and the cursor and
        // page index keep their old values until the next logged-in refresh.
        if (!isHostLogin()) {
            followList.clear()
            noLogin.value = true
            return
        }
        noLogin.value = false
        load(1, "0", "0", "0", true)
    }

    fun loadMore() {
        // Example: after page 3 has loaded, this requests page 4 with the last item's publish
        // time, author id and content id. Any missing field is sent as null.
        load(currentPageIndex + 1, lastContent?.publishTime, lastContent?.author?.authorId, lastContent?.contentId, false)
    }

    private fun load(page: Int, publishTime: String?, userId: String?, contentId: String?, refresh: Boolean) {
        realLoadStatus.value = LoadingViewStatus.LOADING
        followRequest.requestFollowAuthorData(publishTime, userId, contentId, page)
            .compose(ZcThreadTransformer())
            .subscribe(object : ZcSubcriber<FeedsContentData>() {
                override fun onSuccess(data: FeedsContentData?) {
                    // With null data the status is derived from the list as it stands. On a
                    // refresh the old items stay, because clearing happens only further down.
                    data ?: run {
                        realLoadStatus.value = if (followList.isEmpty()) LoadingViewStatus.LOAD_EMPTY else LoadingViewStatus.LOAD_SUCCESS
                        return
                    }
                    // Items that isSupport rejects are dropped from display, but the cursor below
                    // is still taken from the unfiltered list.
                    val list = data.contentList?.filter { FollowProviderMultiEntity.isSupport(it) }.orEmpty()
                    if (refresh) followList.clear()
                    // A refresh that yields nothing falls to the else branch, so the list ends
                    // empty and the status is LOAD_EMPTY, with no no-more toast.
                    if (list.isEmpty() && !refresh) {
                        // 空页不动游标，下次加载更多仍发同样的请求
                        noMoreData.value = true
                        ZcHelper.toast?.showToast("没有更多数据~")
                    } else {
                        // The server's page number wins, and the requested one is kept when it is
                        // absent. For example, loadMore asks for 4 and gets page null, so the
                        // index becomes 4.
                        currentPageIndex = data.page ?: page
                        // The cursor is the last unfiltered item, so it still moves past a page
                        // that ends in unsupported items. A null or empty contentList keeps the
                        // previous cursor.
                        data.contentList?.lastOrNull()?.let { lastContent = it }
                        followList.addAll(list)
                        // This assigns only when the value is null or true, so observers are not
                        // sent a repeated false.
                        if (noMoreData.value != false) noMoreData.value = false
                    }
                    realLoadStatus.value = if (followList.isEmpty()) LoadingViewStatus.LOAD_EMPTY else LoadingViewStatus.LOAD_SUCCESS
                }

                override fun onFailure(code: String?, msg: String?) {
                    // A failure leaves the list, page index and cursor untouched, so a retry sends
                    // the same request.
                    realLoadStatus.value = LoadingViewStatus.LOAD_ERROR
                    ZcHelper.toast?.showToast("数据加载异常,请重试~")
                }

                override fun onNetError(code: String?, msg: String?) {
                    realLoadStatus.value = LoadingViewStatus.LOAD_ERROR
                    ZcHelper.toast?.showToast("网络连接异常,请重试~")
                }
            })
    }
}
