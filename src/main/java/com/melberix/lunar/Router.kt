/*
 * Routes app-internal "melberix" URIs to page handlers chosen by the URI path, through the single
 * map of IRouter objects. A call to router first drops a quick repeat of the same path, then
 * checks the scheme and host, then sends the user to login or phone binding when the query asks
 * for it, and only then hands off to routerImmediate. routerImmediate looks the path up and
 * reports success or failure through the optional callback. The go* helpers build query strings
 * with encode and feed them back through router, so they pass through the same checks.
 */
package com.melberix.lunar

import android.content.Context
import android.net.Uri

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.sketch.utils.UiUtil

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.router.AccountRouter
import com.melberix.lunar.router.AiChatRouter
import com.melberix.lunar.router.AiSolveRouter
import com.melberix.lunar.router.BindPhoneRouter
import com.melberix.lunar.router.BrowserRouter
import com.melberix.lunar.router.BusinessRouter
import com.melberix.lunar.router.CourseDetailRouter
import com.melberix.lunar.router.CourseTimetableRouter
import com.melberix.lunar.router.CreationKidsRouter
import com.melberix.lunar.router.CreationPythonRouter
import com.melberix.lunar.router.CreationRouter
import com.melberix.lunar.router.DeviceManagerRouter
import com.melberix.lunar.router.HomeUserGuideRouter
import com.melberix.lunar.router.HomeWindowRouter
import com.melberix.lunar.router.IRouter
import com.melberix.lunar.router.KnPlayerRouter
import com.melberix.lunar.router.KnRouter
import com.melberix.lunar.router.LoginRouter
import com.melberix.lunar.router.MainRouter
import com.melberix.lunar.router.MiniProgramRouter
import com.melberix.lunar.router.MonitorRouter
import com.melberix.lunar.router.OrderRouter
import com.melberix.lunar.router.PhoneInterceptRouter
import com.melberix.lunar.router.PlayerRouter
import com.melberix.lunar.router.ProjectsRouter
import com.melberix.lunar.router.SettingRouter
import com.melberix.lunar.router.SpaceRouter
import com.melberix.lunar.router.SpiritRouter
import com.melberix.lunar.router.TartRouter
import com.melberix.lunar.router.TestSchemeRouter
import com.melberix.lunar.router.VideoDetailRouter
import com.melberix.lunar.router.VideoRouter
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.webview.GeneralWebPage

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * The last URI given to router, stored even when it was null. It is read only by the
 * duplicate-path check.
 */
private var lastUri: Uri?= null

/**
 * 路由接口
 */
private val mRouters = mapOf<String, IRouter>(
    "/browser" to BrowserRouter(), "/video" to VideoRouter(),"/video/detail" to VideoDetailRouter(), "/login" to LoginRouter(),
    "/projects" to ProjectsRouter(), "/account" to AccountRouter(), "/order" to OrderRouter(),
    "/monitor" to MonitorRouter(), "/setting" to SettingRouter(), "/creation" to CreationRouter(),
    "/player" to PlayerRouter(), "/business" to BusinessRouter(), "/course/detail" to CourseDetailRouter(),
    "/bind/phone" to BindPhoneRouter(), "/device/manager" to DeviceManagerRouter(), "/main" to MainRouter(),
    "/spirit" to SpiritRouter(),"/python" to CreationPythonRouter(), "/space" to SpaceRouter(),
    "/remind/go_to_class" to HomeWindowRouter(), "/remind/new_user" to HomeUserGuideRouter(),
    "/miniprogram" to MiniProgramRouter(), "/test" to TestSchemeRouter(), "/kids" to CreationKidsRouter(),
    "/openKittenN" to KnRouter(), "/openKittenPlayer" to KnPlayerRouter(), "/openTart" to TartRouter(),
    "/course/timetable" to CourseTimetableRouter(), "/phone/intercept" to PhoneInterceptRouter(),
    "/ai/photoSearch" to AiSolveRouter(), "/ai/talkPractice" to AiChatRouter()

)

/**
 * 路由入口（常规useage）
 */
fun router(context: Context?, router: String?, callback:((Boolean)->Unit)? = null) {
    if (router != null) {
        // Uri.parse does not reject malformed text, so a bad string fails later in checkUriRight.
        // The null protocol means a scheme error toast ends with the text null.
        router(context, Uri.parse(router), null, callback)
    } else {
        // A null string never reaches the callback.
        MLog.e("Router","router is null")
        routerErrorToast(context,"router is null")
    }
}

/** Extension forms of the two entries above, as most callers write them. */
@JvmName("routerFrom")
fun Context?.router(router: String?, callback: ((Boolean) -> Unit)? = null) = com.melberix.lunar.router(this, router, callback)

