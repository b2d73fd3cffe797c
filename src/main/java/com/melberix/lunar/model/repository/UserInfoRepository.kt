/*
 * Fetches user-centre data over Retrofit and RxJava, reshapes it, and hands it to callers through
 * the nested Result interface or plain lambdas. Every request starts from the lazily built
 * userService, gets its threading from ThreadScheduler.compose() or from explicit io/main
 * schedulers, and is consumed by a CommonSubcriber whose overrides forward outcomes to the caller.
 * queryUserInfoCombine and queryUserAutoAd merge several sources with Observable.zip before
 * delivering one combined value. Numeric error codes are normalised by onFailureResult. A single
 * shared instance is exposed through the companion object.
 */
package com.melberix.lunar.model.repository

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.account.bean.BindStatusVO
import com.melberix.lunar.bean.BaseData
import com.melberix.lunar.bean.ChainParam
import com.melberix.lunar.bean.PurchaseCourseBean
import com.melberix.lunar.bean.mine.CommonConfigsBean
import com.melberix.lunar.bean.mine.DeliveryAddress
import com.melberix.lunar.bean.mine.OrderDetail
import com.melberix.lunar.bean.mine.Province
import com.melberix.lunar.bean.mine.StarData
import com.melberix.lunar.bean.mine.UserInfoCombine
import com.melberix.lunar.bean.mine.WxBindStatus
import com.melberix.lunar.retro2.api.UserService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.StringUtil
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Response

class UserInfoRepository {

    /**
     * Built on first access, so RetrofitManager is only touched once some query actually runs.
     */
    val userService: UserService by lazy { RetrofitManager.get().create(UserService::class.java) }

