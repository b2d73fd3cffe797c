/*
 * Turns a work id, a work URL or a course URL into a final URL and loads it into the tool's web
 * view. It can place an authorization cookie for that URL before loading. loadUrl picks one source
 * and hands it to loadWorkSimple, which gets the URL from getLoadWorkUrl, sets the view's tool
 * type, adds the cookie when CTEnvUrlUtils.enableCookieToken allows it for the work type, records
 * lastLoadUrl and then loads. Code-lab projects and full test URLs follow the same steps, but with
 * their own URL source.
 */
package com.melberix.toolssdk.cpp.manager

import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.utils.CTEnvUrlUtils
import com.melberix.toolssdk.utils.ExtLog

/**
 * Subclasses inherit this load flow and can override the open loadWorkBy* methods to change a
 * single path while keeping loadUrl's dispatch order.
 */
abstract class CppToolsManagerLoadWork : CppToolsManagerLoadUrl() {

    /**
     * Each of the four work-type checks passes this manager's toolType to a CTEnvUrlUtils
     * predicate and returns its answer unchanged.
     */
    override fun isWorkTypeKn(): Boolean {
        return CTEnvUrlUtils.isWorkKn(toolType)
    }

    override fun isWorkTypeCpp(): Boolean {
        return CTEnvUrlUtils.isWorkCpp(toolType)
    }

    override fun isWorkTypePython(): Boolean {
        return CTEnvUrlUtils.isWorkPyt(toolType)
    }

    override fun isWorkAIKids(): Boolean {
        return CTEnvUrlUtils.isWorkAIKids(toolType)
    }

    /**
     * 添加token到cookie
     * @param url String?
     * @param token String?
     * @param domain String?
     */
    private fun addTokenToCookie(url: String?, token: String?, domain: String?) {
        // createInstance must run before the CookieSyncManager.getInstance() call further down,
        // which throws IllegalStateException if no instance was created.
        CookieSyncManager.createInstance(wrContext)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)


        // The cookie name is the environment prefix followed by "authorization"; with prefix "p"
        // and token "t" the value becomes "pauthorization=t;Path = /".
        val cookieValueName = CTEnvUrlUtils.getCommonPrefix(CMToolsManager.envMode) + "authorization"
        val cookieValue  = cookieValueName +"="+token + ";Path = /"
        // A null or empty token sets no cookie, but the sync and the log below still run. A
        // non-empty domain adds a Domain attribute; otherwise the cookie is tied to the url's
        // host.
        if (!TextUtils.isEmpty(token)) {
            if (domain.isNullOrEmpty()) {
                cookieManager.setCookie(url, cookieValue)
            }
            else {
                val cookieValue1 = cookieValueName +"="+token + ";Domain=" + domain + ";Path = /"
                cookieManager.setCookie(url, cookieValue1)
            }
        }

        CookieSyncManager.getInstance().sync()

        val newCookie = CookieManager.getInstance().getCookie(url)
        // 只记录cookie名称，不输出token值
        val cookieNames = newCookie?.split(";")?.joinToString(";") { it.substringBefore("=").trim() }
        val logMsg = "获取添加token后的cookie:"+cookieNames
        ExtLog.dLoadResult(logMsg)
    }

    /**
     * 加载作品
     * @param workId String?
     * @param workUrl String?
     * @param courseUrl String?
     */
    override fun loadUrl(workId: String?, workUrl: String?, courseUrl: String?) {
        loadUrl(workId, workUrl, courseUrl, null)
    }

    /**
     * The first non-empty argument wins, in the order id, work URL, course URL. For example,
     * workId "" with a workUrl loads by URL, and all three null or empty loads a new work. extra
     * is forwarded on every path except the new-work path.
     */
    override fun loadUrl(workId: String?, workUrl: String?, courseUrl: String?, extra: String?) {
        when {
            !workId.isNullOrEmpty() -> loadWorkById(workId, extra)
            !workUrl.isNullOrEmpty() -> loadWorkByWorkUrl(workUrl, extra)
            !courseUrl.isNullOrEmpty() -> loadWorkByCourseUrl(courseUrl, extra)
            else -> loadWorkByNew()
        }
    }

    open fun loadWorkById(workId: String, extra: String?) = loadWorkSimple(workId = workId, extra = extra)

    override fun loadWorkByWorkUrl(workUrl: String, extra: String?) = loadWorkSimple(workUrl = workUrl, extra = extra)

    open fun loadWorkByCourseUrl(courseUrl: String, extra: String?) = loadWorkSimple(courseUrl = courseUrl, extra = extra)

    /**
     * The named defaults let each caller fill in exactly one source and leave the others null.
     */
    private fun loadWorkSimple(workId: String? = null, workUrl: String? = null, courseUrl: String? = null, extra: String?) {
        val final_url = getLoadWorkUrl(workId, workUrl, courseUrl, extra)
        wrCppView?.setToolType(toolsData?.workType)

        // The cookie is set before loading so that the first request for final_url can already
        // carry it.
        if (CTEnvUrlUtils.enableCookieToken(toolsData?.workType)) {
            addTokenToCookie(final_url, cookieData?.token, cookieData?.domain)
        }
        // toolLoadDidStart in WoodToolsManager reads lastLoadUrl for its load-start log, so it is
        // set before the page starts loading.
        lastLoadUrl = final_url
        wrCppView?.loadFinalUrl(final_url)
        ExtLog.dLoadResult("final_url:$final_url")
    }

    open fun loadWorkByNew() = loadWorkSimple(null, null, null, null)

    /**
     * Same steps as loadWorkSimple, but the URL comes from getCodeLabUrl.
     */
    fun loadCodeLabProject(projectId: String?, projectParam: String?) {
        val final_url = getCodeLabUrl(projectId, projectParam)

        wrCppView?.setToolType(toolsData?.workType)
        if (CTEnvUrlUtils.enableCookieToken(toolsData?.workType)) {
            // Reads this manager's own cookie data.
            addTokenToCookie(final_url, cookieData?.token, cookieData?.domain)
        }
        lastLoadUrl = final_url
        wrCppView?.loadFinalUrl(final_url)
        ExtLog.dLoadResult("final_url:$final_url")
    }

    /**
     * Unlike the other load paths, this one skips the enableCookieToken check and uses toolType
     * for the view. An explicit token takes priority, and a null token falls back to cookieData's
     * token.
     */
    fun loadFullTestUrl(fullUrl: String, token: String?) {
        wrCppView?.setToolType(toolType)
        val usingAuthorization = token ?: cookieData?.token
        addTokenToCookie(fullUrl, usingAuthorization, cookieData?.domain)
        lastLoadUrl = fullUrl
        wrCppView?.loadFinalUrl(fullUrl)
        ExtLog.dLoadResult("final_url:$fullUrl")
    }



}