@JvmName("routerFrom")
fun Context?.router(uri: Uri?, protocol: String? = null, callback: ((Boolean) -> Unit)? = null) = com.melberix.lunar.router(this, uri, protocol, callback)

/**
 * 路由入口（常规usage）
 */
fun router(context: Context?, uri: Uri?, protocol:String? = null, callback:((Boolean)->Unit)? = null) {
    // A second call for the same path as lastUri within 500 ms is dropped without invoking the
    // callback, so a double tap opens the page only once.
    // Every call stamps the click time, so the first of two quick calls counts too.
    val isFastClick = UiUtil.isFastClick(500)
    // Only the path is compared, so "/video?url=a" and then "/video?url=b" within 500 ms count as
    // a repeat.
    if (lastUri != null && lastUri!!.path == uri?.path && isFastClick) {
        return
    }
    lastUri = uri
    // A URI rejected by checkUriRight returns without invoking the callback.
    if (uri != null && checkUriRight(context, uri, protocol)) {
        // needlogin is also true when needbind or forcebind is set. So "?needbind=true" checks
        // login first and binding only once logged in.
        val checkLogin = checkNeedLogin(uri)
        if(checkLogin && !isLogin()) {
            // The original URI is handed to the login handler, and the callback reports true even
            // though the target page was not opened.
            goLoginWithUri(context, uri)
            callback?.invoke(true)
        } else {
            val checkBind = checkNeedBind(uri)
            // A null or empty stored phone number both count as unbound.
            if(checkBind && MelbeRixAccount.getPhoneNumber().isNullOrEmpty()) {
                goBindWithUri(context, uri)
                callback?.invoke(true)
            } else {
                routerImmediate(context, uri, callback)
            }
        }
    }
}

/**
 * The main process asks the account helper, while other processes count a non-empty web page token
 * as logged in.
 */
private fun isLogin() = if(MainApplication.isMainProcess()) MelbeRixHelper.isLogin() else !GeneralWebPage.baseToken.isNullOrEmpty()

/**
 * 检查协议是否为Lunar协议
 */
fun checkUriRight(context: Context?, uri: Uri, protocol:String?):Boolean {
    if ("melberix" == uri.scheme) {
        if ("lunarb2c" == uri.host || "lunar" == uri.host) {
            return true
        } else {
            // A melberix scheme with an unknown host asks the user to update the app.
            toastError("请检查更新APP")
        }
    } else {
        MLog.e("Router","PROTOCOL参数错误")
        // The message quotes the protocol argument, not the rejected URI.
        routerErrorToast(context,"路由PROTOCOL参数错误:$protocol")
    }
   return false
}

/**
 * 判断路由是否为强制登录
 */
fun checkForceLogin(uri: Uri) = uri.getBooleanQueryParameter("forcelogin", false)


/**
 * 判断路由是否需要登录
 */
fun checkNeedLogin(uri: Uri) = uri.getBooleanQueryParameter("needlogin", false) || checkForceLogin(uri) || checkNeedBind(uri)

/**
 * 判断路由是否为强制绑定手机号
 */
fun checkForceBind(uri: Uri) = uri.getBooleanQueryParameter("forcebind", false)

/**
 * 判断路由是否需要绑定手机号
 */
fun checkNeedBind(uri: Uri) = uri.getBooleanQueryParameter("needbind", false) || checkForceBind(uri)


/**
 * 判断是否为登录路由
 */
fun isLoginAction(uri: Uri?) = if (uri != null) {
    uri.path == "/login"
} else {
    // A null URI counts as a login action.
    true
}

/**
 * 判断是否为绑定手机号路由
 */
fun isBindAction(uri: Uri?) = if (uri != null) {
    uri.path == "/bind/phone"
} else {
    // As with isLoginAction, a null URI counts as a bind action.
    true
}

/**
 * 通过生成Uri进入登录界面
 */
fun goLoginWithUri(context: Context?, uri: Uri?) {
    // The handler is called directly, so the debounce and the login and bind checks are all
    // skipped.
    mRouters["/login"]?.invoke(context, uri)
}

/**
 * 进入绑定手机界面
 */
fun goBindWithUri(context: Context?, uri: Uri? = null) {
    mRouters["/bind/phone"]?.invoke(context, uri)
}

//-----------------------------------------------------------------------------------------------------

/**
 * 通过路由进入Web界面
 */
