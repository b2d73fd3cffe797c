/*
 * Runs login for a router link, using a one-key login page or the regular login screen. After a
 * one-key success, it fetches the course config and WeChat bind status together, then sends the
 * user to WeChat binding, profile completion or the original link. The top-level notifyLoginEvent
 * resets per-user state, analytics identities and WebView cookies, then broadcasts the token. A
 * shared loading popup is shown by Context.showLoading, and the bind, profile and error branches
 * dismiss it through hideLoading.
 */
package com.melberix.lunar.router

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.BindStatusVO
import cn.melberix.android.account.bean.SilentLoginResultVO
import cn.melberix.android.account.util.PlatformConfig
import cn.melberix.android.onekeylogin.listener.QuickLoginListener

import com.melberix.lunar.MainApplication
import com.melberix.lunar.checkForceLogin
import com.melberix.lunar.checkNeedLogin
import com.melberix.lunar.isLoginAction
import com.melberix.lunar.routerImmediate
import com.melberix.lunar.activity.BaseEditActivity
import com.melberix.lunar.activity.BindWechatActivity
import com.melberix.lunar.activity.BindWechatWithCodeActivity
import com.melberix.lunar.activity.LoginActivity
import com.melberix.lunar.activity.UpdateInformationActivity
import com.melberix.lunar.bean.ConfigPage
import com.melberix.lunar.bean.LoginCompose
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.rxlive.RxActivity
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.isWechatInstalled
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import retrofit2.Response
import android.os.Build
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.CenterPopupView
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup
import com.melberix.cmlog.CMLog
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.photocoding.PhotoCodingAccessHelper
import com.melberix.lunar.pop.LoadingPopup
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.sensors.SensorsHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.analytics.MobclickAgent
import java.net.HttpURLConnection
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * router login,支持一键登录
 */
class LoginRouter : IRouter {


    override fun invoke(context: Context?, uri: Uri?) {

        // The main process follows the downloaded settings, while other processes use the flag
        // held by GeneralWebPage, so both must allow one-key login for it to appear.
        val canOneKeyLogin = if (MainApplication.isMainProcess()) {
            SettingConfigHelper.currentSetting.clickLogin
        } else {
            GeneralWebPage.showOneKeyLogin
        }
        if (canOneKeyLogin) {
            onKeyLogin(context, uri)
        } else {
            normalLogin(context, uri, false)
        }
    }

