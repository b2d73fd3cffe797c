/*
 * Contract for asynchronous content checks that report pass or fail through an optional callback.
 */
package cn.melberix.cv.imview.listener

import cn.melberix.cv.imview.http.ApiHelper

interface IMessageCheck {
    /**
     * 检测消息
     */
    fun check(helper: ApiHelper?,callback: ((result:Boolean) -> Unit)?)
}
