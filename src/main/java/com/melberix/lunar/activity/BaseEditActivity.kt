/*
 * Base activity for login and account-editing screens, built on a shared parent that handles the
 * status bar, an eye-protection overlay, keyboard dismissal and what happens after login. Each
 * lifecycle callback pushes an ActivityLiveEvent into mSubject, and bindRxLifeCycle builds a
 * LiveScheduler from that subject that stops a request at DESTORY. After a login, queryUserRole or
 * queryUserRoleAndCheckWxBindStatus fetch the user state and store it in AppConstants and SPUtil.
 * Both then call checkIsNeedFillInfo, which either calls notifyLoginEvent or runs loginEnd.
 * loginEnd opens a bind screen or follows the launch uri, closes web-login screens through
 * WebLoginEvent, and finishes the activity.
 */
package com.melberix.lunar.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.BindStatusVO
import cn.melberix.android.account.bean.WechatLoginResultVO
import cn.melberix.android.account.util.LogUtils
import cn.melberix.android.account.util.PlatformConfig

import com.callera.cutils.base.activity.CBaseEditActivity
import com.callera.cutils.util.ActivityCollectorUtils
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.MainApplication
import com.melberix.lunar.checkNeedBind
import com.melberix.lunar.goBindWithUri
import com.melberix.lunar.isBindAction
import com.melberix.lunar.isLoginAction
import com.melberix.lunar.routerImmediate
import com.melberix.lunar.bean.B2CUserState
import com.melberix.lunar.bean.LoginCompose
import com.melberix.lunar.event.WebLoginEvent
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.rxlive.ActivityLiveEvent
import com.melberix.lunar.retro2.rxlive.LiveScheduler
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.router.notifyLoginEvent
import com.melberix.lunar.router.showLoading as routerShowLoading
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.UiUtils
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.isWechatInstalled
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuActivityUtils
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gyf.immersionbar.ktx.showStatusBar

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

/**
 * Subclasses should call initView after setting their layout, because the agreement links, the
 * error text and the back button stay null until it runs.
 */
abstract class BaseEditActivity : CBaseEditActivity(), ViewCallBack {

    /**
     * Assigned in initView and used by back(), which only wires a click listener if the layout has
     * an iv_back view.
     */
    var mIvBack: ImageView? = null
        private set
    /**
     * Filled from the "start_type" intent extra in onCreate; only the value "web_login" changes
     * behaviour, through isWebLogin.
     */
    private var startType: String? = null
    /**
     * Filled from the "uri" intent extra; it is passed to the WeChat and phone binding screens and
     * drives routing in loginEnd.
     */
    var uri: Uri? = null
        private set
    private var mTvUserAgreement: TextView? = null
    private var mTvPrivateProvision: TextView? = null
    private var mTvError: TextView? = null
    // Tinted overlay used for the eye protection mode
    protected val epView: FrameLayout by lazy { FrameLayout(this) }
    /**
     * A BehaviorSubject replays the latest lifecycle event, so a LiveScheduler attached after
     * onCreate still sees the current state.
     */
    private val mSubject = BehaviorSubject.create<ActivityLiveEvent>()

    /**
     * Shows the status bar, with dark or light icons taken from darkStatus, or hides it, depending
     * on needShowStatus; the navigation bar is hidden whenever the device has one, and init
     * applies all settings at once.
     */
    private fun fullScreen() {
        val bar = ImmersionBar.with(this)
        if (needShowStatus()) {
            showStatusBar()
            bar.statusBarDarkFont(darkStatus())
        } else {
            hideStatusBar()
        }
        if (hasNavigationBar) {
            bar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        }
        bar.init()
    }