    /**
     * 一键登录
     */
    private fun onKeyLogin(context: Context?, uri: Uri?) {
        context ?: return

        // The SDK gets the application context, but the callbacks below keep the original context
        // for loading, statistics and routing.
        MelbeRixAccount.openOnekeyLoginPage(context.applicationContext, MelbeRixHelper.agreementIds, object :
            QuickLoginListener() {

            override fun onAuthPageOpen(loading: Boolean, visit: Boolean) {
                super.onAuthPageOpen(loading, visit)
                try {
                    // loading toggles the shared popup. showLoading only acts on a live Activity,
                    // so a non-Activity context shows nothing.
                    if (loading) {
                        context.showLoading()
                    } else {
                        hideLoading()
                    }
                    if (visit) {
                        // Without a fragment, the statistic is tagged with the text "null".
                        CmHelper.sendLoginPageVisit(context, uri?.fragment ?: "null", 0, true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun loginSuccess(token: String?, vo: SilentLoginResultVO?, extra: String?) {
                SensorsCustomReport.loginButtonClick()
                vo?.run {
                    CmHelper.sendLoginEvent(context, "0", isIs_first_login)
                }
                // When an Activity can be recovered, the server checks run with a loading popup.
                // Otherwise a null uri stops here, and a non-null uri is notified and routed
                // directly, unless it is itself a login action, which avoids reopening login.
                getActivityFromContext(context)?.let {
                    it.showLoading()
                    queryUserRoleAndCheckWxBindStatusKT(it, uri)
                } ?: run {
                    uri ?: return@run

                    notifyLoginEvent(context)
                    if (!isLoginAction(uri)) {
                        routerImmediate(context, uri)
                    }
                }

            }

            override fun loginFail(token: String?, code: Int, sdkCode: Int, msg: String?, extra: String?, failedCode: String?) {
                SensorsCustomReport.loginButtonClick()
                // 14000 means the user cancelled, 14001 means the user chose another login way,
                // and any other code is treated as a failure that falls back to the regular
                // screen.
                when (code) {
                    // 用户取消
                    14000 -> {
                        uri?.let {
                            // After cancelling, the original target still opens only when
                            // checkNeedLogin is true, checkForceLogin is false and the link is not
                            // a login action.
                            if (checkNeedLogin(it) && !checkForceLogin(it) && !isLoginAction(it)) {
                                routerImmediate(context, uri)
                            }
                        }
                        MLog.e("LoginRouter", "用户取消登录")
                    }
                    // 用户选择其他方式登录
                    14001 -> {
                        MLog.e("LoginRouter", "用户点击了其他方式登录")
                        // otherWay=true tells the regular login screen that the user left one-key
                        // login by choice.
                        normalLogin(context, uri, true)
                        CmHelper.sendOneKeyLoginClick(context, uri?.fragment ?: "null", 1)
                    }
                    else -> {
                        // Only codes 13001 to 13003 show a toast; the failed code AC3_77 gets the
                        // device-limit message. Every other failure still logs and falls back
                        // silently.
                        if (code in 13001..13003) {
                            if (failedCode == "AC3_77") {
                                toastError("您已超过登录设备数，请用已登录设备上课或解绑其他设备")
                            } else {
                                toastError(R.string.onkey_login_faile)
                            }
                        }
                        CmHelper.sendOnekeyLoginError(context, msg ?: "null")
                        MLog.e("LoginRouter", "登录失败 本地code：$code，sdkCode：$sdkCode，msg：$msg,failedCode = $failedCode")

                        normalLogin(context, uri, false)
                    }
                }

            }
        })
    }


    internal fun normalLogin(context: Context?, uri: Uri?, otherWay: Boolean) {

        // Delegates fully to LoginActivity, passing the target link so routing can resume after
        // login there.
        LoginActivity.startWithRouter(context, uri, otherWay)
    }


    /**
     * 如果目标有跳转这通过此方法取需要的Activity,没有就为空
     */
    fun getActivityFromContext(context: Context?): Activity? {
        // Unwraps at most one ContextWrapper level. A base context that is not an Activity throws
        // a ClassCastException, which is caught, so the method returns null.
        var activity: Activity? = null
        try {
            context?.let {
                if (it is ContextWrapper) {
                    if (it is Activity) {
                        return it
                    }
                    activity = it.baseContext as Activity
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return activity
    }


    /**
     * 判断用户的 是B端还是C端,并且判断微信是否绑定
     */
    @SuppressLint("CheckResult")
    fun queryUserRoleAndCheckWxBindStatusKT(context: Activity, uri: Uri?) {
        // zip waits for both sources: the config page request runs on the io scheduler and the
        // bind-status query comes from the account SDK. It then merges them into one LoginCompose,
        // and a non-200 HTTP status is recorded as code.
        var target = Observable.zip(RetrofitManager.get().create(CommonService::class.java).getConfigPage()
            .subscribeOn(Schedulers.io()),
            assembleCheckWxBindStatus(),
            BiFunction { t1: Response<ConfigPage>, t2: MutableList<BindStatusVO> ->
                val result = LoginCompose().apply {
                    if (t1.code() != HttpURLConnection.HTTP_OK) {
                        code = t1.code().toString()
                    }
                    configPage = t1.body()
                    list = t2
                }
                return@BiFunction Response.success(result)
            })

        // Lifecycle binding is added only for the two activity base types known here. Any other
        // Activity receives results even after it is gone.
        if (context is BaseEditActivity) {
            target = target.compose(context.bindRxLifeCycle())
        }
        if (context is RxActivity) {
            target = target.compose(context.bindRxLifeCycle())
        }
        target.observeOn(AndroidSchedulers.mainThread()).subscribe(object : CommonSubcriber<LoginCompose>() {

            override fun onSuccess(loginCompose: LoginCompose) {
                // A recorded non-200 code or a missing body both go to onFailure, which ends in
                // onNetError and logs the user out.
                if (loginCompose.code != null && !TextUtils.equals(loginCompose.code, "200")) {
                    onFailure(loginCompose.code, null)
                    return
                }
                if (loginCompose.configPage == null) {
                    onFailure(null, null)
                    return
                }
                // The course flag of the config page sets isNotB2CUser and is persisted as 1 or 0
                // under config_page. For example, course=false stores 0.
                AppConstants.isNotB2CUser = loginCompose.configPage?.course ?: true
                loginCompose.configPage?.let {
                    SPUtil.getInstance(SPUtil.NAME_COURSE).put("config_page", if (it.course) 1 else 0)
                }

                val bindStatusList = loginCompose.list
                // 没有绑定信息时视为已绑定
                val isBind = if (bindStatusList.isNullOrEmpty()) {
                    true
                } else {
                    bindStatusList.firstOrNull {
                        it.name == "wechat"
                    }?.isIs_bound ?: false   //状态为false时跳转到绑定微信
                }

                if (isBind) {
                    checkIsNeedFillInfo(context, uri)
                } else {
                    goToBindWX(context, uri)
                }
            }

            override fun onFailure(code: String?, msg: String?) {
                onNetError(code, msg)
            }


            override fun onNetError(code: String?, msg: String?) {
                // The account is cleared even if the activity is destroyed, so a failed check
                // never leaves a half-logged-in user; only the UI steps are skipped.
                clearUserInfo()
                if (isDestroy(context)) {
                    return
                }
                hideLoading()
                toastError(R.string.login_failure)
            }

        })
    }

    /**
     * 到绑定微信页面
     */
    private fun goToBindWX(activity: Activity, uri: Uri?) {

        hideLoading()
        // The installed-app check picks the WeChat binding screen or the code-based screen. Both
        // receive the target link and fromOneKey=true so they can resume the flow.
        if (isWechatInstalled(activity, "com.tencent.mm")) {
            val intent = Intent(activity, BindWechatActivity::class.java)
            intent.putExtra("uri", uri)
            intent.putExtra("fromOneKey", true)
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, BindWechatWithCodeActivity::class.java)
            intent.putExtra("uri", uri)
            intent.putExtra("fromOneKey", true)
            activity.startActivity(intent)
        }

    }


    /**
     * 判断是否需要填写昵称
     */
    fun checkIsNeedFillInfo(context: Activity, uri: Uri?) {
        hideLoading()
        // When checkStartActivity returns true, only the login event is sent and the target link
        // is not routed here; otherwise loginEnd routes it.
        if (UpdateInformationActivity.checkStartActivity(context)) {
            notifyLoginEvent(context)
        } else {
            loginEnd(context, uri)
        }
    }

    /**
     * 登录结束响应，发送event
     */
    private fun loginEnd(activity: Activity, uri: Uri?) {
        hideLoading()
        notifyLoginEvent(activity)
        // Login-action links are not re-routed, which avoids opening login again right after
        // success.
        if (uri != null && !isLoginAction(uri)) routerImmediate(activity, uri)
    }


    /**
     * 清理用户收集
     */
    fun clearUserInfo() {
        //基础库登出
        MelbeRixAccount.logout({ bool: Boolean? -> }) { code: String?, s: String? -> }
        // Clears the account SDK's platform config after the logout call, whose callbacks are
        // ignored.
        PlatformConfig.clear()

        //WebView登出
        CookieSyncManager.createInstance(MainApplication.get())
        // Only session cookies are removed here; persistent cookies stay until notifyLoginEvent
        // rewrites them.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookie()
        CookieSyncManager.getInstance().sync()

        // Drops the persisted course flag written in onSuccess.
        SPUtil.getInstance(SPUtil.NAME_COURSE).remove("config_page")
    }

    private fun assembleCheckWxBindStatus(): Observable<MutableList<BindStatusVO>> {
        // Adapts the callback-based bind query into an Observable: a null list or an SDK error
        // becomes an error.
        return Observable.create(ObservableOnSubscribe<MutableList<BindStatusVO>> { emitter ->
            MelbeRixAccount.checkBindStatusByOauths({ bindStatusVOList ->
                if (bindStatusVOList == null) {
                    emitter.onError(Throwable())
                } else {
                    emitter.onNext(bindStatusVOList)
                    emitter.onComplete()
                }
            }) { code, error -> emitter.onError(Throwable()) }
        }).onErrorResumeNext(ObservableSource { t ->
            t.onNext(ArrayList())
        })
    }


}

/**
 * Applies the current login state after a login or logout. It resets cached helpers and the IM
 * manager, updates analytics identities, and rewrites the WebView authorization cookie. It then
 * refreshes settings, broadcasts the token as JSON to this app's package and, when notify is true,
 * posts LoginEvent.
 */
fun notifyLoginEvent(context: Context?, notify: Boolean = true) {
	MelbeRixHelper.reset()
	if (CvIMManager.isInitialized()) {
		// The IM manager is destroyed before the identity switch so it is not kept for the
		// previous user.
		CvIMManager.destroy()
	}

	MelbeRixHelper.getCachedUserInfo()?.let {
		BcmHelperV2.initPath(context, it.id)
	}

	// isLogin picks the branch: a logged-in user is registered with both analytics SDKs, otherwise
	// both are signed out.
	if (MelbeRixHelper.isLogin()) {
		BcmHelperV2.initPath()
		val userId = MelbeRixHelper.userId
		SensorsHelper.login(userId.toString())
		MobclickAgent.onProfileSignIn(userId.toString())
	} else {
		// 登出
		MobclickAgent.onProfileSignOff()
		SensorsDataAPI.sharedInstance().logout()
	}

	CMLog.updateUserId(MelbeRixHelper.userId.toString())

	var accountToken = MelbeRixHelper.accountToken
	try {
		val cookieManager = CookieManager.getInstance()
		cookieManager.setAcceptCookie(true)
		cookieManager.removeSessionCookie()
		// All cookies are removed before the single authorization cookie is written, so no cookie
		// from the previous user remains.
		cookieManager.removeAllCookie()
		if (!(Build.MODEL)!!.startsWith("BBL-")) {
			accountToken = MelbeRixHelper.accountToken
		}
		val url = MainApplication.configVO.getApi().getHost()
		// The cookie name depends on the build: debug uses test-authorization, release uses
		// authorization, and any other build uses staging-authorization.
		if (AppConstants.IS_DEBUG) {
			cookieManager.setCookie(url, "test-" + "authorization=" + accountToken)
		} else if (AppConstants.IS_RELEASE) {
			cookieManager.setCookie(url, "authorization=" + accountToken)
		} else {
			cookieManager.setCookie(url, "staging-" + "authorization=" + accountToken)
		}
		CookieSyncManager.getInstance().sync()
	} catch (e: Throwable) {
	}

	MelbeRixAccount.onDestroy()

	SettingConfigHelper.getSettingConfig()
	PhotoCodingAccessHelper.getCanAccessPhotoCoding()

	CreativeCenterUtils.getInstance().setUserId(MelbeRixHelper.userId.toString())
	// setPackage limits the broadcast to this app, and a null context skips it entirely.
	val intent = Intent("GeneralWebPage:Token")
	val js = JSONObject()
	js.put("token", accountToken)
	// Without cached user info, userid is sent as 0.
	js.put("userid", MelbeRixHelper.getCachedUserInfo()?.id ?: 0L)
	js.put("userCode", SettingConfigHelper.userCode)
	intent.putExtra("json", js.toString())
	context?.let {
		intent.setPackage(it.packageName)
		it.sendBroadcast(intent)
	}

	MelbeRixHelper.getPrivacy(true)
	//发送登录/注销事件
	if (notify) {
		EventBus.getDefault().post(LoginEvent())
	}
}

/**
 * Holds at most one loading popup. showLoading does nothing while this is set and not dismissed.
 */
private var loading: BasePopupView? = null
fun Context.showLoading(isPad: Boolean = false) {
	// The shared field blocks a second popup until the first is dismissed or cleared. Non-Activity
	// and destroyed contexts are ignored.
	if (this is Activity && !isDestroy(this) && (loading == null || loading?.isDismiss == true)) {
		val popup = LoadingPopup(this, 0, isPad)
		(this as? AppCompatActivity)?.lifecycle?.addObserver(popup)

		loading = XPopup.Builder(this)
			.hasShadowBg(false)
			.dismissOnBackPressed(true)
			.dismissOnTouchOutside(true)
			.asCustom(popup)
			.show()
		// The observer compares against the popup captured here, so destroying an older activity
		// cannot clear a newer activity's popup.
		val shown = loading
		(this as? AppCompatActivity)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
			if (event == Lifecycle.Event.ON_DESTROY && loading === shown) loading = null
		})
	}
}

/**
 * Safe to call with nothing shown; it always resets the field so the next showLoading can create a
 * popup.
 */
fun hideLoading() {
	loading?.dismiss()
	loading = null
}

private var loadingV2: CustomPopup? = null
fun Context.showLoadingV2(isPad: Boolean) {
	// Unlike showLoading, only hideLoadingV2 clears this field, so further calls do nothing until
	// it is called.
	if (this is Activity && !isDestroy(this) && loadingV2 == null) {
		val loadingPopup = object : CenterPopupView(this) {
			override fun getImplLayoutId(): Int {
				return if (isPad) R.layout.layout_loading_pad else R.layout.layout_loading
			}

			// The loading animation runs only while the popup is visible and is stopped on
			// dismiss.
			override fun onShow() {
				super.onShow()
				val imageView = findViewById<ImageView>(R.id.lav_load)
				val animationDrawable = imageView?.drawable as? AnimationDrawable
				animationDrawable?.start()
			}

			override fun onDismiss() {
				super.onDismiss()
				val imageView = findViewById<ImageView>(R.id.lav_load)
				val animationDrawable = imageView?.drawable as? AnimationDrawable
				animationDrawable?.stop()
			}
		}

		(this as? AppCompatActivity)?.lifecycle?.addObserver(loadingPopup)

		loadingV2 = CvPopup.with(this)
			.config(
				PopupOptions()
					.hasShadowBg(false)
					.hasNavigationBar(false)
					.hasStatusBar(false)
					.isViewMode(true)
					.dismissOnBackPressed(true)
					.dismissOnTouchOutside(true)
			)
			.asCustom(loadingPopup).show()
	}
}

/**
 * Dismisses the V2 popup and clears the field so showLoadingV2 can show a new one.
 */
fun hideLoadingV2() {
	loadingV2?.dismiss()
	loadingV2 = null
}
