/*
 * UTF-8 URL encoding, offered as a function and as a String extension that delegates to it.
 */
package com.melberix.lunar

import java.net.URLEncoder

/**
 * URL 编码（UTF-8），用于把链接作为另一链接的参数传递
 */
fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

@JvmName("encodeString")
fun String.encode(): String = encode(this)
