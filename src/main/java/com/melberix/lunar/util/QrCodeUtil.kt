/*
 * Builds share QR codes and reads scanned ones back into a mode and a payload. Most generators
 * wrap their payload as a JSON object with "data" and "mode" and put it in the query of a share
 * URL. Each generator passes its URL through toShortLink and renders the bitmap with CodeUtils
 * only inside the short-link callback, so results arrive asynchronously and a render error yields
 * a null bitmap. The KN generator first asks the server to share the work through shareKnWork.
 * decodeQrCodeResult and decodeQrCodeGetMode take scanned text apart again, reading mode and data
 * from URL query parameters, a Lunar deep link or a JSON body.
 */
package com.melberix.lunar.util

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.melberix.lunar.encode
import com.melberix.lunar.isLunarScheme
import com.melberix.lunar.bean.QrCodeResult
import com.melberix.lunar.bean.robot.bean.ObtainRobot
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager
import com.king.zxing.util.CodeUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import java.net.URLEncoder

object QrCodeUtil {

    /**
     * Base share addresses are lazily built strings; KIDS_SHARE_URL backs the kids generator and
     * LUNAR_SHARE_URL the robot, KN and cpp generators.
     */
    val KIDS_SHARE_URL_OLD by lazy {
        "https://legacy-share.example/jump-download-app"
    }

    val KIDS_SHARE_URL by lazy {
        "https://share.example/jump-download-app"
    }
    val LUNAR_SHARE_URL by lazy {
        "https://share.example/jump-download-app"
    }

    //角色能力分享的二维码类型
    val LUNAR_SHARE_TYPE_SET = setOf("ROBOT", "CPPSHARE", "KNSHARE")

    /**
     * Base address for the MIAOCODE and PYTHON share URLs.
     */
    private val cmDomain by lazy {
        "https://share.example/jump-download-app"
    }

    /**
     * Returns the second-to-last piece of string split on mark, or null if there are fewer than
     * three pieces; "a&b&c" with "&" gives "b", while "a&b" gives null.
     */
    private fun getSplitContent(mark: String, string: String): String? {
        val split = string.split(mark).toTypedArray()
        if (split.size > 2) {
            return split[split.size - 2]
        }
        return null
    }

    fun decodeQrCodeResult(content: String?): QrCodeResult? {
        content ?: return null
        if (content.isEmpty()) return null
        var qrCodeResult: QrCodeResult? = null
        var data = content
        var model: String? = null
        // For web links, mode and data come from the query; when there is no data parameter, or
        // parsing fails and uri stays null, the whole content is kept as data.
        if (content.startsWith("http")) {
            var uri: Uri? = null
            //解析uri
            try {
                uri = Uri.parse(content)
            } catch (e: Throwable) {
                // 解析失败时按原始内容处理
            }
            model = uri?.getQueryParameter("mode")
            data = uri?.getQueryParameter("data") ?: content
        } else {
            //深度链接
            data = parseDeepLink(content)
        }

        // This MIAOCODE check runs on the raw content, not on the extracted data, and returns
        // before the JSON step.
        if (content.contains("【喵口令】")) {
            val splitContent = getSplitContent("&", content)
            if (splitContent != null) {
                return QrCodeResult(splitContent, "MIAOCODE")
            }
        }
        MLog.d("QrCodeUtil", "res = $data")
        // If data is JSON, its data and mode fields replace the query values. getString throws
        // when a key is absent, so JSON lacking data keeps the query mode; with no usable mode
        // from either source the result is null.
        try {
            val jsonObject = JSONObject(data)
            val jsonData = jsonObject.getString("data") ?: ""
            model = jsonObject.getString("mode") ?: ""
            data = jsonData
        } catch (e: Throwable) {
            if (model.isNullOrEmpty()) return null
        }
        //kids 分享扫码 KIDS
        when (model) {
            "KIDS", "MIAOCODE", "PYTHON",
            "VIDEO", "CMH5", "CMH5_HORIZONTAL", "COURSE",
            "LIVEROOM", "ROBOT", "CPPSHARE", "KNSHARE",
            "STUDYSCHEDULE", "NEMO" -> QrCodeResult(data, model!!)
            else -> null
        }.apply {
            // Reached only for the listed modes, so the non-null assertion holds; for example
            // ?mode=KIDS&data=abc fails JSON parsing, keeps mode KIDS and returns
            // QrCodeResult("abc", "KIDS"), while any unlisted mode gives null.
            qrCodeResult = this
        }
        return qrCodeResult
    }

