/*
 * Drives the share entry points against a Robolectric activity and records every outcome as kind
 * plus message in one list, so each test can check the exact results in order. setUp configures
 * ShareManager and empties Tencent.SHARED, the record of requests handed to QQ, before every test.
 * Installing the QQ package through the shadow package manager decides whether QQ counts as
 * present. The WeChat test skips the share call and feeds responses straight into WechatManager,
 * the way a WeChat answer arrives.
 */
package cn.melberix.android.share

import android.app.Activity
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.bean.ShareMedia
import cn.melberix.android.share.interfaces.IshareInfo
import cn.melberix.android.share.interfaces.IshareResult
import com.melberix.share.ShareCallBack
import com.melberix.share.ShareManager
import com.melberix.share.ShareUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.Tencent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sharing through MelbeRixShare (LocalWebShareDialog's way) and ShareUtil (the JS bridge's way). */
@RunWith(RobolectricTestRunner::class)
class MelbeRixShareTest {
    /**
     * Each callback appends its kind and message, so assertions compare both the outcome and its
     * text in call order.
     */
    private val results = mutableListOf<String>()
    private val result = object : IshareResult {
        override fun onSuccess(msg: String?) { results += "success $msg" }
        override fun onFailure(msg: String?) { results += "failure $msg" }
        override fun onCancel(msg: String?) { results += "cancel $msg" }
    }
    private lateinit var activity: Activity

    /**
     * Share info with fixed fields where only the media varies, so the QQ test can map each field
     * to the request key it lands in.
     */
    private fun info(media: ShareMedia) = object : IshareInfo {
        override fun getShareMedia() = media
        override fun getShareTitle() = "作品"
        override fun getShareText() = "来看看"
        override fun getShareLink() = "https://share.example/w/1"
        override fun getShareImgURL() = "https://static.example/1.png"
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The permission callback grants at once and the image loader yields null, so no share
        // here waits on a prompt or a download.
        ShareManager.init(app, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MINI_PROGRAM_ID", "YOUR_QQ_APP_ID", 0, object : ShareCallBack { // as MainApplication does
            override fun getPermission(context: android.content.Context, permissions: Array<String>?, callback: (Boolean) -> Unit) = callback(true)
            override fun loadBitemap(imageUrl: String, callback: (Bitmap?) -> Unit) = callback(null)
        })
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // SHARED is reached statically and outlives a single test, so it is emptied here;
        // otherwise the destructuring and single() below would also see requests from earlier
        // tests.
        Tencent.SHARED.clear()
    }

    /** QQ: the request QQ gets is built from the share info; QQ can't take it here, so the result is a failure. */
    @Test
    fun shareToQQBuildsTheRequestFromTheInfo() {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        MelbeRixShare.share(activity, info(ShareMedia.QQ), result)
        MelbeRixShare.share(activity, info(ShareMedia.QQZONE), result)
        // The QQ share is recorded first and the Qzone share second; Qzone carries its image as a
        // string list, not a single string.
        val (qq, qzone) = Tencent.SHARED
        assertEquals(listOf("作品", "https://share.example/w/1", "来看看", "https://static.example/1.png"),
            listOf("title", "targetUrl", "summary", "imageUrl").map { qq.getString(it) })
        assertEquals(arrayListOf("https://static.example/1.png"), qzone.getStringArrayList("imageUrl"))
        assertEquals(listOf("failure 分享失败", "failure 分享失败"), results)
    }

    /** Without the apps: WeChat (share and image share) and QQ answer "not installed" and nothing is sent. */
    @Test
    fun withoutTheAppsEachShareSaysNotInstalled() {
        MelbeRixShare.share(activity, info(ShareMedia.WECHATCIRCLE), result)
        MelbeRixShare.share(activity, info(ShareMedia.QQ), result)
        // The JS-bridge image share also checks for WeChat and reports through the same listener,
        // which gives the third entry.
        ShareUtil(activity).shareImage2Moment(activity, "data:image/png;base64,AAAA", result)
        assertEquals(listOf("failure 您的设备尚未安装微信", "failure 您的设备尚未安装QQ", "failure 您的设备尚未安装微信"), results)
        // No request was recorded, so the not-installed check runs before any request to QQ is
        // built.
        assertEquals(0, Tencent.SHARED.size)
    }

    /** From the feed (ZcClickConfig.clickShare): the general share popup's QQ item shares the page and reports the platform. */
    @Test
    fun generalSharePopSharesThePage() {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val platforms = mutableListOf<Int>()
        com.melberix.share.showNativePop(activity, 3, "作品", "https://share.example/w/2", null, null, "来看看", null) { platforms += it }
        // Idling the main looper lets the popup dialog appear before its QQ item is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.melberix.share.R.id.v_share_qq)!!.performClick()
        // One click reports exactly one platform value, and the recorded request carries the link
        // that was given to the popup.
        assertEquals(listOf(2), platforms)
        assertEquals("https://share.example/w/2", Tencent.SHARED.single().getString("targetUrl"))
    }

    /** WeChat's answer (through WXEntryActivity) reaches the listener the share registered. */
    @Test
    fun wechatAnswerReachesTheShareListener() {
        WechatManager.getInstance().setIshareResult(result)
        WechatManager.getInstance().onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        WechatManager.getInstance().onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        // After clear the listener is dropped, so the last OK response adds nothing and the list
        // holds only the first two answers.
        WechatManager.getInstance().clear()
        WechatManager.getInstance().onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals(listOf("cancel 分享取消", "success 分享成功"), results)
    }
}
