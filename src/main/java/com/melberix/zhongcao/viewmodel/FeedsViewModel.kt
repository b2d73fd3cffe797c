/*
 * Drives the home feed screen's data. refreshData fetches the top section and the first content
 * page together, then rebuilds feedsList in a fixed order: update reminder, banners, course
 * detail, informal courses, attendance, then content items. loadMore appends later pages, using
 * the page number and the last item's weight, publishTime and contentId stored by
 * resetLoadMoreArgs as its cursor. Progress goes out through loadStatus and noMoreData, and
 * switches, config values and user type are written into the shared GeneralContent objects. cityId
 * is read once in init and only changes when updateCityId is called again.
 */
package com.melberix.zhongcao.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melberix.baseui.status.LoadingViewStatus
import com.melberix.zhongcao.adapter.feeds.FeedsBannerMultiEntity
import com.melberix.zhongcao.adapter.feeds.FeedsProviderMultiEntity
import com.melberix.zhongcao.bean.feeds.CityBean
import com.melberix.zhongcao.bean.feeds.FeedsContentData
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.bean.feeds.FeedsDataBean
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.http.request.FeedsRequest
import com.melberix.zhongcao.http.resp.ZcSubcriber
import com.melberix.zhongcao.http.transform.ZcThreadTransformer
import com.melberix.zhongcao.logic.GeneralContent
import com.melberix.zhongcao.util.ZcCacheUtil
import com.melberix.zhongcao.util.ZcPreferences
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import retrofit2.Response

class FeedsViewModel : ViewModel() {

    /**
     * Holds items of mixed types. Some top sections are added as one element holding a whole list,
     * while content items are added one per element. refreshData clears and rebuilds it; loadMore
     * only appends.
     */
    val feedsList = arrayListOf<Any>() //待加载的feeds内容仓库
    private val feedsRequest: FeedsRequest by lazy { FeedsRequest() } //加载feeds内容接口的请求
    val noMoreData = MutableLiveData<Boolean>() //是否没有更多数据
    private val realLoadStatus = MutableLiveData<LoadingViewStatus>() //加载状态
    val loadStatus: LiveData<LoadingViewStatus> = realLoadStatus //加载状态
    /**
     * Page number from the last content response; loadMore asks for this value plus one.
     */
    private var currentPageIndex = 1 //当前页码

    /**
     * Cursor for loadMore. It stays null until a response carries a non-empty contentList, so an
     * early loadMore sends null cursor fields.
     */
    private var lastContent: FeedsContentDetail? = null //列表最后的一条信息内容
    private var refreshAttendance = false //是否需要刷新签到数据

    private var cityId: String? = null //用户所在城市id

    init {
        updateCityId()
    }

    /**
     * 刷新首页信息
     */
    fun refreshData() {
        realLoadStatus.postValue(LoadingViewStatus.LOADING)
        val topDataObservable = feedsRequest.requestFeedsTopData(cityId)
        // The first page is requested with "0" for all three cursor fields and page 1.
        val contentDataObservable = feedsRequest.requestFeedsContentData("0", "0", "0", 1,cityId)
        // zip emits only after both requests have emitted, and it fails if either request fails.
        // The BiFunction wraps both bodies, either of which may be null, into one FeedsDataBean.
        Observable.zip(
            topDataObservable,
            contentDataObservable,
            BiFunction { t, u -> Response.success(FeedsDataBean(t?.body(), u?.body())) }
        ).compose(ZcThreadTransformer()).subscribe(object : ZcSubcriber<FeedsDataBean>() {
            override fun onSuccess(bean: FeedsDataBean?) {
                // A null bean posts nothing, so loadStatus stays LOADING.
                bean?.let {
                    with(GeneralContent.Switches) {
                        commonSwitch = bean.feedsTopData?.commonSwitch ?: false
                        shareSwitch = bean.feedsTopData?.shareSwitch ?: false
                    }
                    with(GeneralContent.HomeEmailContent) {
                        email.postValue(bean.feedsTopData?.config?.publisherEMail)
                        wcOffiaccount.postValue(bean.feedsTopData?.config?.wcOffiaccount)
                    }
                    with(GeneralContent.RouterContent){
                        messageRoute.postValue(bean.feedsTopData?.config?.msgPageRouter)
                    }
                    with(GeneralContent.ConfigContent){
                        defaultTab.postValue(bean.feedsTopData?.config?.defaultTab)
                    }
                    // The content type is applied after the top type, so it wins when both are
                    // non-blank and differ.
                    updateUsertype(bean.feedsTopData?.b2cUserType)
                    updateUsertype(bean.feedsContentData?.b2cUserType)
                    // Resets the cursor and page before the list is cleared, and posts noMoreData
                    // false so loading more is enabled again.
                    resetLoadMoreArgs(bean.feedsContentData)
                    feedsList.clear()
                    bean.feedsTopData?.let {
                        it.news?.let {
                            // A null newCount counts as 0, so the reminder is shown only when
                            // there are new items and the cache check allows it.
                            if (ZcCacheUtil.needShowFeedsUpdateRemind() && (it.newCount ?: 0) > 0) {
                                feedsList.add(it)
                            }
                        }
                        // Keeps only the banner entries that FeedsBannerMultiEntity supports. The
                        // filtered list is added as one element, and only if it is not empty.
                        it.toppingList?.filter { FeedsBannerMultiEntity.isSupport(it) }?.let {
                            if (it.isNotEmpty()) {
                                feedsList.add(it)
                            }
                        }
                        it.aiTabConfig?.let {
                            GeneralContent.ConfigContent.aiTabConfig.postValue(it)
                        }
                        it.courseDetail?.let {
                            feedsList.add(it)
                        }
                        it.informalCourses?.let {
                            if (it.isNotEmpty()) {
                                feedsList.add(it)
                            }
                        }
                        it.attendance?.let {
                            feedsList.add(it)
                        }
                    }
                    // Content items are filtered by FeedsProviderMultiEntity.isSupport and added
                    // one by one.
                    bean.feedsContentData?.let {
                        it.contentList?.filter { FeedsProviderMultiEntity.isSupport(it) }
                            ?.let {
                                if (it.isNotEmpty()) {
                                    feedsList.addAll(it)
                                }
                            }
                    }
                    // Reports LOAD_EMPTY when no section and no item made it into the list.
                    if (feedsList.isEmpty()) {
                        realLoadStatus.postValue(LoadingViewStatus.LOAD_EMPTY)
                    } else {
                        realLoadStatus.postValue(LoadingViewStatus.LOAD_SUCCESS)
                    }
                }
            }

            override fun onFailure(code: String?, message: String?) {
                realLoadStatus.postValue(LoadingViewStatus.LOAD_ERROR)
                ZcHelper.toast?.showToast("数据加载异常,请重试~")
            }

            override fun onNetError(code: String?, message: String?) {
                realLoadStatus.postValue(LoadingViewStatus.LOAD_ERROR)
                ZcHelper.toast?.showToast("网络连接异常,请重试~")
            }
        })
    }