    /**
     * 生成喵口令二维码
     */
    fun generateMcQrCode(
        token: String,
        heightPix: Int,
        logoBitmap: Bitmap?,
        callback: (Bitmap?) -> Unit
    ) {
        var bitmap: Bitmap? = null
        // An empty token skips the network call and reports null at once.
        if (token.isEmpty()) {
            callback(bitmap)
            return
        }
        // The token is pasted into the JSON text by string concatenation rather than through
        // JSONObject.
        val json =
            "{\"data\":\"" + token + "\",\"mode\":\"MIAOCODE\"}"
        val url = "$cmDomain?app=lunarb2c&action=miaocode&data=${encode(json)}&source=Scan"
        // Rendering happens inside the short-link callback; the encoded content is the short URL,
        // or the long one when shortening fails.
        toShortLink(url) {
            try {
                bitmap = if (logoBitmap == null) {
                    CodeUtils.createQRCode(it, heightPix, Color.BLACK)
                } else {
                    CodeUtils.createQRCode(it, heightPix, logoBitmap, 0.3f, Color.BLACK)
                }
                callback(bitmap)
            } catch (e: Throwable) {
                MLog.d("QrCodeUtil", "生成python分享二维码失败")
                callback(bitmap)
            }
        }
    }

    /**
     * 生成角色分享二维码
     */
    fun generateRobotQrCode(
        obtainRobot: ObtainRobot,
        heightPix: Int,
        logoBitmap: Bitmap?,
        callback: (Bitmap?, String) -> Unit
    ) {
        // The robot is serialized with Gson and nested as a string under data, so a reader has to
        // parse the data field a second time.
        val robotJson = GsonUtil.getInstance().toJson(obtainRobot)
        val json = JSONObject().apply {
            put("data", robotJson.toString())
            put("mode", "ROBOT")
        }.toString()
        // The single-argument URLEncoder.encode uses the platform default charset.
        val url =
            "$LUNAR_SHARE_URL?app=lunarb2c&action=robot&data=${URLEncoder.encode(json)}&source=Scan"

        var bitmap: Bitmap? = null
        // When bcmUrl is null or empty the callback gets a null bitmap and the long url here, and
        // execution continues, so the short-link step calls it again afterwards.
        if (obtainRobot.bcmUrl.isNullOrEmpty()) callback(bitmap, url)
        toShortLink(url) {
            try {
                bitmap = if (logoBitmap == null) {
                    CodeUtils.createQRCode(it, heightPix, Color.BLACK)
                } else {
                    CodeUtils.createQRCode(it, heightPix, logoBitmap, 0.3f, Color.BLACK)
                }
                // Both outcomes pass the long url, not the short one, as the second argument.
                callback(bitmap, url)
            } catch (e: Throwable) {
                callback(null, url)
            }
        }
    }

    /**
     * 生成python分享二维码
     */
    fun generatePythonQrCode(
        url: String?,
        name: String?,
        heightPix: Int,
        logoBitmap: Bitmap?,
        callback: (Bitmap?) -> Unit
    ) {
        var bitmap: Bitmap? = null
        // JSONObject.put with a null value stores no key, so a null url or name is left out of the
        // payload.
        val json = JSONObject().apply {
            put("url", url)
            put("userId", MelbeRixHelper.userId)
            put("name", name)
        }.toString()
        val mode = JSONObject().apply {
            put("data", json)
            put("mode", "PYTHON")
        }.toString()
        // The inner JSON becomes a string field of the outer one, and the outer text goes through
        // encode before joining the query.
        toShortLink("$cmDomain?app=lunarb2c&action=python&data=${encode(mode)}&source=Scan") {
            try {
                bitmap = if (logoBitmap == null) {
                    CodeUtils.createQRCode(it, heightPix, Color.BLACK)
                } else {
                    CodeUtils.createQRCode(it, heightPix, logoBitmap, 0.3f, Color.BLACK)
                }
                callback(bitmap)
            } catch (e: Throwable) {
                MLog.d("QrCodeUtil", "生成python分享二维码失败")
                callback(null)
            }
        }
    }

