package com.melberix.lunar.sourcespace.utils

import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject

/**
 * 把 JSONArray 拆成逐个发射其中 JSONObject 的 Observable，供 Tangram 的卡片解析链使用
 */
object JSONArrayObservable {
    @JvmStatic
    fun fromJsonArray(array: JSONArray): Observable<JSONObject> =
        Observable.range(0, array.length()).map { array.getJSONObject(it) }
}