    val isWebLogin: Boolean
        get() = "web_login" == startType

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the orientation fix is in place before the base class sets
        // up a translucent or floating window on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            UiUtils.fixOrientation(this)
            LogUtils.d("api 26 \u5168\u5c4f\u6a2a\u7ad6\u5c4f\u5207\u6362 crash")
        }
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy; EventBus accepts the registration because
        // onMessageEvent and logingEvent carry @Subscribe.
        EventBus.getDefault().register(this)
        fullScreen()
        ActivityCollectorUtils.addActivity(this)
        MelbeRixAccount.onCreate(this)
        // The extras are read on each creation, so a recreated activity gets start_type and uri
        // again from its intent.
        startType = intent.getStringExtra("start_type")
        uri = intent.getParcelableExtra("uri")
        mSubject.onNext(ActivityLiveEvent.CREATE)
        // When the user pulls the system bars back in, the visibility bits lose
        // SYSTEM_UI_FLAG_FULLSCREEN. For example, visibility 0 ANDed with the flag gives 0, so
        // fullScreen runs again.
        window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility: Int ->
            // Re-apply full screen once the system bars become visible again
            if ((View.SYSTEM_UI_FLAG_FULLSCREEN and visibility) == 0) {
                fullScreen()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mSubject.onNext(ActivityLiveEvent.START)
    }

    override fun onRestart() {
        super.onRestart()
        mSubject.onNext(ActivityLiveEvent.RESTART)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; the parent check inside initEyeProtectView keeps this from adding
        // a second overlay.
        initEyeProtectView()
        // The preference is read on each resume, so a toggle changed on another screen takes
        // effect when the user returns here.
        if (SPUtil
                .getInstance(SPUtil.NAME_COURSE)
                .getBoolean("isEyeProtectMode", false)
        ) {
            openEpMode()
        } else {
            closeEpMode()
        }
        mSubject.onNext(ActivityLiveEvent.RESUME)
    }

    override fun onPause() {
        // Pause, stop and destroy emit before calling super, while create, start and resume emit
        // after it, so bound streams react before teardown starts and only after setup ends.
        mSubject.onNext(ActivityLiveEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        mSubject.onNext(ActivityLiveEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        // DESTORY is the event bindRxLifeCycle waits for, so pending requests end before
        // super.onDestroy and before this activity leaves the collector.
        mSubject.onNext(ActivityLiveEvent.DESTORY)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        ActivityCollectorUtils.removeActivity(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(myEvent: Any) {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        MelbeRixAccount.onConfigurationChanged(newConfig)
    }

    /**
     * Every lookup may return null and each use is null-safe, so layouts without agreement links
     * or an error view still work.
     */
    open fun initView() {
        mIvBack = findViewById<ImageView>(R.id.iv_back)
        mTvError = findViewById<TextView>(R.id.tv_error)

        mTvUserAgreement = findViewById(R.id.tv_user_agreement)
        mTvPrivateProvision = findViewById(R.id.tv_private_provision)
        mTvUserAgreement?.setOnClickListener {
            AgreementActivity.startAgreementActivity(this)
        }
        mTvPrivateProvision?.setOnClickListener {
            AgreementActivity.startProvisionActivity(this)
        }

    }

    /**
     * Any WebLoginEvent closes this screen, including the one loginEnd posts for a web login, so
     * every registered BaseEditActivity on the stack finishes together.
     */
    @Subscribe
    fun logingEvent(webLoginEvent: WebLoginEvent) {
        finish()
    }

    /**
     * Shows the loader and fetches the user state. A null body is handled like a failure, and
     * failures and network errors end in checkIsNeedFillInfo, so login moves on even when the
     * request fails.
     */
    fun queryUserRole(vo: WechatLoginResultVO? = null) {
        if (isDestroy(this)) return
        val loadingStr: String =getString(R.string.login_logining)
        showLoading(loadingStr)
        RetrofitManager.get().create(CommonService::class.java)
                .obtainUserState()
                .compose(ThreadScheduler.compose())
                .compose(bindRxLifeCycle())
                .subscribe(object : CommonSubcriber<B2CUserState>() {
                    override fun onSuccess(state: B2CUserState?) {
                        if (isDestroy(this@BaseEditActivity)) return
                        if (state == null) {
                            onFailure(null, null)
                            return
                        }
                        if (state != null) {
                            // Code 1 means not registered. Code 1 gives hasRegister false and
                            // stores 0, while code 2 gives hasRegister true and stores 1; the raw
                            // code is also saved under b2c_user_state.
                            AppConstants.hasRegister = state.code != 1
                            SPUtil.getInstance(SPUtil.NAME_COURSE)
                                    .put("b2c_user_is_register", if(state.code != 1) 1 else 0)
                            SPUtil.getInstance(SPUtil.NAME_COURSE)
                                    .put("b2c_user_state", state.code)
                        }
                        checkIsNeedFillInfo()
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        onNetError(code, msg)
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        if (isDestroy(this@BaseEditActivity)) return
                        checkIsNeedFillInfo()
                    }
                })
    }


    /**
     * Queries the user state and the WeChat bind status together.
     */
    fun queryUserRoleAndCheckWxBindStatus() {
        // zip emits only after both the user-state request, run on the io scheduler, and the
        // WeChat bind check have emitted, and it combines them into one LoginCompose.
        Observable.zip(RetrofitManager.get().create(CommonService::class.java)
                .obtainUserState().subscribeOn(Schedulers.io()),
            assembleCheckWxBindStatus(),
            BiFunction<Response<B2CUserState>, List<BindStatusVO>, Response<LoginCompose>> { t1, t2 ->
                val compose = LoginCompose()
                // Only a non-200 HTTP status is written, as a string: 401 becomes "401". A 200
                // leaves code null, which onSuccess treats as success.
                if (t1.code() != 200) {
                    compose.code = "" + t1.code()
                }
                compose.b2CUserState = t1.body()
                compose.list = t2
                return@BiFunction Response.success(compose)
            }
        )
                .compose(bindRxLifeCycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CommonSubcriber<LoginCompose>() {
                    override fun onSuccess(data: LoginCompose) {
                        if (isDestroy(this@BaseEditActivity)) return
                        // A null code or "200" continues; any other code goes through onFailure to
                        // onNetError, which hides the loader and still calls checkIsNeedFillInfo.
                        if (data.code != null && !TextUtils.equals(data.code, "200")) {
                            onFailure(data.code, null)
                            return
                        }
                        //B2CUserState
                        val userState: B2CUserState? = data.b2CUserState
                        if (userState != null) {
                            AppConstants.hasRegister = userState.code != 1
                            SPUtil.getInstance(SPUtil.NAME_COURSE)
                                    .put("b2c_user_is_register", if(userState.code == 1) 0 else 1)
                            SPUtil.getInstance(SPUtil.NAME_COURSE)
                                    .put("b2c_user_state", userState.code)
                        }
                        //BindStatusVO

                        val isWxBind: Boolean = if (data.list.isNullOrEmpty()) {
                            true
                        } else {
                            data.list!!.firstOrNull {
                                "wechat" == it.name
                            }?.isIs_bound ?: false
                        }

                        if (isWxBind) {
                            checkIsNeedFillInfo()
                        } else {
                            goToBindWX(false)
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        onNetError(code, msg)
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        if (isDestroy(this@BaseEditActivity)) return
                        hideLoading()
                        checkIsNeedFillInfo()
                    }

                })
    }

    /**
     * Wraps the callback-based bind-status check in an Observable. Its error callback logs the
     * user out locally, then hides the loader and shows a toast if the screen is still alive, and
     * any stream error becomes one empty list.
     */
    fun assembleCheckWxBindStatus() : Observable<List<BindStatusVO>> {
        return Observable.create<List<BindStatusVO>> {
            val listener = CheckWxBindStatusListener(it)
            MelbeRixAccount.checkBindStatusByOauths(listener ) { code: String?, s: String? ->
                this.clearUserInfo()
                // clearUserInfo runs before the destroy check, so local login data is cleared even
                // when the screen is already gone.
                if (isDestroy(this)) return@checkBindStatusByOauths
                this.hideLoading()
                toastError(R.string.login_failure)
            }
        }.onErrorResumeNext(ObservableSource<List<BindStatusVO>> { observer ->
            observer.onNext(ArrayList())
        })
    }


    /**
     * Hides the loader first. When UpdateInformationActivity.checkStartActivity returns true, only
     * the login event is sent and this screen stays open; otherwise loginEnd finishes the flow.
     */
    fun checkIsNeedFillInfo(vo: WechatLoginResultVO? = null) {
        hideLoading()
        if (UpdateInformationActivity.checkStartActivity(this)) {
            notifyLoginEvent(this)
        } else {
            loginEnd(vo)
        }
    }

    /**
     * The screen is chosen by whether the "com.tencent.mm" package is installed. Both targets
     * receive the same uri and registration flag, so the binding flow can resume routing later.
     */
    fun goToBindWX(isRegister: Boolean = false) {
        hideLoading()
        if (isWechatInstalled(this, "com.tencent.mm")) {
            val intent = Intent(this, BindWechatActivity::class.java)
            intent.putExtra("uri", uri)
            intent.putExtra(BindWechatActivity.INTENT_LOGIN_STATUS, isRegister)
            startActivity(intent)
        } else {
            val intent = Intent(this, BindWechatWithCodeActivity::class.java)
            intent.putExtra("uri", uri)
            intent.putExtra(BindWechatActivity.INTENT_LOGIN_STATUS, isRegister)
            startActivity(intent)
        }
    }


    /**
     * The login event is sent before any routing. The local uri copy lets the checks below work
     * with a non-null value.
     */
    private fun loginEnd(vo: WechatLoginResultVO?) {
        hideLoading()
        notifyLoginEvent(this)
        val uri = this.uri
        if (uri != null) {
            var needBinded = false
            // A uri that needs binding, for a user with no stored phone number, opens phone
            // binding: with a WeChat result it uses BindPhoneActivity in THIRD_PARTY mode,
            // otherwise goBindWithUri. Routing to the uri is then skipped.
            if (checkNeedBind(uri)) {
                val phone = MelbeRixHelper.phoneNumber
                if (phone.isNullOrEmpty()) {
                    if (vo != null){
                        BindPhoneActivity.start(
                            this,
                            vo,
                            "THIRD_PARTY",
                            this.uri
                        )
                    } else {
                        goBindWithUri(this, this.uri)
                    }
                    needBinded = true
                }
            }
            // The uri is followed only when no bind screen was opened and the uri is not itself a
            // login or bind action, which avoids sending the user back into the flow they just
            // finished.
            if (!needBinded && !isLoginAction(uri) && !isBindAction(uri)) {
                routerImmediate(this, this.uri)
            }
        }
        // A web login posts WebLoginEvent so every subscribed edit screen closes. Otherwise
        // MainActivityV2 is started only if none is on the stack, which avoids a duplicate home
        // screen.
        if (isWebLogin) {
            EventBus.getDefault().post(WebLoginEvent())
        } else {
            if (!CuActivityUtils.isActivityExistsInStack(MainActivityV2::class.java)) MainActivityV2.startActivity(this)
        }
        finish()
    }

    fun setError(error: String) {
        toastError(error)
    }

    /**
     * Hides the keyboard when touching outside the ignored views.
     *
     * @param layout id of the root view
     * @param ignores ids of views that keep the keyboard open
     */
    fun outsideHideKeyboard(layout: Int, ignores: List<Int>) {
        val layoutView: View = findViewById(layout)
        outsideHideKeyboard(layoutView, ignores, ArrayList())
    }

    /** 递归给非忽略、非输入框的 view 设置触摸收起键盘；忽略的 view 收集到 ignoreViews */
    private fun outsideHideKeyboard(view: View, ignores: List<Int>, ignoreViews: ArrayList<View>) {
        if (ignores.contains(view.id)) {
            ignoreViews.add(view)
            return
        }
        if (view !is EditText) {
            view.setOnTouchListener { _, _ ->
                currentFocus?.let {
                    (getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
                        .hideSoftInputFromWindow(it.windowToken, 0)
                }
                // Returning false leaves the touch unconsumed, so clicks and scrolling on the view
                // still work after the keyboard closes.
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) outsideHideKeyboard(view.getChildAt(i), ignores, ignoreViews)
        }
    }

    /**
     * Back handling is click-only: nothing happens until initView has found iv_back.
     */
    open fun back() {
        if (mIvBack != null) {
            mIvBack?.setOnClickListener {
                this.onBackPressed()
            }
        }
    }

    /**
     * Shows the clear icon only while the edit text has focus and content.
     *
     * @param editText
     * @param imageView
     */
    fun editFocusClear(editText: EditText?, imageView: ImageView?) {
        // The check runs only when focus changes, not while typing, so the icon keeps the state it
        // had when focus last changed.
        editText?.onFocusChangeListener = View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
            if (editText?.text!!.isNotEmpty() and hasFocus) {
                imageView?.visibility = View.VISIBLE
            } else {
                imageView?.visibility = View.GONE
            }
        }
    }

    /**
     * The default is read when the call is made, so mTvError is null and errors stay visible if
     * this is called before initView.
     */
    fun setErrorTextGone(nEditText: EditText?, textView: TextView? = mTvError) {
        nEditText?.addTextChangedListener(ErrorTextGoneWatcher(textView))
    }

    fun showLoading(text: String, cancelable: Boolean = false) {
        showCommonLoading(cancelable)
    }

    fun showCommonLoading(cancelable: Boolean = false) {
        routerShowLoading(cancelable)
    }

    fun hideLoading() {
        com.melberix.lunar.router.hideLoading()
    }

    fun canNotCopyPaste(editText: EditText?) {
        editText?.isLongClickable = false
        editText?.customSelectionActionModeCallback =  NoCopyPasteCallback()
    }

    /**
     * Clears the local helper state, logs out of the account SDK while ignoring both callbacks,
     * clears platform config and session cookies, and removes the cached config_page entry.
     */
    fun clearUserInfo() {
        MelbeRixHelper.reset()
        MelbeRixAccount.logout({ }, { code: String?, msg: String? -> })
        PlatformConfig.clear()
        clearCookie()
        SPUtil.getInstance(SPUtil.NAME_COURSE).remove("config_page")
    }

    /**
     * CookieSyncManager.createInstance must run before getInstance, which otherwise throws on
     * older platforms. Only session cookies are removed; persistent cookies stay.
     */
    private fun clearCookie() {
        CookieSyncManager.createInstance(MainApplication.get())
        CookieManager.getInstance().removeSessionCookie()
        CookieSyncManager.getInstance().sync()
    }


    /**
     * Every call creates a new LiveScheduler on the shared subject, so each stream composed with
     * it ends on the DESTORY event.
     */
    fun <T> bindRxLifeCycle(): LiveScheduler<T, ActivityLiveEvent> {
        return LiveScheduler(mSubject, ActivityLiveEvent.DESTORY)
    }

    /**
     * The overlay is added last to the content view with match-parent size, so it draws over the
     * whole layout. The parent check keeps a single overlay across repeated resumes.
     */
    private fun initEyeProtectView() {
        val content: ViewGroup = findViewById(android.R.id.content)
        epView.setBackgroundColor(Color.TRANSPARENT)
        val params = WindowManager.LayoutParams()
        params.flags =
            (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        if (epView.parent == null) {
            content.addView(epView, params)
        }
    }

    /**
     * An alpha of 20 out of 255, about 8% opacity, over an amber colour gives a light warm tint.
     */
    private val filterColor: Int
        private get() = Color.argb(20, 255, 206, 0)

    protected fun openEpMode() {
        epView.setBackgroundColor(filterColor)
        epView.requestLayout()
    }

    protected fun closeEpMode() {
        epView.setBackgroundColor(Color.TRANSPARENT)
        epView.requestLayout()
    }

    /**
     * Hook read by fullScreen; a subclass returns true for dark status-bar icons on a light
     * background.
     */
    protected open fun darkStatus(): Boolean {
        return false
    }

    /**
     * Hook read by fullScreen; a subclass returns false to hide the status bar on its screen.
     */
    protected open fun needShowStatus(): Boolean {
        return true
    }
}
