/*
 * Builds the shared HTTP pieces for the SDK: one OkHttp client with 30-second connect and read
 * timeouts, a lazily parsed JSON media type, and server hosts picked from the current
 * CMToolsManager.envMode. The header helpers read the user token from CMToolsManager on every
 * call, so they always reflect the current login. With no user data they send an empty
 * Authorization value. Each header variant starts from getNormalHeadersBuilder and appends its own
 * extra header.
 */
package com.melberix.toolssdk.manager

import com.melberix.toolssdk.utils.CTEnvUrlUtils
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient

object HttpClientManager {
    /**
     * toMediaTypeOrNull gives null if the string fails to parse, hence the nullable type.
     */
    val JSON: MediaType? by lazy {
        "application/json; charset=utf-8".toMediaTypeOrNull()
    }
    /**
     * One shared client, so connections and threads are reused across requests.
     */
    val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * 获取 bucket
     */
    fun getBucketUrl(): String {
        // The open-service host ends in a slash, so the path is appended directly.
        return "${getOpenServerHost()}cdn/qi-niu/tokens/uploading?projectName=nemo_android_ios&cdnName=qiniu"
    }

    private fun getOpenServerHost(): String {
        // Used as an expression with no else branch, so a new environment mode needs a branch
        // here; every TEST variant shares one host.
        return when (CMToolsManager.envMode) {
            CMTEnvMode.RELEASE ->
                "https://open-service.melberix.cn/"

            CMTEnvMode.STAGING ->
                "https://staging-open-service.melberix.cn/"

            CMTEnvMode.TEST, CMTEnvMode.TEST01, CMTEnvMode.TEST02, CMTEnvMode.TEST03,
            CMTEnvMode.TEST04, CMTEnvMode.TEST05, CMTEnvMode.TEST06 ->
                "https://test-open-service.melberix.cn/"

            CMTEnvMode.DEV ->
                "https://dev-open-service.melberix.cn/"
        }
    }

    /**
     * Unlike getOpenServerHost, these hosts have no trailing slash, so callers must add one before
     * a path.
     */
    fun getCreationAPIHost(): String {
        return when (CMToolsManager.envMode) {
            CMTEnvMode.RELEASE ->
                "https://api-creation.melberix.cn"

            CMTEnvMode.STAGING ->
                "https://staging-api-creation.melberix.cn"

            CMTEnvMode.TEST, CMTEnvMode.TEST01, CMTEnvMode.TEST02, CMTEnvMode.TEST03,
            CMTEnvMode.TEST04, CMTEnvMode.TEST05, CMTEnvMode.TEST06 ->
                "https://test-api-creation.melberix.cn"

            CMTEnvMode.DEV ->
                "https://dev-api-creation.melberix.cn"
        }
    }

    fun getNormalHeadersBuilder(token: String): Headers.Builder {
        return Headers.Builder().apply {
            // The token is sent exactly as given, with no scheme prefix added.
            add("Authorization", token)
        }
    }

    fun normalHeaders(): Headers {
        return getNormalHeadersBuilder(
            CMToolsManager.userData?.token ?: ""
        ).build()
    }

    fun normalHeadersOrigin(): Headers {
        return getNormalHeadersBuilder(
            CMToolsManager.userData?.token ?: ""
        ).apply {
            // Same as normalHeaders plus a request-origin marker.
            add("request-origin", "NEKO")
        }.build()
    }

    fun normalHeadersCookie(): Headers {
        val envPrefix = CTEnvUrlUtils.getCommonPrefix(CMToolsManager.envMode)
        val token = CMToolsManager.userData?.token ?: ""

        return getNormalHeadersBuilder(token).apply {
            // The cookie name carries the environment prefix from CTEnvUrlUtils, and the same
            // token goes in both Authorization and the cookie.
            add("Cookie", "${envPrefix}authorization=${token}")
        }.build()
    }

    private val cookie2 = """
        |staging-authorization=<STAGING_AUTHORIZATION_TOKEN>; 
        |test-authorization=<TEST_AUTHORIZATION_TOKEN>; 
        |dev-authorization=<DEV_AUTHORIZATION_TOKEN>; 
        |authorization=<AUTHORIZATION_TOKEN>; 
        |test_internal_account_token=<TEST_INTERNAL_ACCOUNT_TOKEN>; 
        |test-admin-authorization=Bearer+<TEST_ADMIN_AUTHORIZATION_TOKEN>; 
        |dev_internal_account_token=<DEV_INTERNAL_ACCOUNT_TOKEN>; 
        |dev-admin-authorization=Bearer+<DEV_ADMIN_AUTHORIZATION_TOKEN>; 
        |internal_account_token=<INTERNAL_ACCOUNT_TOKEN>; 
        |admin-authorization=Bearer+<ADMIN_AUTHORIZATION_TOKEN>
    """.trimMargin()
}