    /**
     * 加载更多内容
     */
    fun loadMore() {
        realLoadStatus.postValue(LoadingViewStatus.LOADING)
        val contentDataObservable = feedsRequest.requestFeedsContentData(
            lastContent?.weight,
            lastContent?.publishTime,
            lastContent?.contentId,
            currentPageIndex + 1,
            cityId
        )
        contentDataObservable.compose(ZcThreadTransformer())
            .safeSubscribe(object : ZcSubcriber<FeedsContentData>() {
                override fun onSuccess(data: FeedsContentData?) {
                    data?.let {
                        updateUsertype(it.b2cUserType)
                        val contentList = it.contentList
                        // An empty or null page sets noMoreData to true and leaves the cursor as
                        // it was. The status is still LOAD_SUCCESS.
                        if (contentList.isNullOrEmpty()) {
                            postNoMoreData(true)
                            ZcHelper.toast?.showToast("没有更多数据~")
                        } else {
                            resetLoadMoreArgs(it)
                            // Page items are appended as returned, without the isSupport filter
                            // that refreshData applies.
                            feedsList.addAll(contentList)
                        }
                        realLoadStatus.postValue(LoadingViewStatus.LOAD_SUCCESS)
                    }
                }

                override fun onFailure(code: String?, message: String?) {
                    realLoadStatus.postValue(LoadingViewStatus.LOAD_ERROR)
                    ZcHelper.toast?.showToast("数据加载异常,请重试~")
                }

                override fun onNetError(code: String?, message: String?) {
                    realLoadStatus.postValue(LoadingViewStatus.LOAD_ERROR)
                    ZcHelper.toast?.showToast("网络连接异常,请重试~")
                }
            })
    }

    /**
     * 更新用户类型
     */
    private fun updateUsertype(newType: String?) {
        // Null, blank or unchanged values leave the shared user type alone.
        newType?.takeIf { it.isNotBlank() && it != GeneralContent.UserType.b2cUserType }
            ?.let { GeneralContent.UserType.b2cUserType = it }
    }

    /**
     * 重置上拉加载更多的参数
     */
    private fun resetLoadMoreArgs(feedsContentData: FeedsContentData?) {
        feedsContentData?.let {
            // A null page falls back to 1. For example, a response with page 3 and some items
            // makes the next loadMore ask for page 4 after the last of those items. If the list is
            // null or empty, the previous lastContent is kept.
            currentPageIndex = it.page ?: 1
            it.contentList?.lastOrNull()?.let { noticeDetail ->
                this.lastContent = noticeDetail
            }
        }
        // Runs even when feedsContentData is null, so it always re-enables loading more.
        postNoMoreData(false)
    }

    /**
     * 发送通知数据后面没有更多数据了
     */
    private fun postNoMoreData(noMore: Boolean) {
        // Skips posting when the value matches the current one. value only shows posts that have
        // already been delivered, so a post still pending is not taken into account.
        if (noMoreData.value == null || noMoreData.value != noMore) {
            noMoreData.postValue(noMore)
        }
    }

    /**
     * 标记签到都需要刷新数据
     */
    fun onNeedRefreshAttendance() {
        refreshAttendance = true
    }

    /**
     * 根据需要刷新签到
     */
    fun refreshAttendanceIfNecessary() {
        // The flag is cleared as soon as the refresh starts, whether or not that refresh later
        // succeeds.
        if (refreshAttendance) {
            refreshData()
            refreshAttendance = false
        }
    }

    /**
     * 获取用户所在城市
     *
     */
    fun updateCityId() {
        val userCity = ZcPreferences.getString(
            "spKeyUserCity", ""
        )
        // The preference holds a CityBean serialized as JSON. When nothing usable is stored,
        // cityBean is null, and cityId becomes null for later requests.
        val cityBean = Gson().fromJson(userCity, CityBean::class.java)
        cityId = cityBean?.cityId?.toString()
    }
}
