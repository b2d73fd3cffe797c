/*
 * Adapts nullable caller arguments to FeedsApi for the feed header, the recommended and same-city
 * pages, unread messages and city lookup. A missing page number becomes 1. A missing city id is
 * handled differently per endpoint, which changes the query the server receives.
 */
package com.melberix.zhongcao.http.request

import com.melberix.zhongcao.bean.feeds.CityBean
import com.melberix.zhongcao.bean.feeds.FeedsContentData
import com.melberix.zhongcao.bean.feeds.FeedsTopData
import com.melberix.zhongcao.bean.feeds.ZcUnreadMessage
import com.melberix.zhongcao.http.ZcRetrofitManager
import com.melberix.zhongcao.http.api.FeedsApi
import com.melberix.zhongcao.http.bean.CityIdReq
import io.reactivex.Observable
import retrofit2.Response

/**
 * Feeds流相关的接口
 */

class FeedsRequest {

    /**
     * 获取Feeds流顶部数据
     */
    fun requestFeedsTopData(cityId: String?): Observable<Response<FeedsTopData?>> {
        // A null cityId is sent as an empty string, so the query always carries cityId=, because
        // this endpoint's parameter is non-null.
        return ZcRetrofitManager.get().create(FeedsApi::class.java).getFeedsTopData(cityId ?: "")
    }

    /**
     * 获取Feeds流子内容数据
     */
    fun requestFeedsContentData(
        weight: String?, publishTime: String?,
        contentId: String?, page: Int?, cityId: String?
    ): Observable<Response<FeedsContentData?>> {
        // Only cityId defaults to an empty string. A null weight, publishTime or contentId is left
        // out of the query entirely, and a null page becomes 1.
        return ZcRetrofitManager.get().create(FeedsApi::class.java)
            .getFeedsContentData(weight, publishTime, contentId, page ?: 1, cityId ?: "")
    }

    /**
     * 获取未读消息
     */
    fun requestUnreadMessage(): Observable<Response<ZcUnreadMessage?>> {
        return ZcRetrofitManager.get().create(FeedsApi::class.java).redDot()
    }

    /**
     * 获取城市ID
     */
    fun requestCityId(cityName: String?): Observable<Response<CityBean?>> {
        // The name is wrapped in a CityIdReq body, and a null name is passed on unchanged.
        return ZcRetrofitManager.get().create(FeedsApi::class.java).cityId(CityIdReq(cityName))
    }

    /**
     * 获得同城内容
     */
    fun requestCityFeeds(
        cityId: String?, publishTime: String?, contentId: String?, page: Int?
    ): Observable<Response<FeedsContentData>> {
        // Unlike the recommended feed, a null cityId here is left out of the query rather than
        // sent empty.
        return ZcRetrofitManager.get().create(FeedsApi::class.java)
            .getCityFeeds(cityId, publishTime, contentId, page ?: 1)
    }

}