    /**
     * convert long url to short Link
     */
    fun toShortLink(
        url: String,
        channel: String = "2",
        callbacks: (String) -> Unit
    ) {
        // convertToShortLink may return null, in which case nothing subscribes and callbacks is
        // never invoked. Otherwise each outcome calls it once: the short URL on success, and the
        // original url when shortUrl is null, the request fails or the network errors.
        ShortLinkUtil.convertToShortLink(url, channel)?.subscribe(object :
            CommonSubcriber<ShortLink>() {
            override fun onSuccess(shortLink: ShortLink?) {
                callbacks(shortLink?.shortUrl ?: url)
            }

            override fun onFailure(code: String?, message: String?) {
                callbacks(url)
            }

            override fun onNetError(code: String?, message: String?) {
                callbacks(url)
            }
        })
    }

    /**
     * parse deepLink
     */
    private fun parseDeepLink(uriString: String): String {
        // Only a Lunar-scheme link with path /business and action=liveroom is unwrapped to its
        // data parameter, or "" if that parameter is missing; any other string is returned
        // unchanged and later tried as JSON.
        var data = uriString
        val uri = Uri.parse(uriString)
        if (isLunarScheme(uriString) && "/business" == uri.path) {
            val queryParameterNames = uri.queryParameterNames
            if (queryParameterNames.isNotEmpty() && "liveroom" == uri.getQueryParameter("action")) {
                data = uri.getQueryParameter("data") ?: ""
            }
        }
        return data
    }

    /**
     * 生成kids分享二维码
     * -KIDS-
     */
    fun generateKidsQrCode(
        bcmUrl: String?,
        previewUrl: String?,
        workName: String?,
        heightPix: Int,
        logoBitmap: Bitmap?,
        callback: (Bitmap?, String) -> Unit
    ) {
        var bitmap: Bitmap? = null
        // Kotlin string templates turn null arguments into the text "null", and the values are not
        // encoded one by one; the whole deep link is then URL-encoded with UTF-8 as the path
        // parameter.
        val content =
            "exampleapp://lunarb2c/kids?bcm_url=$bcmUrl&preview_url=$previewUrl&work_name=$workName"
        val encodeContent = URLEncoder.encode(content, "UTF-8")
        // This URL carries path instead of data and mode, which is why decodeQrCodeGetMode maps a
        // path parameter to KIDS.
        val url = "$KIDS_SHARE_URL?app=lunarb2c&source=Scan&path=$encodeContent"
        toShortLink(url) {
            try {
                bitmap = if (logoBitmap == null) {
                    CodeUtils.createQRCode(it, heightPix, Color.BLACK)
                } else {
                    CodeUtils.createQRCode(it, heightPix, logoBitmap, 0.3f, Color.BLACK)
                }
                callback(bitmap, url)
            } catch (e: Throwable) {
                callback(null, url)
            }
        }
    }

    /**
     * 生成KN分享二维码
     * -KN-
     * action=knShare
     */
    fun generateKnQrCode(
        bcmUrl: String?,
        previewUrl: String?,
        workName: String?,
        heightPix: Int,
        logoBitmap: Bitmap?,
        workId: Long?,
        callback: (Bitmap?, String) -> Unit
    ) {
        var bitmap: Bitmap? = null
        val json = JSONObject().apply {
            put("previewUrl", encode(previewUrl))
            put("bcmUrl", encode(bcmUrl))
            put("workName", workName)
            put("workId", workId)
        }.toString()
        val jsonMode = JSONObject().apply {
            put("mode", "KNSHARE")
            put("data", json)
        }.toString()

        // The url is built before the workId check so that even the early failure reports it.
        val url = "$LUNAR_SHARE_URL?app=lunarb2c&source=Scan&action=knShare&data=${encode(jsonMode)}"
        if (workId == null) {
            callback(null, url)
            return
        }
        //生成二维码前,需要设作品为共享
        shareKnWork(workId) { isShareSuccess ->
            if (isShareSuccess) {
                // Rendering waits on a successful shareKnWork; KN and cpp links use short-link
                // channel "1" instead of the default "2".
                toShortLink(url, "1") {
                    try {
                        bitmap = if (logoBitmap == null) {
                            CodeUtils.createQRCode(it, heightPix, Color.BLACK)
                        } else {
                            CodeUtils.createQRCode(it, heightPix, logoBitmap, 0.3f, Color.BLACK)
                        }
                        callback(bitmap, url)
                    } catch (e: Throwable) {
                        callback(null, url)
                    }
                }
            } else {
                callback(null, url)
            }
        }
    }

