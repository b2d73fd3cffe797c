/*
 * Passes account actions between web JS and native code. bindPhone and login only store a callback
 * that holds the JS handler. Native code later calls setBindPhoneResult or setLoginResult, which
 * completes that handler with 2000 on success or 0 otherwise. getUserData answers at once with the
 * tools manager's user data.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.util.Log
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.jsapi.AccountJsApi
import com.melberix.toolssdk.model.dsbridge.IResult
import com.google.gson.Gson

class CppAccountJsApi(private var toolsWebView: ICppWebView?) : CppBaseJsApi() {

    companion object

    val gson: Gson = Gson()
    /**
     * Only the latest pending handler per action is kept; a new bindPhone or login call replaces
     * the earlier callback.
     */
    private var bindPhone: AccountJsApi.AccountResult? = null
    private var login: AccountJsApi.AccountResult? = null

    @JavascriptInterface
    fun bindPhone(msg: Any, handler: CompletionHandler<String>) {
        // 绑定手机号
        bindPhone = object : AccountJsApi.AccountResult {
            override fun result(bindSuccess: Boolean) {
                // 绑定成功2000
                val stateState = if (bindSuccess) 2000 else 0
                Log.d("bindPhone", "绑定手机号成功,回调web:$stateState")
                val iResult = IResult<String?>(
                    stateState,
                    null
                )
                handler.complete(gson.toJson(iResult))
            }
        }
    }

    @JavascriptInterface
    fun login(msg: Any, handler: CompletionHandler<String>) {
        // 登录
        login = object : AccountJsApi.AccountResult {
            override fun result(loginSuccess: Boolean) {
                // 登录成功2000
                val state = if (loginSuccess) 2000 else 0
                val iResult = IResult<String?>(
                    state,
                    null
                )
                handler.complete(
                    gson.toJson(iResult)
                )
            }
        }
    }

    @JavascriptInterface
    fun getUserData(msg: Any, handler: CompletionHandler<String>) {
        // 获取登录的用户信息
        val iResult = IResult(
            2000,
            toolsWebView?.toolsManager?.userData
        )
        handler.complete(
            gson.toJson(iResult)
        )
    }

    fun setAccountCallback(accountCallback: AccountJsApi.AccountListener) {
    }

    /**
     * Does nothing if no bindPhone call is pending. The callback stays set afterwards, so calling
     * this again completes the same handler again.
     */
    fun setBindPhoneResult(bindSuccess: Boolean) {
        if (bindPhone != null) bindPhone!!.result(bindSuccess)
    }

    fun setLoginResult(loginSuccess: Boolean) {
        if (login != null) login!!.result(loginSuccess)
    }

    /**
     * After both callbacks are dropped, later setBindPhoneResult and setLoginResult calls do
     * nothing.
     */
    fun destroy() {
        bindPhone = null
        login = null
    }
}
