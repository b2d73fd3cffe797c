/*
 * Loads and pages one city's feed for a screen. refreshData fetches page 1 and replaces feedsList.
 * loadMore asks for the next page, passing the publishTime and contentId of the last loaded item,
 * and appends the result. Both go through resetLoadMoreArgs, which sets currentPageIndex,
 * lastContent and noMoreData. The outcome reaches observers through loadStatus and noMoreData,
 * posted with postValue so callbacks on any thread can set them.
 */
package com.melberix.zhongcao.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melberix.baseui.status.LoadingViewStatus
import com.melberix.zhongcao.adapter.feeds.FeedsProviderMultiEntity
import com.melberix.zhongcao.bean.feeds.FeedsContentData
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.http.request.FeedsRequest
import com.melberix.zhongcao.http.resp.ZcSubcriber
import com.melberix.zhongcao.http.transform.ZcThreadTransformer
import com.melberix.zhongcao.logic.GeneralContent.UserType

class CityViewModel (private val cityId: Int): ViewModel(){

    //展示的动态列表
    val feedsList = arrayListOf<Any>()


    //Repo

    private val feedsRequest by lazy {
        FeedsRequest()
    }


    //本地缓存最后一条加载的动态 用于获取列表
    private var lastContent: FeedsContentDetail? = null

    //是否没有更多数据的状态
    val noMoreData = MutableLiveData<Boolean>()

    //当前加载状态
    private val realLoadStatus = MutableLiveData<LoadingViewStatus>()

    val loadStatus:LiveData<LoadingViewStatus> = realLoadStatus

    /**
     * Holds the page the server last returned. loadMore asks for this plus one; for example, after
     * page 3 arrives the next request is for page 4.
     */
    private var currentPageIndex = 1


    /**
     * 刷新数据 通常在下拉刷新时调用
     */
    fun refreshData() {
        realLoadStatus.postValue(LoadingViewStatus.LOADING)
        // The first page passes "0" for both cursor arguments instead of reading lastContent.
        feedsRequest.requestCityFeeds(cityId.toString(), "0", "0", 1)
            .compose(ZcThreadTransformer())
            .subscribe(object : ZcSubcriber<FeedsContentData>() {
                override fun onSuccess(data: FeedsContentData?) {
                    data?.let {
                        // Paging is reset from the response before the list is cleared and
                        // refilled.
                        resetLoadMoreArgs(it)
                        feedsList.clear()
                        // Only items accepted by FeedsProviderMultiEntity.isSupport are kept. If
                        // none pass, the status becomes LOAD_EMPTY rather than success.
                        val needAddList = data.contentList?.filter { item ->
                            FeedsProviderMultiEntity.isSupport(item)
                        }
                        if (!needAddList.isNullOrEmpty()) {
                            feedsList.addAll(needAddList)
                        }
                        //判断是否有数据
                        if (feedsList.isEmpty()) {
                            realLoadStatus.postValue(LoadingViewStatus.LOAD_EMPTY)
                        } else {
                            realLoadStatus.postValue(LoadingViewStatus.LOAD_SUCCESS)
                        }
                    }
                }

                override fun onFailure(reqCode: String?, msg: String?) {
                    realLoadStatus.postValue(LoadingViewStatus.LOAD_ERROR)
                    ZcHelper.toast?.showToast("数据加载异常,请重试~")
                }

                override fun onNetError(reqCode: String?, msg: String?) {
                    realLoadStatus.postValue(LoadingViewStatus.LOAD_ERROR)
                    ZcHelper.toast?.showToast("网络连接异常,请重试~")
                }
            })
    }

    /**
     * 加载下一页 对应滑动列表到底时触发
     */
    fun loadMore() {
        realLoadStatus.postValue(LoadingViewStatus.LOADING)
        // Before any page has loaded, lastContent is null, so both cursor arguments go as null.
        feedsRequest.requestCityFeeds(cityId.toString(),lastContent?.publishTime,lastContent?.contentId, currentPageIndex + 1)
            .compose(ZcThreadTransformer())
            .safeSubscribe(object : ZcSubcriber<FeedsContentData>() {
                override fun onSuccess(data: FeedsContentData?) {
                    data?.let {
                        updateUsertype(data.b2cUserType)
                        // An empty page marks the end of the list and leaves the paging arguments
                        // untouched, so a retry asks for the same page again.
                        if (data.contentList.isNullOrEmpty()) {
                            postNoMoreData(true)
                            ZcHelper.toast?.showToast("没有更多数据~")
                        } else {
                            resetLoadMoreArgs(it)
                            data.contentList?.let {item -> feedsList.addAll(item)}
                        }
                        // Posted in both branches, so the loading indicator clears even when no
                        // more data came.
                        realLoadStatus.postValue(LoadingViewStatus.LOAD_SUCCESS)
                    }
                }

                override fun onFailure(reqCode: String?, msg: String?) {
                    realLoadStatus.postValue(LoadingViewStatus.LOAD_ERROR)
                    ZcHelper.toast?.showToast("数据加载异常,请重试~")
                }

                override fun onNetError(reqCode: String?, msg: String?) {
                    realLoadStatus.postValue(LoadingViewStatus.LOAD_ERROR)
                    ZcHelper.toast?.showToast("网络连接异常,请重试~")
                }
            })
    }
    private fun updateUsertype(b2cUserType: String?) {
        // A null or blank value never overwrites the stored user type, and the stored type is
        // written only when it differs.
        if (b2cUserType.isNullOrBlank()) return
        if (b2cUserType != UserType.b2cUserType) {
            UserType.b2cUserType = b2cUserType
        }
    }

    /**
     * 重置参数
     * @param data 从服务器请求获得的原数据
     */
    private fun resetLoadMoreArgs(data: FeedsContentData?) {
        data?.let {
            //重置上一次加载的页面
            currentPageIndex = it.page ?: 1

            //重置最后一条动态
            if ( !it.contentList.isNullOrEmpty()) {
                lastContent = it.contentList?.last()
            }
        }
        //重置加载更多按钮状态
        postNoMoreData(false)
    }

    /**
     * 发送没有更多数据状态 值未变化时不重复发送
     */
    private fun postNoMoreData(value: Boolean) {
        // The LiveData starts with no value, which matches neither boolean, so the first call
        // always posts.
        if(noMoreData.value != value) {
            noMoreData.postValue(value)
        }
    }

}
