/*
 * Carries a proxied request; avaliable needs a non-empty url, and a null method falls back to GET.
 */
package com.melberix.toolssdk.model.dsbridge.python

import androidx.annotation.Keep

/**
 * python 网络代理请求的参数
 */
@Keep
data class NetworkAgentData(
    val url : String?,

    val method: String?,

    val headers : Map<String,String>?,

    val body : String?,
){

    fun avaliable() : Boolean = url?.isNotEmpty() == true

    val safeMethod : String
    get() = method?:"GET"
}