    /**
     * 组装用户中心信息
     */
    fun queryUserInfoCombine(result: Result<UserInfoCombine>) {
        val deliveryAddressObs = userService.getDeliveryAddress()
        // zip needs one item from each of the three sources before it combines them. An error from
        // any source fails the whole chain, so a missing bind status means no combined info at
        // all. The result is wrapped in Response.success so that CommonSubcriber receives the same
        // response shape it gets from plain service calls.
        Observable.zip(createBasicInfoObservable(), createBindStatusObservable(), deliveryAddressObs, { authResultVO, checkWxBindVO, deliveryAddressResponse ->
            Response.success(assembleUserInfoData(authResultVO, checkWxBindVO, deliveryAddressResponse))
        })
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<UserInfoCombine>() {
                // A null combined value is dropped without any callback, so the caller hears
                // nothing in that case.
                override fun onSuccess(userInfoCombine: UserInfoCombine?) {
                    if (userInfoCombine != null) {
                        result.onSuccess(userInfoCombine)
                    }

                }

                override fun onFailure(errorCode: String?, message: String?) {
                    onFailureResult(errorCode, result, message)
                }

                override fun onNetError(errorCode: String?, message: String?) {
                    result.onNetError()
                }
            })
    }

    private fun createBasicInfoObservable(): Observable<AuthResultVO> {
        // Turns the callback-based account API into a cold Observable, so each subscription calls
        // getPrivacyInfo again. It emits one value and completes, or errors with a message-less
        // Throwable when the value is null or the failure callback fires.
        return Observable.create { emitter ->
            MelbeRixAccount.getPrivacyInfo({ authResultVO ->
                if (authResultVO == null) {
                    emitter.onError(Throwable())
                } else {
                    emitter.onNext(authResultVO)
                    emitter.onComplete()
                }
            }, { _, _ -> emitter.onError(Throwable()) })
        }
    }

    /**
     * Same bridge as createBasicInfoObservable, applied to the list of third-party bind states; a
     * null list is treated as an error.
     */
    private fun createBindStatusObservable(): Observable<List<BindStatusVO>> {
        return Observable.create { emitter ->
            MelbeRixAccount.checkBindStatusByOauths({ wxBindVoList ->
                if (wxBindVoList == null) {
                    emitter.onError(Throwable())
                } else {
                    emitter.onNext(wxBindVoList)
                    emitter.onComplete()
                }
            }, { _, _ -> emitter.onError(Throwable()) })
        }
    }

    /**
     * Copies account fields from the privacy info, derives the WeChat state from the bind list,
     * and takes the address straight from the HTTP response.
     */
    private fun assembleUserInfoData(authResultVO: AuthResultVO,
                                     wxBindList: List<BindStatusVO>,
                                     deliveryAddress: Response<DeliveryAddress?>): UserInfoCombine {
        return UserInfoCombine().apply {
            // 账号
            this.accountName = authResultVO.username
            // 密码
            this.has_password = authResultVO.isHas_password
            // 手机号
            phoneNumber = authResultVO.phone_number
            // 微信绑定情况
            for (bindStatusVO in wxBindList) {
                // Only the entry named "wechat" counts, and the break means the first match
                // decides. If there is no such entry, isWxBindStatus keeps its default.
                if ("wechat" != bindStatusVO.name) continue
                isWxBindStatus = if (bindStatusVO.isIs_bound) {
                    WxBindStatus.BINDED
                } else {
                    WxBindStatus.UNBIND
                }
                break
            }
            // body() is null for an unsuccessful response, so a failed address request still lets
            // the combined info succeed, just with a null deliveryAddress.
            this.deliveryAddress = deliveryAddress.body()
        }
    }

    /**
     * Only a non-null success reaches the caller; failures and network errors are swallowed below.
     */
    fun getDeliveryAddress(result: Result<DeliveryAddress>) {
        userService.getDeliveryAddress()
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<DeliveryAddress>() {
                override fun onSuccess(deliveryAddress: DeliveryAddress?) {
                    if (deliveryAddress != null) {
                        result.onSuccess(deliveryAddress)
                    }

                }

                override fun onFailure(errorCode: String?, message: String?) {}
                override fun onNetError(errorCode: String?, message: String?) {}
            })
    }

    fun addDeliveryAddress(parentName: String,
                           phoneNumber: String,
                           address: String,
                           provinceId: Long,
                           cityId: Long,
                           districtId: Long,
                           result: Result<BaseData?>) {
        // The server reads these exact keys, and the three region ids go in as Long values.
        val map = ChainParam.create().put("parentName", parentName)
            .put("phoneNumber", phoneNumber)
            .put("address", address)
            .put("provinceId", provinceId)
            .put("cityId", cityId)
            .put("districtId", districtId)
            .map()
        userService.modifyDeliveryAddress(map)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<BaseData?>() {
                // Unlike the other methods, a null BaseData is still forwarded to the caller.
                override fun onSuccess(baseData: BaseData?) {
                    result.onSuccess(baseData)
                }

                override fun onFailure(errorCode: String?, message: String?) {
                    onFailureResult(errorCode, result, message)
                }

                override fun onNetError(errorCode: String?, message: String?) {
                    result.onNetError()
                }
            })
    }

    /**
     * 获取指定订单的详细信息
     */
    fun getUserOrderDetail(purchasedPackageId: String, result: Result<OrderDetail?>) {
        userService.getOrderDetail(purchasedPackageId)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<OrderDetail?>() {
                override fun onSuccess(bean: OrderDetail?) {
                    if (bean != null) {
                        result.onSuccess(bean)
                    }
                }

                override fun onFailure(errorCode: String?, message: String?) {
                    onFailureResult(errorCode, result, message)
                }

                // Network errors are ignored here, while server failures do reach the caller.
                override fun onNetError(errorCode: String?, message: String?) {}
            })
    }

    /**
     * A numeric code string becomes its Int value, so "1003" gives 1003. A null or non-numeric
     * code such as "timeout" gives 0, so callers cannot tell those cases apart by code.
     */
    private fun <T> onFailureResult(errorCode: String?, result: Result<T>, message: String?) {
        if (errorCode != null && StringUtil.isNumeric(errorCode)) {
            result.onFailure(errorCode.toInt(), message)
        } else {
            result.onFailure(0, message)
        }
    }

    /**
     * Sorts provinces, their cities and each city's districts by ascending id, in place, and
     * returns the same list object. For example, ids [3,1,2] become [1,2,3]. Null city or district
     * lists are skipped, and lists of size 0 or 1 are left untouched.
     */
    fun performAddressOrderById(result: MutableList<Province>): List<Province> {
        result.apply {
            if (size > 1) sortBy { it.id }
            forEach { province ->
                province.cities?.apply {
                    if (size > 1) sortBy { it.id }
                    forEach { city ->
                        city.districts?.apply {
                            if (size > 1) sortBy { it.id }
                        }
                    }
                }
            }
        }

        return result
    }

    fun getAddressList(result: Result<List<Province>>) {
        val searchObs = userService.getAddressList()
            .compose(ThreadScheduler.compose())
       // The map comes after the scheduler transform, so the sorting runs on whatever thread
       // ThreadScheduler.compose() delivers on.
       searchObs.map<Response<List<Province>>> { response ->
               val list = response.body()
               if (list != null) {
                   // The body is copied into a mutable list, sorted, and rewrapped as a fresh
                   // success Response.
                   return@map Response.success(performAddressOrderById(list.toMutableList()))
               }
               // A null body passes the original response through untouched, so CommonSubcriber
               // still sees its status and error.
               return@map response
           }
           .subscribe(object : CommonSubcriber<List<Province>>() {
               override fun onSuccess(provinces: List<Province>?) {
                   // A null list is reported as a failure with code 0 and the message "size is 0".
                   // An empty list still goes to onSuccess.
                   if (provinces == null) {
                       result.onFailure(0, "size is 0")
                   } else {
                       result.onSuccess(provinces)
                   }
               }

               override fun onFailure(errorCode: String?, message: String?) {
                   onFailureResult(errorCode, result, message)
               }

               override fun onNetError(errorCode: String?, message: String?) {
                   // Network errors reuse the failure path, so the caller gets onFailure rather
                   // than onNetError here.
                   onFailureResult(errorCode, result, message)
               }
           })
    }

    // 获取用户是否购买课程信息
    fun queryUserPurchasedStatus(result: (PurchaseCourseBean) -> Unit) {
        // Upstream work runs on io and results arrive on the main thread, whatever order these two
        // calls are in. Failures are ignored, and only non-null data reaches the lambda.
        userService.queryPurchasedStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CommonSubcriber<PurchaseCourseBean>() {
                override fun onSuccess(data: PurchaseCourseBean?) {
                    if (data != null) {
                        result(data)
                    }
                }

                override fun onFailure(errorCode: String?, message: String?) {}

                override fun onNetError(errorCode: String?, message: String?) {}
            })

    }

    // 获取荣誉红点状态信息
    fun queryHonorRedPointStatus(result: (Boolean) -> Unit) {
        // The key is per user because userId is appended. A user with no stored time sends 0L.
        // This class only reads the key and never writes it.
        val lastTime = SPUtil.getInstance(SPUtil.NAME_COURSE).getLong("key_honor_red_point_last_time" + MelbeRixHelper.userId, 0L)
        userService.queryHonorRedPointStatus(lastTime)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CommonSubcriber<String?>() {
                override fun onSuccess(data: String?) {
                    if (data != null) {
                        // If the body is not valid JSON, the JSONObject constructor throws a
                        // JSONException here.
                        val jsonObject = JSONObject(data)
                        // A missing or non-boolean "result" field yields false, so the lambda then
                        // receives false.
                        val status = jsonObject.optBoolean("result", false)
                        result(status)
                    }
                }

                // Failures produce no callback, so the red-point state simply stays unchanged for
                // the caller.
                override fun onFailure(errorCode: String?, message: String?) {

                }

                override fun onNetError(errorCode: String?, message: String?) {

                }
            })
    }


    /**
     * 获取用户设置
     */
    fun queryUserAutoAd(result: (CommonConfigsBean?) -> Unit) {
        val autoConfigObservable = userService.queryUserAutoConfig()
        val studStarDataObservable: Observable<Response<StarData>> = userService.queryStarData()
        // The zip fires once both the config and the star responses have arrived. It mutates the
        // config body in place and then rewraps it.
        Observable.zip(autoConfigObservable, studStarDataObservable,
            { autoConfigBean: Response<CommonConfigsBean>, studStarData: Response<StarData> ->
                val data = studStarData.body()
                // The star response's HTTP code is stored on the config whether or not the user is
                // logged in.
                autoConfigBean.body()?.apply { code = studStarData.code() }

                // Star and credit totals are only filled in for logged-in users. Otherwise they
                // keep whatever the config body already held.
                if (MelbeRixAccount.isLogin()) {
                    autoConfigBean.body()?.apply {
                        // A null star body counts as 0 stars.
                        totalStars = data?.totalStars ?: 0
                    }
                    // Every config entry gets the same credit total as a string, so 120 credits
                    // becomes "120" on each entry, or "0" when there is no star data.
                    autoConfigBean.body()?.commonConfigs?.forEach { config ->
                        config.totalCredits = (data?.totalCredits ?: 0).toString()
                    }
                }
                Response.success(autoConfigBean.body())
            })
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<CommonConfigsBean?>() {
                override fun onSuccess(data: CommonConfigsBean?) {
                    // The config body is passed on as-is, so it may be null.
                    result(data)
                }

                override fun onFailure(errorCode: String?, message: String?) {}
                override fun onNetError(errorCode: String?, message: String?) {}
            })
    }

    /**
     * onFailure and onNetError have empty defaults, so an implementer only has to provide
     * onSuccess. Failures that a method does not forward are then invisible to the caller.
     */
    interface Result<T> {
        fun onSuccess(t: T)
        fun onFailure(errCode: Int, message: String?) {}
        fun onNetError() {}
    }

    companion object {

        /**
         * Renames the JVM getter, because the default getter name getInstance() would clash with
         * the explicit getInstance() below. SYNCHRONIZED ensures that concurrent first access
         * creates only one repository.
         */
        @get:JvmName("instanceHolder")
        val instance: UserInfoRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserInfoRepository()
        }

        @JvmStatic
        fun getInstance(): UserInfoRepository = instance

    }

}
