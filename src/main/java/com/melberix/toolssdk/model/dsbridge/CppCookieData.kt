package com.melberix.toolssdk.model.dsbridge

/**
 * 写入 WebView cookie 的登录凭证, domain 为空时写到作品地址的域名
 */
data class CppCookieData(val token: String?, val domain: String?)
