/*
 * Lets web code read the call status from whatever holds the call.
 */
package com.melberix.lunar.webview

import com.melberix.callmodule.constant.VCStatus

/**
 * 网页查询音视频通话状态（IMCallJs.getCallStatus），由持有通话的页面实现；null 视为空闲。
 */
interface IMCallInterface {
    fun getCurrentCallStatus(): VCStatus?
}
