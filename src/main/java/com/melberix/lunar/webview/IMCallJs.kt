/*
 * Reports the current call status to JavaScript in a web page and pushes status changes into it.
 * The page calls getCallStatus, which asks impl for the status, logs the request and returns a
 * JSON string holding the status name. onCallStatusChange checks through a callback whether the
 * page defines a handler, then calls it or logs that it is absent.
 */
package com.melberix.lunar.webview

import android.webkit.JavascriptInterface

import cn.melberix.ui.web.MelberixWeb

import com.melberix.callmodule.constant.VCStatus
import com.melberix.cmlog.CMLog

import org.json.JSONException
import org.json.JSONObject

open class IMCallJs(val impl: IMCallInterface) {

    @Throws(JSONException::class)
    @JavascriptInterface
    fun getCallStatus(msg:Any?):String{
        // A null status from impl falls back to IDLE, so the page always gets a status name.
        val status = impl.getCurrentCallStatus() ?: VCStatus.IDLE
        CMLog.createCustomLog().addIndex("event","getCallStatus")
                .addIndex("status", status.name)
                .commitLogAndException("IMCall", "接收网页端JS协议")
        val data = JSONObject()
        data.put("status", status.name)
        return data.toString()
    }

    companion object {
        /**
         * 状态变化回调
         */
        fun onCallStatusChange(dWebView: MelberixWeb, status: VCStatus){
            // The handler is only called if the callback reports that the page defines it.
            dWebView.getCurrentWebView().hasJavascriptMethodNow("onCallStatusChange") { isExist ->
                if (isExist) {
                    val data = JSONObject()
                    data.put("status", status)
                    dWebView.callHandler("onCallStatusChange", arrayOf(data.toString()))
                } else {
                    CMLog.createCustomLog().addIndex("event","onCallStatusChange")
                            .commitLogAndException("IMCall", "网页端协议不存在")
                }
            }
        }
    }

}
