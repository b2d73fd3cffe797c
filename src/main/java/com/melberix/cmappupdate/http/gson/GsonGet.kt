/*
 * Holds one shared Gson instance that callers read through `gson`.
 */
package com.melberix.cmappupdate.http.gson

import com.google.gson.Gson

object GsonGet {
    private var gosn = Gson()

    /**
     * 返回gson解析类的单例对象
     */
    val gson: Gson
        get() = gosn
}
