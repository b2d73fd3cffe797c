// Replacement (working) of PersistentCookieJar's SetCookieCache (com.github.franmontiel:PersistentCookieJar, JitPack only, not served).
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/** 内存中的 Cookie，同名同域同路径的只留最新一个 */
class SetCookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    internal fun addAll(newCookies: Collection<Cookie>) = newCookies.forEach { cookies[key(it)] = it }
    internal fun removeAll(old: Collection<Cookie>) = old.forEach { cookies.remove(key(it)) }
    internal fun all(): List<Cookie> = cookies.values.toList()

    internal companion object {
        // The library's cookie identity also compares hostOnly, but this key leaves it out.
        fun key(c: Cookie) = (if (c.secure) "https" else "http") + "://" + c.domain + c.path + "|" + c.name
    }
}
