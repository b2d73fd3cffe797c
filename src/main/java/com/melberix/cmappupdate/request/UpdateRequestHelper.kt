/*
 * Sends the update check and reports the outcome to a callback. It builds a JSON body from the
 * running app's package name, version code, version name and channel, and hands it to the shared
 * HTTP server. On success the callback gets true and the parsed map. On failure it gets false and
 * null. A debug flag picks the host, and the pid ends the URL.
 */
package com.melberix.cmappupdate.request

import com.melberix.cmappupdate.CMAppUpdateHelper
import com.melberix.cmappupdate.http.HTTPServer
import com.melberix.cmappupdate.http.advanced.HttpAdvancedRequest
import com.melberix.cmappupdate.http.gson.GsonGet
import com.melberix.cmappupdate.model.vo.UpdateVO
import com.melberix.cmappupdate.utils.DeviceUtils
import com.melberix.cmappupdate.utils.LogUtils

object UpdateRequestHelper {

    internal fun getRemoteRequest(callback: (result: Boolean, response: Map<String, String>?) -> Unit) {

        HTTPServer.getInstance().doRequest(object : HttpAdvancedRequest<Map<String, String>>() {

            // The body and headers are set in the anonymous object's init, before doRequest
            // receives it. Any exception is only printed, so doRequest is still called with
            // whatever was set up to that point.
            init {
                try {
                    val vo = UpdateVO()
                    vo.pkg = CMAppUpdateHelper.context.packageName
                    vo.swvc = DeviceUtils.getAppVersionCode(CMAppUpdateHelper.context)
                    vo.swvn = DeviceUtils.getAppVersionName(CMAppUpdateHelper.context)
                    vo.channel = CMAppUpdateHelper.getChannel()
                    val instance = GsonGet.gson
                    val postData = instance.toJson(vo)
                    data = postData.toByteArray(charset("UTF-8"))
                    headerInfo["X-MelbeRix-Mobile-Requested"] = DeviceUtils.getHeader()
                    headerInfo["Accept"] = "application/json"
                    headerInfo["Content-type"] = "application/json"

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Both hosts share the same path; only the debug flag picks the host, and the pid is
            // appended unchanged.
            override fun getUrl(): String {
                return if (CMAppUpdateHelper.isDebug) {
                    "https://dev-update.vendor.example/updatev2/appsdk/" + CMAppUpdateHelper.getPid()
                } else {
                    "https://update.vendor.example/updatev2/appsdk/" + CMAppUpdateHelper.getPid()
                }
            }

            override fun getAdvancedResponseHandler(): AdvancedResponseHandler<*> {
                return object : AdvancedResponseHandler<Map<String, String>>() {
                    override fun onRequestSuccess(result: Map<String, String>) {
                        LogUtils.log("更新接口请求成功，返回值为：" + result.toString())
                        callback(true, result)
                    }

                    /**
                     * The status code and message are dropped; only the URL is logged.
                     */
                    override fun onRequestFailure(statusCode: Int, error_msg: String?) {
                        LogUtils.log("更新接口请求失败~接口地址：" + url)
                        callback(false, null)
                    }
                }
            }
        })
    }
}
