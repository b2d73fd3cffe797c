package com.melberix.lunar.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.CenterPopupView
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup

import com.melberix.cmlog.CMLog
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.lunar.MainApplication
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.photocoding.PhotoCodingAccessHelper
import com.melberix.lunar.pop.LoadingPopup
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.isDestroy
import com.melberix.lunarb2c.R
import com.melberix.sensors.SensorsHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Resets cached login state and re-syncs the SDKs that depend on it after a login or logout. Pass
 * notify = false to skip posting LoginEvent.
 */
fun Context?.notifyLoginEvent(notify: Boolean = true) {
	// Reset runs first so that the isLogin, getUserId and token calls below read the current
	// account.
	MelbeRixHelper.reset()
	// The IM session is torn down only if it was initialized.
	if (CvIMManager.isInitialized()) {
		CvIMManager.destroy()
	}

	MelbeRixHelper.getCachedUserInfo()?.let {
		BcmHelperV2.initPath(this, it.id)
	}

	// When logged in, analytics are tagged with the user id. Otherwise both analytics profiles are
	// signed out.
	if (MelbeRixHelper.isLogin()) {
		BcmHelperV2.initPath()
		val userId = MelbeRixHelper.getUserId()
		SensorsHelper.login(userId.toString())
		MobclickAgent.onProfileSignIn(userId.toString())
	} else {
		// 登出
		MobclickAgent.onProfileSignOff()
		SensorsDataAPI.sharedInstance().logout()
	}

	CMLog.updateUserId(MelbeRixHelper.getUserId().toString())

	var accountToken = MelbeRixHelper.getAccountToken()
	// All cookies are cleared and the authorization cookie is rewritten for the API host. Any
	// exception is swallowed so the steps after it still run.
	try {
		val cookieManager = CookieManager.getInstance()
		cookieManager.setAcceptCookie(true)
		cookieManager.removeSessionCookie()
		cookieManager.removeAllCookie()
		if (!(Build.MODEL)!!.startsWith("BBL-")) {
			accountToken = MelbeRixHelper.getAccountToken()
		}
		val url = MainApplication.configVO.getApi().getHost()
		// The cookie name gets a "test-" prefix in debug, no prefix in release, and "staging-"
		// otherwise, e.g. "staging-authorization=<token>".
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

	CreativeCenterUtils.getInstance().setUserId(MelbeRixHelper.getUserId().toString())
	// Web pages receive the new token, the user id (0 with no cached user) and the user code in a
	// broadcast limited to this app's package.
	val intent = Intent("GeneralWebPage:Token")
	val js = JSONObject()
	js.put("token", accountToken)
	js.put("userid", MelbeRixHelper.getCachedUserInfo()?.id ?: 0L)
	js.put("userCode", SettingConfigHelper.getUserCode())
	intent.putExtra("json", js.toString())
	// With a null receiver nothing is broadcast.
	this?.let {
		intent.setPackage(it.packageName)
		it.sendBroadcast(intent)
	}

	MelbeRixHelper.getPrivacy(true)
	//发送登录/注销事件
	if (notify) {
		// Posted last, so subscribers see every state updated above.
		EventBus.getDefault().post(LoginEvent())
	}
}

/**
 * Holds at most one loading popup. showLoading does nothing while this is set.
 */
private var loading: BasePopupView? = null
fun Context.showLoading(isPad: Boolean = false) {
	// Needs a live Activity. Any other context does nothing.
	if (this is Activity && !isDestroy(this) && loading == null) {
		val popup = LoadingPopup(this, 0, isPad)
		(this as? AppCompatActivity)?.lifecycle?.addObserver(popup)

		loading = XPopup.Builder(this)
			.hasShadowBg(false)
			.dismissOnBackPressed(true)
			.dismissOnTouchOutside(true)
			.asCustom(popup)
			.show()
	}
}

/**
 * Clearing the reference lets the next showLoading show again. Does nothing when no popup is held.
 */
fun hideLoading() {
	loading?.dismiss()
	loading = null
}

/**
 * Kept apart from loading, so the two popups are guarded separately.
 */
private var loadingV2: CustomPopup? = null
fun Context.showLoadingV2(isPad: Boolean) {
	if (this is Activity && !isDestroy(this) && loadingV2 == null) {
		val loadingPopup = object : CenterPopupView(this) {
			override fun getImplLayoutId(): Int {
				return if (isPad) R.layout.layout_loading_pad else R.layout.layout_loading
			}

			// The animation starts only if lav_load holds an AnimationDrawable.
			override fun onShow() {
				super.onShow()
				val imageView = findViewById<ImageView>(R.id.lav_load)
				val animationDrawable = imageView?.drawable as? AnimationDrawable
				animationDrawable?.start()
			}

			// Stops the same animation when the popup closes.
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

fun hideLoadingV2() {
	loadingV2?.dismiss()
	loadingV2 = null
}
