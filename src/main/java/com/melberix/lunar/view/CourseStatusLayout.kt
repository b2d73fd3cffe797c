/*
 * Shows one full-screen status page at a time over course content (loading, error with retry,
 * login prompt, purchase guides, and empty-course pages with or without ads), chosen by an integer
 * state. setStates and setNoCourseCmAdState record the new state, then either reuse a page cached
 * for that state in views or inflate a fresh one through a show method. Every freshly built page
 * passes through handleChild, which swaps it in, stops the old page's loading animation and caches
 * it under the current state. Button presses go out through OnStatusChangeListener, the router or
 * CmHelper events, and one shared three-second CountDownTimer locks the retry button of the latest
 * error page.
 */
package com.melberix.lunar.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.SparseArrayCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.cmadview.CmAdData
import com.melberix.cmadview.CmAdView
import com.melberix.cmadview.RealAdView
import com.melberix.cmadview.view.ADTopItemDecoration
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.router
import com.melberix.lunar.activity.CurriculumActivity
import com.melberix.lunar.bean.InformalCardBean
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.UiUtils
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.string
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper

/**
 * Starts out showing the loading page; button events reach the host only once listener is set, and
 * are dropped while it is null.
 */
class CourseStatusLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * 当前页面的状态
     */
    var state = 0

    //按钮状态切换
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * 子控件集合
     */
    var views: SparseArrayCompat<View>? = null

    /**
     * 当前的子控件
     */
    private var currentChild: View? = null
    /**
     * Retry button of the last page built by showError; replaced on each showError call and not
     * cleared when other pages are shown.
     */
    private var btnRefresh: TextView? = null


    companion object {
        //默认页
        const val STATE_DEFAULT = 0

        //隐藏页面
        const val STATE_HIDDEN = 1

        //看售课选购
        const val STATE_BUY_COURSE = 2


        //不开放选购
        const val STATE_NOT_OPEN_BUY = 3

        //隐藏状态
        const val STATE_HIDDEN_ALL = 4

        //网络错误
        const val STATE_NET_ERROR = 5

        //请求错误
        const val STATE_FETCH_ERROR = 6

        //没有课程
        const val STATE_NO_COURSE = 7

        //未登录
        const val STATE_UN_LOGIN = 8

        //暂无课程
        const val STATE_NO_COURSE_SV2 = 9

        //暂无课程（带广告）
        const val STATE_NO_COURSE_CM = 10
    }

    /**
     * lookUpCourses is fired by the lock-course page button, selectCourse by the buy-guide page
     * button, and refresh by the retry button of error pages and by onClick.
     */
    interface OnStatusChangeListener {
        fun lookUpCourses()
        fun selectCourse()
        fun refresh()
    }

    var listener: OnStatusChangeListener? = null

    /** 与点击刷新按钮相同：通知外部重新加载 */
    fun onClick() {
        // Unlike the retry button on the no-course page, this does not start the countdown.
        listener?.refresh()
    }


    init {
        //初始状态为loading
        val loadingView = View.inflate(context, R.layout.load_common_load, null)
        // state is still 0 here, so handleChild caches this page under STATE_DEFAULT; its
        // animation starts only when setStates(STATE_DEFAULT) reaches showLoadingView.
        loadingView.setBackgroundColor(context.resources.getColor(R.color._FAFAFA))
        // Must exist before handleChild runs, or the page would not be cached.
        views = SparseArrayCompat()
        handleChild(loadingView)
        initTimer()
    }

    private fun initTimer() {
        // 3000 ms in 1000 ms ticks; onTick shows whole seconds left rounded up, e.g. 2999 ms gives
        // 2 + 1 = 3, 1999 gives 2, 999 gives 1, and keeps the button disabled until onFinish.
        mCountDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btnRefresh?.text = String.format(
                    string(R.string.error_retry_tips), millisUntilFinished / 1000 + 1
                )
                btnRefresh?.isEnabled = false
            }

            // Restores text, background, white text colour and enabled state, undoing onTick.
            override fun onFinish() {
                btnRefresh?.text = string(R.string.retry)
                btnRefresh?.background = drawable(R.drawable.selector_btn_common)
                btnRefresh?.setTextColor(color(com.melberix.boxtool.R.color.white))
                btnRefresh?.isEnabled = true
            }
        }
    }

    fun setNoCourseCmAdState(list: ArrayList<CmAdData>?) {
        // While already in this state the call returns without rebuilding, so a new ad list passed
        // then is not shown; visibility is left unchanged here, unlike in setStates.
        if (state == STATE_NO_COURSE_CM) return
        state = STATE_NO_COURSE_CM
        showNoCourseWithAd(list)
    }

    fun setStates(state: Int, bean: InformalCardBean? = null) {
        // Same state: no page change, just make the layout visible again and, for the loading
        // page, restart its animation.
        if (this.state == state) {
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
            if (this.state == STATE_DEFAULT) showLoadingView()
            return
        } else {
            this.state = state
        }
        // Removes every child and caches nothing; visibility is not changed. The next different
        // state rebuilds or reattaches a page.
        if (this.state == STATE_HIDDEN_ALL) {
            currentChild = null
            removeAllViews()
            return
        }
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
        // STATE_NO_COURSE skips the cache, so its page and its countdown are built fresh every
        // time.
        if (this.state != STATE_NO_COURSE) {
            val view = views?.get(this.state)
            if (view != null) {
                addView(view)
                // Error pages keep their hint TextView in tag (set by showError); on reuse the
                // hint is switched to the course-loading messages rather than the texts the page
                // was first built with.
                if (this.state == STATE_NET_ERROR) {
                    (view.tag as? TextView)?.setText(R.string.load_course_net_error)
                } else if (this.state == STATE_FETCH_ERROR) {
                    (view.tag as? TextView)?.setText(R.string.load_course_error)
                }
                removeView(currentChild)
                currentChild = view
                // A reused loading page had its animation stopped when it was swapped out, so
                // restart it.
                if (this.state == STATE_DEFAULT) showLoadingView()
                return
            }
        }
        // No cached page, so build one. STATE_NO_COURSE_CM and unknown values build nothing here
        // and leave the previous page attached although state has changed; the ad page comes only
        // from setNoCourseCmAdState.
        when (state) {
            STATE_DEFAULT -> showLoading()
            STATE_HIDDEN -> showHideForB2C()
            STATE_BUY_COURSE -> showSelect()
            STATE_NOT_OPEN_BUY -> showLockCourse()
            STATE_NET_ERROR -> showError(R.mipmap.load_net_error, R.string.load_service_error)
            STATE_FETCH_ERROR -> showError(R.mipmap.load_error_bg, R.string.load_load_fail)
            // Only this error variant passes showCountDown, so its retry button is locked for
            // three seconds.
            STATE_NO_COURSE -> showError(R.drawable.load_retry, R.string.no_course_retry, true)
            STATE_UN_LOGIN -> {
                showNotLogin(bean)
            }
            STATE_NO_COURSE_SV2 -> {
                showNoCourse()
            }
            else -> {
            }
        }

    }

    private fun showNotLogin(bean: InformalCardBean?) {
        val loginView = View.inflate(context, R.layout.view_status_not_login_course, null)

        val ivCenter = loginView.findViewById<ImageView>(R.id.iv_center)
        val tvDes = loginView.findViewById<TextView>(R.id.tv_des)
        val btnLogin = loginView.findViewById<TextView>(R.id.btnLogin)
        val ivFloat = loginView.findViewById<ImageView>(R.id.iv_course_float_ad)
        // On tablets the picture becomes 150 dp square, the two bottom margins are halved, text
        // and button are resized, and the floating image is drawn at 80% scale.
        if (ScreenUtils.isPad(context)) {
            ivCenter.layoutParams.width = dimen(cn.melberix.cv.imview.R.dimen.dp_150)
            ivCenter.layoutParams.height = dimen(cn.melberix.cv.imview.R.dimen.dp_150)
            (ivCenter.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin /= 2

            tvDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

            (tvDes.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin /= 2
            btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            btnLogin.layoutParams.width = dimen(cn.melberix.cv.imview.R.dimen.dp_100)
            btnLogin.layoutParams.height = dimen(cn.melberix.cv.imview.R.dimen.dp_25)
            ivFloat.scaleX = 0.8f
            ivFloat.scaleY = 0.8f
        }


        val glFloat = loginView.findViewById<View>(R.id.gl_course_float_ad)
        // Posted so it runs after layout, when top, bottom and measuredHeight hold real values.
        ivFloat.post {
            // btnHeight is the gap between the login button's bottom and the guideline's top, not
            // a button height.
            val btnHeight = glFloat.top - btnLogin.bottom
            val marginTop = context.resources.getDimensionPixelSize(R.dimen.dp_30)
            val layoutParams = ivFloat.layoutParams as ViewGroup.MarginLayoutParams
            // Keep a 30 dp bottom margin when the floating image still fits in the gap with it,
            // else centre it in the gap: gap 300 px, image 200 px, 30 dp = 90 px gives 90 <= 100,
            // so 90; with a 250 px image 90 > 50, so (300 - 250) / 2 = 25.
            if (marginTop <= (btnHeight - ivFloat.measuredHeight)) {
                layoutParams.bottomMargin = marginTop
            } else {
                layoutParams.bottomMargin = (btnHeight - ivFloat.measuredHeight) / 2
            }
            ivFloat.layoutParams = layoutParams
        }

        tvDes.text = context.getString(R.string.login_2_study)
        // Label comes from the LOGIN_BUTTON setting when one exists, else the default string.
        val buttonConfig = SettingConfigHelper.getButtonConfigByType("LOGIN_BUTTON")
        val btnText = buttonConfig?.text ?: context.getString(R.string.go_login)
        btnLogin.text = btnText
        handleChild(loginView)
        btnLogin.setOnClickListener {

            // The route is read again at click time, so a setting changed after the page was built
            // is the one used.
            val buttonJump = SettingConfigHelper.getButtonConfigByType("LOGIN_BUTTON")
            router(context, buttonJump?.router)
            context?.run {
                CmHelper.sendClickEvent(this, "我的课程", "点击立即登录")
            }
        }
        UiUtils.setPressEffect(btnLogin)
        // Exposure event with "1" for the login page; the ad page sends "0".
        CmHelper.sendCourseAdsExposureEvent(context, "1")
    }

    private fun showNoCourseWithAd(list: ArrayList<CmAdData>?) {
        val context = context
        val noCourseMagnaView =
            View.inflate(context, R.layout.view_status_not_login_course_informal_cardv2, null)
        // Swapped in and cached before its contents are filled, under STATE_NO_COURSE_CM which the
        // caller has just set.
        handleChild(noCourseMagnaView)
        val tvTab = noCourseMagnaView.findViewById<View>(R.id.tvTab)
        tvTab.click {
            go2CoursesTable()
        }
        val starBgView = noCourseMagnaView.findViewById<View>(R.id.star_bg)
        val layoutParams = starBgView.layoutParams
        // Pushes the star background below the status bar plus 10 dp, only when its params are
        // ConstraintLayout params.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.topMargin =
                ScreenUtils.getStatusHeight() + context.resources.getDimensionPixelSize(R.dimen.dp_10)
        }

        val vsNoCourse = noCourseMagnaView.findViewById<ViewStub>(R.id.vs_course_empty)
        // The stub belongs to the freshly inflated page, so it is inflated once per page; adView
        // is null if the inflated layout has no R.id.adView, and the ad calls below are then
        // skipped.
        val adView = vsNoCourse.inflate().findViewById<RealAdView>(R.id.adView)

        CmHelper.sendCourseAdsExposureEvent(context, "0")
        // Ads are bound to the current user id and the STUDY_CENTER_LOGIN slot, do not scroll by
        // themselves, get a 24 dp top decoration, route their action on click, and report both
        // clicks and closes through SensorsCustomReport.adClick.
        adView?.bindCmAdViewConfig(
            CmAdView.builder(context, MelbeRixHelper.userId.toString(), "STUDY_CENTER_LOGIN")
                .setAdViewCanScrollBySelf(false).setItemDecoration(
                    ADTopItemDecoration(
                        dp2px(
                            context,
                            24F
                        )
                    )
                ).listenAdClickAction { cmAdData, adObj ->
                    router(context, CmAdView.getAdAction(cmAdData))
                    SensorsCustomReport.adClick(adObj)
                }.listenAdCloseAction { _, adObj ->
                    SensorsCustomReport.adClick(adObj)
                }.build()
        )
        adView?.bindAdData(list)
        // Null or empty list: show picture, text and button as the empty-state content; otherwise
        // hide them so the ads stand alone.
        val noAd = list.isNullOrEmpty()
        val ivCenter = noCourseMagnaView.findViewById<View>(R.id.iv_center)
        val tvDes = noCourseMagnaView.findViewById<View>(R.id.tv_des)
        val btnLogin: TextView = noCourseMagnaView.findViewById(R.id.btnLogin)
        ivCenter.visibility = if (noAd) View.VISIBLE else View.GONE
        tvDes.visibility = if (noAd) View.VISIBLE else View.GONE
        btnLogin.visibility = if (noAd) View.VISIBLE else View.GONE
        val buttonConfig = SettingConfigHelper.getButtonConfigByType("COURSE_BUTTON")
        val btnText = buttonConfig?.text ?: context.getString(R.string.go_choice_course)
        btnLogin.text = btnText

        btnLogin.setOnClickListener {
            val jumpButton = SettingConfigHelper.getButtonConfigByType("COURSE_BUTTON")
            router(context, jumpButton?.router)
        }
        UiUtils.setPressEffect(btnLogin)
    }

    /**
     * Reuses the not-login layout with a no-course message; the course button is configured but
     * then hidden, so only picture and text remain.
     */
    private fun showNoCourse() {
        val buyGuideView = View.inflate(context, R.layout.view_status_not_login_course, null)
        val tvDes = buyGuideView.findViewById<TextView>(R.id.tv_des)
        val btnLogin = buyGuideView.findViewById<TextView>(R.id.btnLogin)
        val ivCenter = buyGuideView.findViewById<ImageView>(R.id.iv_center)
        tvDes.text = context.getString(R.string.no_course_for_this_account)
        val buttonConfig = SettingConfigHelper.getButtonConfigByType("COURSE_BUTTON")
        val btnText = buttonConfig?.text ?: context.getString(R.string.go_choice_course)
        btnLogin.text = btnText

        handleChild(buyGuideView)

        btnLogin.setOnClickListener {
            val jumpButton = SettingConfigHelper.getButtonConfigByType("COURSE_BUTTON")
            router(context, jumpButton?.router)
        }
        UiUtils.setPressEffect(btnLogin)
        btnLogin.visibility = View.GONE
    }

    /**
     * Reports the timetable click, then opens the curriculum screen only when the network is
     * connected, otherwise shows an error toast.
     */
    private fun go2CoursesTable() {
        val context = context
        if (context != null) {
            CmHelper.sendClickEvent(context, "我的课程", "点击课表")
            if (!NetworkHelper.isConnect(context)) {
                toastError(R.string.net_error)
            } else {
                CurriculumActivity.startActivity(context)
            }
        }
    }

    private fun showError(iconRes: Int, textRes: Int, showCountDown: Boolean = false) {
        // Cancelled first so a countdown still running for an older page stops before btnRefresh
        // is pointed at the new button.
        mCountDownTimer?.cancel()
        val errorView = View.inflate(context, R.layout.load_browser_err, null)
        errorView.setBackgroundColor(context.resources.getColor(R.color._FAFAFA))
        val ivCartoon = errorView.findViewById<View>(R.id.iv_cartoon) as ImageView
        val ftvHint = errorView.findViewById<View>(R.id.ftv_hint) as TextView
        btnRefresh = errorView.findViewById(R.id.ftv_action)
        ivCartoon.setImageResource(iconRes)
        ftvHint.setText(textRes)
        // setStates reads this tag to rewrite the hint when the page is reused from the cache.
        errorView.tag = ftvHint
        handleChild(errorView)
        // Count down at once, and again after each retry click, disabling the button for three
        // seconds each time.
        if (showCountDown) {
            mCountDownTimer?.start()
        }
        btnRefresh?.setOnClickListener {
            listener?.refresh()
            if (showCountDown) {
                mCountDownTimer?.start()
            }

        }
    }


    /**
     * Every fresh page goes through here, and the order matters: the new page is added before the
     * old one is removed; stopLoadingView runs while this.currentChild is still the old page, so
     * it stops that page's animation; only then is the new page made current and cached under
     * state, so callers must set state before calling.
     */
    private fun handleChild(currentChild: View) {
        // consume clicks so they don't reach the views underneath
        currentChild.setOnClickListener {
        }
        addView(currentChild)
        removeView(this.currentChild)
        stopLoadingView()
        this.currentChild = currentChild
        views?.put(state, currentChild)
    }


    /**
     * Starts the frame animation of the lav_load image in the current page; does nothing when
     * there is no page, no such image or no AnimationDrawable.
     */
    private fun showLoadingView() {
        if (currentChild == null) return
        val loadingView = currentChild!!.findViewById<ImageView>(R.id.lav_load)
        val drawable = loadingView?.drawable
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
    }

    /**
     * Counterpart of showLoadingView, stopping the same animation under the same conditions.
     */
    private fun stopLoadingView() {
        if (currentChild == null) return
        val loadingView = currentChild!!.findViewById<ImageView>(R.id.lav_load)
        val drawable = loadingView?.drawable
        if (drawable is AnimationDrawable) {
            drawable.stop()
        }
    }

    /**
     * 逛一逛课程
     **/
    private fun showLockCourse() {
        // Each simple page cancels any retry countdown, then is built fresh and cached through
        // handleChild.
        mCountDownTimer?.cancel()
        val lockCourseView = View.inflate(context, R.layout.view_status_lock_course, null)
        handleChild(lockCourseView)
        val btnLookUp = lockCourseView.findViewById<TextView>(R.id.btn_look_up)
        btnLookUp.setOnClickListener { listener?.lookUpCourses() }
    }

    /**
     * 立即选购
     **/
    private fun showSelect() {
        mCountDownTimer?.cancel()
        val buyCourseView = View.inflate(context, R.layout.view_status_buy_guide, null)
        handleChild(buyCourseView)
        // The select button hands the choice to the host through the listener.
        buyCourseView.findViewById<TextView>(R.id.btn_select)
            .setOnClickListener { listener?.selectCourse() }
    }


    private fun showHideForB2C() {
        mCountDownTimer?.cancel()
        // Static page; no buttons are wired here.
        val buyCourseView = View.inflate(context, R.layout.view_status_buy_guide_b2c, null)
        handleChild(buyCourseView)
    }

    /**
     * 加载中
     **/
    private fun showLoading() {
        mCountDownTimer?.cancel()
        val loadingView = View.inflate(context, R.layout.load_common_load, null)
        loadingView.setBackgroundColor(context.resources.getColor(R.color._FAFAFA))
        handleChild(loadingView)
        // handleChild already stopped the old page's animation; this starts the new page's.
        showLoadingView()
    }
}
