/*
 * Describes one error with device, app and user details, all read once at construction.
 */
package com.melberix.toolssdk.model.http

import com.melberix.toolssdk.manager.CMToolsManager
import java.io.Serializable
import java.net.URLEncoder

class CommonErrorMsg(var name: String?, var message: String?, var stack: String?,) : Serializable {
    val platform ="android"
    var sdkVersion: String = "3.5.0-SNAPSHOT"
    /**
     * Null when CMToolsManager.userData is null.
     */
    var userId = CMToolsManager.userData?.userId?.toString()
    var userNickName = CMToolsManager.userData?.username
        var model: String = try {
            val model = android.os.Build.BRAND + " " + android.os.Build.MODEL
            URLEncoder.encode(model, "utf-8")
        } catch (ex: java.lang.Exception) {
            "unknown"
        }
    var appVersion: String = CMToolsManager.appVersionCode.toString()

    /**
     * Runs after the initializers above, so model ends as the raw Build.MODEL and replaces the
     * encoded brand-and-model value.
     */
    init {
        model = android.os.Build.MODEL
    }

    var androidVer: String = android.os.Build.VERSION.RELEASE
}
