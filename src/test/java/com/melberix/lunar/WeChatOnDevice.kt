package com.melberix.lunar

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.melberix.lunarb2c.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.robolectric.Shadows.shadowOf

/**
 * WeChat on the device for a share: its package signed with WeChat's certificate (the one the served SDK checks, read from the
 * SDK) and an open SDK version that takes shares (the SDK reads it from WeChat's meta-data).
 */
internal fun installWeChatForShare(app: Application) {
    val sdk = WXEntryActivity::class.java.classLoader!!.getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes().toString(Charsets.ISO_8859_1)
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        signatures = arrayOf(Signature(Regex("308202eb[0-9a-f]+").find(sdk)!!.value))
        applicationInfo = ApplicationInfo().apply {
            packageName = "com.tencent.mm"
            metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000) }
        }
    })
}

/** The share request the app sent WeChat last (the SDK starts WeChat with it), or null. */
internal fun weChatShareRequest(app: Application): SendMessageToWX.Req? =
    generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.packageName == "com.tencent.mm" }
        ?.let { SendMessageToWX.Req(it.extras) }
