package com.melberix.lunar.retro2.api

import com.melberix.lunar.bean.BaseData
import com.melberix.lunar.bean.PurchaseCourseBean
import com.melberix.lunar.bean.mine.CommonConfigsBean
import com.melberix.lunar.bean.mine.DeliveryAddress
import com.melberix.lunar.bean.mine.OrderDetail
import com.melberix.lunar.bean.mine.OrderList
import com.melberix.lunar.bean.mine.Province
import com.melberix.lunar.bean.mine.SplashAdBean
import com.melberix.lunar.bean.mine.StarData

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * 账户相关
 */
interface UserService {

    /**
     * 查询用户荣誉红点状态
     */
    @GET("/users/testimonials/red-dot")
    @Headers("set_url:tanyue")
    fun queryHonorRedPointStatus(@Query("lastClickTime") lastClickTime: Long): Observable<Response<String>>

    /**
     * APP开启广告查询
     */
    @GET("/ad")
    @Headers("set_url:tanyue")
    fun getSplashAd(): Observable<Response<SplashAdBean>>

    /**
     * 查询用户自定义配置
     */
    @GET("/user-page")
    @Headers("set_url:tanyue")
    fun queryUserAutoConfig(): Observable<Response<CommonConfigsBean>>

    /**
     * 查询地址列表
     */
    @GET("/provinces/cities/district")
    @Headers("set_url:tanyue")
    fun getAddressList(): Observable<Response<List<Province>>>

    /**
     * 获取收货信息
     */
    @GET("/users/deliveryInfo")
    @Headers("set_url:tanyue")
    fun getDeliveryAddress(): Observable<Response<DeliveryAddress?>>


    /**
     * 订单列表查询
     */
    @Headers("set_url:tanyue")
    @GET("/order/list")
    fun getOrderList(
        @Query("page") page: Long,
        @Query("limit") limit: Long
    ): Observable<Response<OrderList>>

    /**
     * 订单 详情 收货地址 查询
     */
    @Headers("set_url:tanyue")
    @GET("/order/detail")
    fun getOrderDetail(
        @Query("purchasedPackageId") purchasedPackageId: String
    ): Observable<Response<OrderDetail>>

    /**
     * 订单 详情 收货地址 修改
     */
    @PUT("/users/deliveryInfo")
    @Headers("set_url:tanyue")
    fun modifyDeliveryAddress(@Body jsonObject: Map<String, @JvmSuppressWildcards Any>?): Observable<Response<BaseData>>

    /**
     * 查看购课板块数据
     */
    @Headers("set_url:tanyue")
    @GET("/users/purchased")
    fun queryPurchasedStatus(): Observable<Response<PurchaseCourseBean>>

    /**
     * 查看四小块账号数据
     */
    @Headers("set_url:tanyue")
    @GET("/users/instant")
    fun queryStarData():Observable<Response<StarData>>
}
