// Stand-in (a host that can't run here): the X5 kernel's licensed set-up (newer TBS SDK, not served). The X5
// licence server can't be reached here, so authentication always answers failed and no kernel is installed;
// pages run on the system WebView.
package com.tencent.smtt.sdk

import android.content.Context
import com.tencent.smtt.export.external.interfaces.IAuthRequestCallback

object TbsFramework {
    private var licenseKey: String? = null

    fun setUp(context: Context, licenseKey: String?) {
        this.licenseKey = licenseKey
    }

    /** 静默安装内置内核：此处没有内核可装 */
    fun installStaticX5() {}

    fun authenticateX5(force: Boolean, callback: IAuthRequestCallback) {
        callback.onFailed(-1, "X5 license service unavailable")
    }

    fun setLicense(license: String?) {
        licenseKey = license
    }
}
