/*
 * Singleton repository that submits like or unlike actions and fetches live-course start info
 * through a lazily built Retrofit HomeService, handing each outcome to a caller-supplied callback.
 * Both requests pass through ThreadScheduler.compose() before subscribing, and the returned
 * subscriptions are not stored anywhere.
 */
package com.melberix.lunar.model.repository

import android.annotation.SuppressLint

import com.melberix.lunar.bean.course.LiveCourseBeginBean
import com.melberix.lunar.bean.home.HomeWorkFavorRequest
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.retro2.api.HomeService
import com.melberix.lunar.retro2.response.CommonStatusSubscriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager

import org.json.JSONObject

class HomeListRepository {

    companion object {
        /**
         * Renames the property getter so it does not clash with the explicit static getInstance()
         * function declared just below.
         */
        @get:JvmName("instanceHolder")
        val instance: HomeListRepository by lazy {
            HomeListRepository()
        }

        @JvmStatic
        fun getInstance(): HomeListRepository = instance
    }

    private val homeService by lazy {
        RetrofitManager.get().create(HomeService::class.java)
    }


    @SuppressLint("CheckResult")
    fun submitWorkFavor(deviceId: String, videoId: String, isLike: Boolean, status: (success: Boolean) -> Unit) {
        val detailRequest = HomeWorkFavorRequest(deviceId = deviceId, videoId = videoId)

        (if (isLike) {
            homeService.workLikeSubmit(detailRequest)
        } else {
            homeService.workUnlikeSubmit(detailRequest)
        })
            .compose(ThreadScheduler.compose())
            .subscribe({
                val successStr = it.body()
                // A null body gives false, and only a JSON body with success set to true gives
                // true; for example, {"success":true} gives true and {} gives false.
                val success = successStr?.run {
                    JSONObject(successStr).optBoolean("success", false)
                } ?: false
                status(success)
            }, {
                status(false)
            })

    }


    fun obtainLiveCourseBeginInfo(block: (bean: LiveCourseBeginBean?) -> Unit) {
        homeService.getLiveCourseBeginInfo("live")
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonStatusSubscriber<LiveCourseBeginBean>() {

                override fun onSuccess(data: LiveCourseBeginBean?) {
                    block(data)
                }

                // Business failures are logged and reported as null, so the caller treats missing
                // data as failure.
                override fun onFailure(code: String?, msg: String?) {
                    MLog.w("HomeListRepository", "obtainLiveCourseBeginInfo onFailure= $code $msg")
                    block(null)
                }

                override fun onNetError(code: String?, msg: String?) {
                    MLog.w("HomeListRepository", "obtainLiveCourseBeginInfo onNetError= $code $msg")
                }

            })

    }



}
