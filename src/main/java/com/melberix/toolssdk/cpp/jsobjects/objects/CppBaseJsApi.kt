package com.melberix.toolssdk.cpp.jsobjects.objects

import com.google.gson.Gson

/**
 * @Description : cpp下api的基类
 */
abstract class CppBaseJsApi {
    fun gson(): Gson = gsonValue
    private val gsonValue by lazy { Gson() }
}
