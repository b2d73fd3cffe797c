/*
 * destroy calls destroy on the ApiHelper once and then drops it, so later calls do nothing.
 */
package cn.melberix.cv.imview.helper

import cn.melberix.cv.imview.http.ApiHelper

/**
 * 持有本次会话的接口帮助类，销毁时取消未完成的请求
 */
class RequestHelper(private var apiHelper: ApiHelper?) {
    fun destroy() {
        apiHelper?.destroy()
        apiHelper = null
    }
}
