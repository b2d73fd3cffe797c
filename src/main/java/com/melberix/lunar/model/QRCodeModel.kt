/*
 * Makes two Retrofit/RxJava calls: one looks up video info for a URL, and one saves a kids' work.
 * Each call runs on the io scheduler and delivers on the Android main thread. The CommonSubcriber
 * outcome is forwarded to a ResultListener, so callers only ever receive onSuccess or onFailure.
 */
package com.melberix.lunar.model

import com.melberix.lunar.MainApplication
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.BcmHelperV2
import com.prinetia.xzz.http.RetrofitManager
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QRCodeModel {
    fun getVideoInfo(url: String, result: ResultListener<JsonObject>) {
        RetrofitManager
                .get()
                .create(CommonService::class.java)
                .getVideoInfoByUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CommonSubcriber<JsonObject>() {
                    override fun onSuccess(jsonObject: JsonObject) {
                        result.onSuccess(jsonObject)
                    }

                    override fun onFailure(code: String, message: String) {
                        result.onFailure(code, message)
                    }

                    // Network errors are folded into onFailure with their own code and message, so
                    // listeners cannot tell them apart from server-reported failures.
                    override fun onNetError(code: String, message: String) {
                        result.onFailure(code, message)
                    }
                })
    }

    fun saveKidsWork(bean: KidsScanRequestBean, result: ResultListener<KidsScanResultBean>) {
        RetrofitManager
                .get()
                .create(CommonService::class.java)
                .saveKidsWork("${BcmHelperV2.getConfigVO(MainApplication.context).api_tiger.host}/tiger/work/kids", bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CommonSubcriber<KidsScanResultBean>() {
                    override fun onSuccess(bean: KidsScanResultBean) {
                        result.onSuccess(bean)
                    }

                    override fun onFailure(code: String, message: String) {
                        result.onFailure(code, message)
                    }

                    override fun onNetError(code: String, message: String) {
                        result.onFailure(code, message)
                    }
                })
    }
}
