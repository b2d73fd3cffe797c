// Replacement (working) of PersistentCookieJar (com.github.franmontiel:PersistentCookieJar, JitPack only, not served).
package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** OkHttp 的 CookieJar：内存缓存 + 持久化；会话 Cookie 只在内存里，过期的取用时删除 */
class PersistentCookieJar(private val cache: SetCookieCache, private val persistor: SharedPrefsCookiePersistor) : CookieJar {
    /**
     * Unlike the library, this implements plain CookieJar rather than ClearableCookieJar, and
     * takes the concrete cache and persistor classes.
     */
    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        persistor.saveAll(cookies.filter { it.persistent })
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val (expired, valid) = cache.all().partition { it.expiresAt < System.currentTimeMillis() }
        if (expired.isNotEmpty()) {
            cache.removeAll(expired)
            persistor.removeAll(expired)
        }
        return valid.filter { it.matches(url) }
    }
}
