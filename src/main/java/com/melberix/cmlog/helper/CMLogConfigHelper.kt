/*
 * Holds the SDK's process-wide configuration and Application reference, and signs server requests
 * with HMAC-SHA256. init should run before the getters; until then they fall back to empty or
 * default values. createRequestToken joins the ak, the path /sls/getsk and the request JSON with
 * newlines, signs that string with sk and returns "ak:hexsignature". App version info is computed
 * once and then cached.
 */
package com.melberix.cmlog.helper

import android.app.Application
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.melberix.cmlog.config.CMConfig
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object CMLogConfigHelper {
  internal var config: CMConfig? = null
    private set
  internal var application: Application? = null
    private set
  private var decodeKey = "<decode-key>"
  private var decodeKeyIV = "<decode-key-iv>"
  private var device_info = ""
  private var app_info = ""
  private var device_state = ""
  private val iv = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)

  fun createRequestToken(akskReq: JSONObject): String {
    val serverRequest = akskReq.toString()
    val serverStr =
        "${config?.ak}\n/sls/getsk\n$serverRequest"
    // HmacSha256 returns an empty string on any failure, so the token then ends in "ak:" with
    // nothing after it.
    val serverCode = HmacSha256(serverStr, config?.sk ?: "")
    return "${config?.ak}:$serverCode"
  }

  /**
   * 构建成这样的空 config 是为了外面不传递 config 时，防止出现空指针
   */
  internal fun init(application: Application, config: CMConfig?) {
    this.application = application
    this.config = config ?: CMConfig.createEmptyConfig() //这里是为了避免出现空指针的问题，外部没有配置 config 的当成没有功能。
  }

  /**
   * 加密算法1：HmacSHA256
   */
  private fun HmacSha256(srcStr: String, key: String): String {
    return try {
      val sha256_HMAC = Mac.getInstance("HmacSHA256")
      val secret_key = SecretKeySpec(key.toByteArray(), "HmacSHA256")
      sha256_HMAC.init(secret_key)
      val array: ByteArray = sha256_HMAC.doFinal(srcStr.toByteArray())
      toHex(array)
    } catch (e: Throwable) {
      ""
    }
  }

  private fun toHex(byteArray: ByteArray?): String {
    val result = StringBuilder()
    byteArray?.forEach { byte ->
      val temp = Integer.toHexString(0xFF and byte.toInt())
      if (temp.length == 1) {
        result.append("0")
      }
      result.append(temp)
    }
    return result.toString().lowercase(Locale.getDefault())
  }

  internal fun getAppInfo(): String {
    // The value is computed only while the cache is empty, giving "versionName;versionCode".
    if (TextUtils.isEmpty(app_info)) {
      app_info =
          "${AppUtils.getAppVersionName()};${AppUtils.getAppVersionCode()}"
    }
    return app_info
  }

  internal fun isDebug() = config?.isDebug ?: false

  internal fun getUserId() = config?.userId ?: ""

  internal fun getToken(akskReq: JSONObject) = createRequestToken(akskReq)

  /**
   * This channel is used when no config is set or its channel is null.
   */
  internal fun getChannel() = config?.channel ?: "melberix"

}
