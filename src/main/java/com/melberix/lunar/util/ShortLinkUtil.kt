/*
 * Asks the server to shorten a URL for a channel, "2" by default, and returns the response stream,
 * subscribed on the io scheduler and delivered on the Android main thread; the request runs only
 * once the caller subscribes.
 */
package com.melberix.lunar.util

import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 短链util
 */
object ShortLinkUtil {

    fun convertToShortLink(url: String, channel: String = "2"): Observable<Response<ShortLink>> {
        val map = hashMapOf("url" to url, "channel" to channel)
        return RetrofitManager.get()
            .create(CommonService::class.java)
            .convertShortLink(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
