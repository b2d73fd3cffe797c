/*
 * Opens a WeChat mini program from the link's id, path and type query parameters when WeChat is
 * installed. Otherwise it opens the weburl parameter through goWeb. A null context or link does
 * nothing.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.goWeb
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class MiniProgramRouter : IRouter {
    override fun invoke(p1: Context?, p2: Uri?) {
        if (p1 != null && p2 != null) {
            WXAPIFactory.createWXAPI(p1, "WECHAT_APP_ID_PLACEHOLDER").apply {
                if (isWXAppInstalled) {
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = p2.getQueryParameter("id")
                    req.path = p2.getQueryParameter("path")
                    // A missing type gives 0; a non-numeric one throws.
                    req.miniprogramType = p2.getQueryParameter("type")?.toInt() ?: 0
                    sendReq(req)
                } else {
                    p2.getQueryParameter("weburl")?.let { url ->
                        goWeb(p1, url)
                    }
                }
            }
        }
    }
}
