/*
 * Connects a web page's account requests to native results. The bindPhone and login JavaScript
 * calls do not answer right away: each stores an AccountResult that holds the page's
 * CompletionHandler. The page gets its answer only when native code later calls setBindPhoneResult
 * or setLoginResult, which sends a JSON IResult with code 2000 for success or 0 otherwise. A new
 * request replaces the stored callback, so only the latest handler is answered. destroy drops both
 * callbacks, and getUserData answers at once.
 */
package com.melberix.toolssdk.jsapi

import android.util.Log
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.google.gson.Gson

/**
 * 账户相关的jsapi
 */
class AccountJsApi {
    private val gson = Gson()

    private var login: AccountResult? = null
    private var bindPhone: AccountResult? = null

    @JavascriptInterface
    fun bindPhone(msg: Any, handler: CompletionHandler<String>) {
        // The handler is not completed here; it waits until setBindPhoneResult runs.
        bindPhone = object : AccountResult {
            override fun result(success: Boolean) {
                val code = if (success) 2000 else 0
                Log.d("bindPhone", "绑定手机号成功,回调web:$code")
                handler.complete(gson.toJson(IResult<Int>(code, null)))
            }
        }
    }

    @JavascriptInterface
    fun login(msg: Any, handler: CompletionHandler<String>) {
        login = object : AccountResult {
            override fun result(success: Boolean) {
                val code = if (success) 2000 else 0
                handler.complete(gson.toJson(IResult<Int>(code, null)))
            }
        }
    }

    @JavascriptInterface
    fun getUserData(msg: Any, handler: CompletionHandler<String>) {
        handler.complete(gson.toJson(IResult(2000, CMToolsManager.userData)))
    }

    fun setAccountCallback(listener: AccountListener) {
    }

    fun setBindPhoneResult(success: Boolean) {
        // Does nothing if no bindPhone request has arrived yet or after destroy.
        bindPhone?.result(success)
    }

    fun setLoginResult(success: Boolean) {
        login?.result(success)
    }


    fun destroy() {
        bindPhone = null
        login = null
    }


    interface AccountListener

    interface AccountResult {
        fun result(success: Boolean)
    }

    companion object {

    }
}
