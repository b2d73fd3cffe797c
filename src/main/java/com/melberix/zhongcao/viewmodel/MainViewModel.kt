/*
 * Holds the main screen's unread-message flag, the user's city and the AI tab config. City lookup
 * takes two steps. requestCityId without a name only raises queryLocation for the screen to locate
 * the user, and the screen then calls it again with the name it found, and the result lands on
 * cityData. Network callbacks set LiveData values directly. Only the AI config request reports
 * progress, through aiLoadStatus; the other two ignore failures.
 */
package com.melberix.zhongcao.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melberix.baseui.status.LoadingViewStatus
import com.melberix.zhongcao.bean.feeds.CityBean
import com.melberix.zhongcao.bean.feeds.WrapAiTabResp
import com.melberix.zhongcao.bean.feeds.ZcUnreadMessage
import com.melberix.zhongcao.http.request.AiRequest
import com.melberix.zhongcao.http.request.FeedsRequest
import com.melberix.zhongcao.http.resp.ZcSubcriber
import com.melberix.zhongcao.http.transform.ZcThreadTransformer
import com.melberix.zhongcao.logic.GeneralContent.ConfigContent
import com.melberix.zhongcao.util.isHostLogin

/**
 * 钟草主页：消息红点、用户所在城市、AI tab 内容
 */
class MainViewModel : ViewModel() {
    /**
     * Created lazily on first use. The call from init passes no name and so never touches
     * feedsRequest.
     */
    private val feedsRequest by lazy { FeedsRequest() }
    private val aiRequest by lazy { AiRequest() }

    val unreadMessage = MutableLiveData<Boolean>() //是否有未读消息
    val cityData = MutableLiveData<CityBean>() //用户所在城市
    val queryLocation = MutableLiveData<Boolean>() //需要页面定位用户城市
    private val realAiLoadStatus = MutableLiveData<LoadingViewStatus>()
    val aiLoadStatus: LiveData<LoadingViewStatus> = realAiLoadStatus

    /**
     * LiveData keeps its last value, so the true set here still reaches the screen even though the
     * screen starts observing after construction.
     */
    init {
        // 已登录时先定位，得到城市后才有同城 tab
        if (isHostLogin()) requestCityId()
    }

    fun refreshUnreadMessages() {
        feedsRequest.requestUnreadMessage().compose(ZcThreadTransformer())
            .subscribe(object : ZcSubcriber<ZcUnreadMessage?>() {
                override fun onSuccess(response: ZcUnreadMessage?) {
                    // A null response or missing count counts as 0, giving false; unreadCount 3
                    // gives true.
                    unreadMessage.value = (response?.unreadCount ?: 0) > 0
                }

                // Errors leave unreadMessage at its last value, or unset.
                override fun onFailure(code: String?, msg: String?) = Unit
                override fun onNetError(code: String?, msg: String?) = Unit
            })
    }

    /**
     * 没有城市名时交给页面定位（queryLocation），页面定位到城市名后再调用本方法查城市 id
     */
    fun requestCityId(cityName: String? = null) {
        if (cityName == null) {
            // Nothing in this class sets queryLocation back to false, so a later observer receives
            // true again.
            queryLocation.value = true
            return
        }
        feedsRequest.requestCityId(cityName).compose(ZcThreadTransformer())
            .subscribe(object : ZcSubcriber<CityBean?>() {
                override fun onSuccess(response: CityBean?) {
                    // A null city leaves cityData as it was, so observers see no new value.
                    response?.let { cityData.value = it }
                }

                override fun onFailure(code: String?, msg: String?) = Unit
                override fun onNetError(code: String?, msg: String?) = Unit
            })
    }

    fun requestAiConfig() {
        realAiLoadStatus.value = LoadingViewStatus.LOADING
        aiRequest.requestAiConfig().compose(ZcThreadTransformer())
            .subscribe(object : ZcSubcriber<WrapAiTabResp>() {
                override fun onSuccess(response: WrapAiTabResp?) {
                    val resp = response?.data
                    // A null response or null data both give LOAD_EMPTY and leave the stored
                    // config as it was.
                    if (resp == null) {
                        realAiLoadStatus.value = LoadingViewStatus.LOAD_EMPTY
                    } else {
                        // The config is stored in the shared holder before the status changes, so
                        // an observer reacting to LOAD_SUCCESS can already read it.
                        ConfigContent.aiTabResp.value = resp
                        realAiLoadStatus.value = LoadingViewStatus.LOAD_SUCCESS
                    }
                }

                // Both kinds of failure map to LOAD_ERROR, with no toast.
                override fun onFailure(code: String?, msg: String?) {
                    realAiLoadStatus.value = LoadingViewStatus.LOAD_ERROR
                }

                override fun onNetError(code: String?, msg: String?) {
                    realAiLoadStatus.value = LoadingViewStatus.LOAD_ERROR
                }
            })
    }
}