fun goWeb(
    context: Context?, url: String?, share: Boolean = false, fullScreen: Boolean = false,
    isForceOrientationLandscape: Boolean = false, title:String? = null
) {
    // Exceptions from encoding or routing are printed and swallowed, so the caller gets no signal.
    try {
        if (url != null) {
            var uri = "melberix://lunarb2c/browser?url=${encode(url)}&share=$share&fullscreen=$fullScreen&showclose=true&isForceOrientationLands=$isForceOrientationLandscape"
            if(title != null) {
                uri+= "&title=${ encode(title) }"
            }
            router(context, uri)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 通过路由跳入视频播放界面
 */
fun goVideo(
    context: Context?, url: String?
) {
    try {
        if (url != null) {
            val uri = "melberix://lunarb2c/video?url=${encode(url)}"
            router(context, uri)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 通过路由进入设备管理界面
 */
fun goDeviceManager(context: Context?) {
    if(context != null) {
        // needlogin=true makes router open login first for a logged-out user.
        router(context, "melberix://lunarb2c/device/manager?needlogin=true")
    }
}

/**
 * 通过路由进入课程详情
 */
fun goCourseDetail(context: Context?, courseId: Long?, termId: Long?, packageId: Long?, nameTitle: String?, type: Int?) {
    if(context != null) {
        // Kotlin templates write a null Long or Int, or a null from encode, as the text "null",
        // for example "termId=null".
        router(context, Uri.parse("melberix://lunarb2c/course/detail?courseId=$courseId&termId=$termId&packageId=$packageId&packageName=${encode(nameTitle)}&lessonType=$type"))
    }
}

/**
 * 通过路由打开KittenN作品
 */
fun goKnByRouter(context: Context?, coursePkgId: String? = null, workId: String? = null, workName: String? = null, courseLessonId: String? = null) {
    // work_id is inserted as is, while the other three values go through encode; any null becomes
    // "null".
    val uri = "melberix://lunarb2c/openKittenN?work_id=${workId}&work_url=${encode(coursePkgId)}&work_name=${encode(workName)}&course_url=${encode(courseLessonId)}"
    router(context, uri)
}

/**
 * 通过路由打开Tart作品
 */
fun goCppByRouter(context: Context?, coursePkgId: String? = null, workId: String? = null, workName: String? = null) {
    // Same layout as goKnByRouter, without course_url.
    val uri = "melberix://lunarb2c/openTart?work_id=${workId}&work_url=${encode(coursePkgId)}&work_name=${encode(workName)}"
    router(context, uri)
}

/**
 * 通过路由跳入登录界面
 */
fun goLogin(context: Context?, protocol:String? = ""){
    val uri = if(protocol.isNullOrEmpty()) {
        Uri.parse("melberix://lunarb2c/login")
    } else {
        Uri.parse("melberix://lunarb2c/login#${protocol}")
    }
    goLoginWithUri(context, uri)
}


//---------------------------------------------------------------------------------------------------

/**
 * 按路径直接分发路由，不做登录和绑定检查
 */
fun routerImmediate(context: Context?, uri: Uri?, callback:((Boolean)->Unit)? = null) {
    // A null URI or a URI without a path reports false to the callback.
    val path = uri?.path ?: run{
        callback?.invoke(false)
        routerErrorToast(context,"Router传入的Path参数为空")
        return  Unit
    }
    // The path is checked before the context, so a null URI is reported first even when the
    // context is also null.
    if(context == null) {
        callback?.invoke(false)
        routerErrorToast(context,"传参有误,上下文为空")
        return Unit
    }

    // The fallback runs when the safe call yields null, as it does for a path with no map entry
    // such as "/unknown".
    mRouters[path]?.invoke(context, uri) ?: run{
        routerErrorToast(context,"Router传入的Path错误 path = $path")
        // Returns Unit whether or not a callback was given.
        return callback?.invoke(false) ?: Unit
    }
    // true means only that a handler was found and called.
    callback?.invoke(true)
}

fun routerErrorToast(context: Context?, text:String?) {
}

fun encode(text:String?) = if(text != null) {
    // Form encoding with UTF-8 turns a space into "+" and a null argument is returned as null.
    URLEncoder.encode(text, "utf-8")
} else {
    null
}

fun decode(text:String?) = if(text != null) {
    // URLDecoder throws IllegalArgumentException on a broken percent sequence such as "%G1".
    URLDecoder.decode(text, "utf-8")
} else {
    null
}

/**
 * Url是否为Lunar路由协议
 */
fun isLunarScheme(url:String): Boolean {
    val uri = Uri.parse(url)
    // Only the lunarb2c host passes here, while checkUriRight also accepts lunar.
    return "melberix" == uri.scheme && "lunarb2c" == uri.host
}

/**
 * 跳到Web（有无分享）
 */
inline fun goWeb(context: Context?, url: String?, share: Boolean, fullScreen: Boolean, isForceOrientationLandscape: Boolean) {
    // A call with exactly five arguments resolves to this overload, because Kotlin prefers the one
    // that needs no defaults. This six-argument call goes to the full version.
    goWeb(context,url,share,fullScreen,isForceOrientationLandscape,null)
}
//---------------------------------------------------------------------------------------------------