    private fun shareKnWork(workId: Long, callback: ((Boolean) -> Unit)?) {
        val commonService = RetrofitManager.get().create(CommonService::class.java)
        commonService.shareKnWork(workId)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ResponseBody?>() {
                override fun onSuccess(responseBody: ResponseBody?) {
                    // A success with a null body counts as a failure.
                    if (null != responseBody) {
                        callback?.invoke(true)
                    } else {
                        callback?.invoke(false)
                    }
                }

                override fun onFailure(code: String?, message: String?) {
                    callback?.invoke(false)
                }

                override fun onNetError(code: String?, message: String?) {
                    // Network errors are folded into onFailure, so the callback sees false for
                    // both.
                    onFailure(code, message)
                }
            })
    }

    /**
     * 生成cpp分享二维码
     * -CPPSHARE-
     */
    fun generateCppQrCode(
        workId: String?,
        bcmUrl: String?,
        workName: String?,
        heightPix: Int,
        logoBitmap: Bitmap?,
        callback: (Bitmap?, String) -> Unit
    ) {
        var bitmap: Bitmap? = null
        val json = JSONObject().apply {
            put("workId", workId)
            put("bcmUrl", encode(bcmUrl))
            put("workName", encode(workName))
        }.toString()
        val jsonMode = JSONObject().apply {
            put("mode", "CPPSHARE")
            put("data", json)
        }.toString()
        // Here jsonMode goes into the query as raw JSON text, without the encode step used for the
        // KN url; only bcmUrl and workName are encoded inside it.
        val url = "$LUNAR_SHARE_URL?app=lunarb2c&source=Scan&action=cppShare&data=$jsonMode"
        toShortLink(url, "1") {
            try {
                bitmap = if (logoBitmap == null) {
                    CodeUtils.createQRCode(it, heightPix, Color.BLACK)
                } else {
                    CodeUtils.createQRCode(it, heightPix, logoBitmap, 0.3f, Color.BLACK)
                }
                callback(bitmap, url)
            } catch (e: Throwable) {
                callback(null, url)
            }
        }
    }

    /**
     * 解析扫码的mode
     */
    fun decodeQrCodeGetMode(content: String?): String? {
        content ?: return null
        if (content.isEmpty()) return null
        var model: String? = null
        // Non-web content, including deep links, yields "" rather than null; only null or empty
        // input gives null.
        if (content.startsWith("http")) {
            var uri: Uri? = null
            //解析uri
            try {
                uri = Uri.parse(content)
            } catch (e: Throwable) {
                return ""
            }
            // Without a data parameter, a path parameter means KIDS whatever its value, otherwise
            // the mode parameter is returned, which may be null; for example ?path=x gives KIDS
            // and ?mode=VIDEO gives VIDEO.
            if (uri?.getQueryParameter("data") == null) {
                //kids 的格式不一样
                return uri?.getQueryParameter("path")?.run { "KIDS" }
                    ?: uri?.getQueryParameter("mode")
            }
            // A "data" value that is not JSON gives "", as content that cannot be parsed does; JSON
            // without a mode gives "" too.
            val stringMode = try { JSONObject(uri?.getQueryParameter("data") ?: content) } catch (e: Throwable) { return "" }
            model = stringMode.optString("mode")
        } else {
            return ""
        }
        return model
    }

}
