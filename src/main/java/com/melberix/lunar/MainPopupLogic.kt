/*
 * Runs the chain of popups on the main screen after launch and when a tab is checked. doLogic
 * starts it: logged-in users first pass a protocol-consent step whose result arrives through the
 * ctaCheck LiveData. The app-update check comes next, and its callback waits on
 * needShowDonwloadDialog (fed by setShowDownloadDialog, with setDownloadConfig supplying content)
 * before it either shows the download popup or moves on to checkViewPagerAds. checkAds then runs
 * the current tab's popups as nested continuations: bind-phone, class reminder, notification
 * permission, a configured ad image and the festival check. Flags on the instance limit some
 * popups to one showing per instance, while preference values hold the per-day and per-count
 * limits across launches.
 */
package com.melberix.lunar

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.ProtocolInfo
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.callera.cutils.util.ActivityCollectorUtils
import com.melberix.cmappupdate.CMAppUpdate
import com.melberix.lunar.bean.ClassReminderCompose
import com.melberix.lunar.bean.DownloadConfig
import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.bean.PopConfig
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.dialog.CommonDialog
import com.melberix.lunar.dialog.pop.AgreementPopV2
import com.melberix.lunar.dialog.pop.BindPhoneDialog
import com.melberix.lunar.dialog.pop.NotificationAuthDialog
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.pop.DownloadLunarPop
import com.melberix.lunar.pop.HomeAdPop
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.CMaccountHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.DialogStatusHelper
import com.melberix.lunar.util.MainPopMaxTimeManager
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.openWechat
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.ClassReminderPopupView
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.NoScrollViewPager
import com.melberix.utils.util.CuTimeUtils
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Response

/**
 * Holds the popup state for one main activity. With a null viewPager, checkViewPagerAds does
 * nothing and the page comparisons see null.
 */
class MainPopupLogic(private val mainActivity: MainActivityV2, private val viewPager: NoScrollViewPager?) {

    private var intent: Intent? = null

    /**
     * Set when the class reminder popup is dismissed. It limits that popup to one showing per
     * instance, even when the 24-hour gap would allow another.
     */
    private var hasAlertRemindPop = false
    /**
     * Content for the download popup. Only the first downloadAppList entry is used, and a null or
     * empty list skips the popup.
     */
    private var downloadConfig: DownloadConfig? = null
    /**
     * Set right after the notification permission dialog is shown, so later checks in this
     * instance go straight to their continuation.
     */
    private var notificationDialogShowed = false
    /**
     * The ad popup currently held. destroyPopView unregisters it, destroys it and clears this
     * field.
     */
    private var mHomeAdPop: HomeAdPop? = null
    /**
     * Keyed by userCode joined with the toast type, e.g. "3" + "HOME_TOAST". A true entry makes
     * checkHasPopUrl skip to its continuation for the rest of this instance.
     */
    private val hasShowAdById = HashMap<String, Boolean>()

    private var isFirstOpen = true

    private val hasShowAd = ArrayList<String>()
    /**
     * Receives the tab position from every checkAds call, whether or not popups are checked
     * afterwards.
     */
    private var iMainPopupBuriedPointed: IMainPopupBuriedPointed? = null

    fun setIMainPopupBuriedPointed(iMainPopupBuriedPointed: IMainPopupBuriedPointed?) {
        this.iMainPopupBuriedPointed = iMainPopupBuriedPointed
    }

    interface IMainPopupBuriedPointed {
        fun checkAdBp(position: Int)
    }
    /**
     * Receives true each time checkViewPagerAds runs, that is, once the update and download steps
     * are over and a tab check is about to start.
     */
    val hasCheckedUpdateLiveData = MutableLiveData<Boolean>()

    /**
     * Branches on login state: logged-in users go through the protocol check before the update
     * check, and others go to the update check directly.
     */
    fun doLogic(intent: Intent?) {
        MainApplication.initCMUpdate() // the update SDK's settings (after the agreement), before its first check
        SettingConfigHelper.getSettingConfig() // the page settings, which the step after the update check waits for
        if (MelbeRixHelper.isLogin()) {
            checkPrivacy()
        } else {
            checkVersion()
        }
        this.intent = intent
    }

    /**
     * Carries the consent outcome. True continues to the update check, and false closes all
     * activities through ActivityCollectorUtils.finishAll.
     */
    private val ctaCheck = MutableLiveData<Boolean>()
    private fun checkPrivacy() {
        // The observer is registered before the request, so a value posted from either callback
        // below is delivered. It is bound to the activity's lifecycle.
        ctaCheck.observe(mainActivity) { //CTA协议勾选  并且 确认
            if (!it) {
                ActivityCollectorUtils.finishAll()
            } else {
                checkVersion()
            }
        }
        // A non-empty list of unsigned protocols shows the consent popup, and a null or empty list
        // goes straight to the update check. The error callback posts true, so a failed request
        // still leads to the update check.
        MelbeRixAccount.requestNoSignProtocols({
            if (!it.isNullOrEmpty()) {
                showPrivacyDialog(it)
            } else {
                checkVersion()
            }
        }) { _, _ ->
            ctaCheck.postValue(true)
        }
    }

    /**
     * The popup ignores back press and outside touches and does not dismiss itself. It stays until
     * the listener's result is acted on through ctaCheck.
     */
    fun showPrivacyDialog(agreements: List<ProtocolInfo>) {
        XPopup.Builder(mainActivity).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .autoDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(
                AgreementPopV2(mainActivity, agreements).listenClick {
                    // A null result counts as refusal, which closes all activities.
                    ctaCheck.postValue(it ?: false)
                }
            )
            .show()
    }

    /**
     * Runs the update SDK check, then waits for the download-popup decision posted through
     * setShowDownloadDialog. Until some value is posted, nothing after the update check happens.
     */
    private fun checkVersion() {
        CMAppUpdate.checkUpdate {
            // LiveData.observe is only allowed on the main thread, so the observer is registered
            // from runOnUiThread.
            mainActivity.runOnUiThread {
                needShowDonwloadDialog.observe(mainActivity) {
                    // checkTimeDifference comes last because it records a showing as a side
                    // effect. The && short-circuit keeps a false flag or an empty list from using
                    // up the daily and total quota.
                    if (it && !downloadConfig?.downloadAppList.isNullOrEmpty() && checkTimeDifference()) {
                        XPopup.Builder(mainActivity)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .autoDismiss(false)
                            .popupAnimation(PopupAnimation.NoAnimation)
                            .isDestroyOnDismiss(true)
                            .asCustom(
                                DownloadLunarPop(mainActivity).apply {
                                    setListener(object : DownloadLunarPop.ClickListener {
                                        override fun clickCLose(pop: DownloadLunarPop) {
                                            checkViewPagerAds()
                                            pop.dismiss()
                                        }

                                        override fun clickDownload(pop: DownloadLunarPop) {
                                            // After the router call, a status of 1 or 3 from
                                            // DialogStatusHelper resumes the tab popups. Other
                                            // values do not resume them here.
                                            DialogStatusHelper.downloadRouterDialogStatus.observe(mainActivity) {
                                                if (it == 1 || it == 3) {
                                                    checkViewPagerAds()
                                                }
                                            }
                                            // Opens the router of the first configured app. The
                                            // list was checked as non-empty before this popup was
                                            // built.
                                            router(mainActivity, downloadConfig?.downloadAppList?.first()?.router)
                                            pop.dismiss()
                                        }
                                    })
                                    if (downloadConfig?.downloadAppList.isNullOrEmpty().not()) {
                                        setTitle(downloadConfig?.downloadAppList?.first()?.title ?: "")
                                        setContent(downloadConfig?.downloadAppList?.first()?.content ?: "")
                                        setDownloadText(downloadConfig?.downloadAppList?.first()?.buttonText ?: "")
                                        setIconUrl(downloadConfig?.downloadAppList?.first()?.iconUrl ?: "")
                                    }
                                }
                            )
                            .show()
                    } else {
                        checkViewPagerAds()
                    }
                }
            }
        }
    }

    fun checkViewPagerAds() {
        // Posting to the ViewPager runs the check on the main thread after the pending view work,
        // so currentItem reflects the page actually shown.
        viewPager?.post {
            hasCheckedUpdateLiveData.postValue(true)
            checkAds(true, viewPager.currentItem)
        }
    }

    /**
     * Allows the download popup at most once per calendar day and three times in total, storing
     * the count and the time through SPUtils. Example: count 0 with no stored time returns true
     * and sets the count to 1. A second call the same day returns false. The next day returns true
     * and sets the count to 2. From count 3 onward it returns false.
     */
    fun checkTimeDifference(): Boolean {
        val lastShowTime = SPUtils.getInstance().getLong("ShowDownloadTime")
        val showTimes = SPUtils.getInstance().getInt("ShowDownloadPopCount", 0)
        if (showTimes >= 3) {
            return false
        } else {
            // SPUtils.getLong without a default returns -1 when the key is absent, which marks a
            // first showing.
            if (lastShowTime == -1L) {
                SPUtils.getInstance().put("ShowDownloadPopCount", showTimes + 1)
                SPUtils.getInstance().put("ShowDownloadTime", System.currentTimeMillis())
                return true
            } else {
                // A time from an earlier day passes, and the count and time are updated the same
                // way as for a first showing.
                if (CuTimeUtils.isToday(lastShowTime)) {
                    return false
                } else {
                    SPUtils.getInstance().put("ShowDownloadPopCount", showTimes + 1)
                    SPUtils.getInstance().put("ShowDownloadTime", System.currentTimeMillis())
                    return true
                }
            }
        }
    }

    /**
     * position is the ViewPager page. With needShowPop false, the page is only reported to the
     * callback.
     */
    fun checkAds(needShowPop: Boolean, position: Int) {
        iMainPopupBuriedPointed?.checkAdBp(position)
        if (!needShowPop) {
            return
        }

        // Pages 0, 2 and 3 each look up their own toast type, with the festival check passed as
        // the last continuation. Page 1 starts from a network request instead. Any other position
        // does nothing beyond the report.
        when (position) {
            0 -> {
                // On the home page the bind-phone check comes first, and the home ad check is its
                // continuation.
                checkShowBindPhoneDialog {
                    checkHasPopUrl("HOME_TOAST", 0) {
                        // 检查节假日弹窗显示
                        FestivalPopManager.getInstance().activityEventhappen(
                            mainActivity,
                            104
                        )
                    }
                }
            }
            1 -> {
                // Page 1 reaches its COURSE_TOAST check only after the teacher request and the
                // popups that follow it.
                obtainEcTeacherMsg()
            }
            2 -> {
                checkHasPopUrl("EXTEND_TOAST", 2) {
                    // 检查节假日弹窗显示
                    FestivalPopManager.getInstance().activityEventhappen(
                        mainActivity,
                        103
                    )
                }
            }
            3 -> {
                checkHasPopUrl("MINE_TOAST", 3) {
                    // 检查节假日弹窗显示
                    FestivalPopManager.getInstance().activityEventhappen(
                        mainActivity,
                        105
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * Preloads the image of the first usable toastConfig entry of this type and shows it as an ad
     * popup once it loads, with function as the continuation. A destroyed activity ends the chain
     * without running the continuation. The continuation runs at once if this type was already
     * shown in this instance, if a matching entry reached in the loop has an empty image URL, or
     * if no matching entry starts a preload. Otherwise it runs from the Glide failure callback,
     * or, for COURSE_TOAST, when the ad is dismissed.
     */
    private fun checkHasPopUrl(type: String, position: Int, function: (() -> Unit)? = null) {
        if (mainActivity.isDestroyed) {
            return
        }
        var isDone = false
        val userCode = SettingConfigHelper.userCode
        // The key includes userCode, so a different userCode makes the same type eligible again.
        val hasShow = hasShowAdById.containsKey(userCode.plus(type)) && hasShowAdById[userCode.plus(type)] == true
        if (hasShow) {
            function?.invoke()
            return
        }

        // 只预加载第一个满足条件的弹窗配置
        run loop@{
            // forEach is inline, so the return below leaves checkHasPopUrl entirely, while
            // return@loop only leaves this run block.
            SettingConfigHelper.currentSetting.toastConfig?.forEach {
                if (type == it.type) {
                    val currentImgUrl = it.imgUrl
                    if (TextUtils.isEmpty(currentImgUrl)) {
                        function?.invoke()
                        return
                    }

                    // A record is created when the manager reports that one is needed, and it is
                    // rewritten whenever maxClickTimes is 0.
                    if (MainPopMaxTimeManager.isNeedCreateRecord(it.id ?: "") || it.maxClickTimes == 0) {
                        MainPopMaxTimeManager.savePopMaxTimeRecord(it.id ?: "", it.maxClickTimes)
                    }

                    // An entry for which isShowMaxTimesCondition returns true is passed over, and
                    // the loop moves on to the next entry of the same type.
                    if (MainPopMaxTimeManager.isShowMaxTimesCondition(it.id ?: "").not()) {
                        Glide.with(mainActivity).load(currentImgUrl)
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // A failed preload still moves the chain on, and it reports
                                    // the ad with false where showAdPop passes true.
                                    function?.invoke()

                                    val page = getPage(type)
                                    CmHelper.sendAdPopView(
                                        MainApplication.context,
                                        page,
                                        it.imgUrl ?: "",
                                        it.router ?: "",
                                        false,
                                        it.id ?: "",
                                        it.title ?: ""
                                    )
                                    // Returning true tells Glide the event is handled, so no
                                    // target is notified. The preload has nothing else to update.
                                    return true
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any,
                                    target: Target<Drawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // The ad is shown only if the user is still on the page that
                                    // asked for it and MainActivityV2 is the current activity.
                                    // Otherwise neither the popup nor the continuation runs.
                                    if (viewPager?.currentItem == position && (ActivityUtils.get().getCurrentActivity() is MainActivityV2)) {
                                        showAdPop(type, it, function, userCode)
                                    }
                                    return true
                                }
                            })
                            .preload()
                        // The continuation now belongs to the async listener, and this flag keeps
                        // the fallback after the loop from running it a second time.
                        isDone = true
                        return@loop
                    }
                }
            }
        }
        // Reached when no matching entry started a preload.
        if (!isDone && function != null) function()
    }

    /**
     * Marks the type as shown for this userCode first, so a later checkAds for the page skips
     * straight to the continuation. For types other than COURSE_TOAST, the continuation is not
     * called when the popup closes.
     */
    fun showAdPop(type: String, toastConfig: PopConfig, function: (() -> Unit)?, userCode: String) {
        hasShowAdById[userCode.plus(type)] = true
        val page = getPage(type)
        CmHelper.sendAdPopView(MainApplication.context, page, toastConfig.imgUrl ?: "", toastConfig.router ?: "", true, toastConfig.id ?: "", toastConfig.title ?: "")

        // Only one ad popup is held at a time, so the previous one is unregistered and destroyed
        // before the new one is built.
        if (mHomeAdPop != null) {
            destroyPopView()
        }
        mHomeAdPop = HomeAdPop(mainActivity, type).bindImgFile(toastConfig)
        mHomeAdPop?.let { popView ->
            popView.viewTreeObserver.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
                override fun onWindowAttached() {
                }

                // On leaving the window, the listener removes itself and calls destroyPopView,
                // which releases whichever popup mHomeAdPop holds at that moment.
                override fun onWindowDetached() {
                    popView.viewTreeObserver.removeOnWindowAttachListener(this)
                    destroyPopView()
                }
            })
            // Added as an activity lifecycle observer, which destroyPopView removes again.
            mainActivity.lifecycle.addObserver(popView)
            XPopup.Builder(mainActivity)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        // Dismissal updates the display-count record that isShowMaxTimesCondition
                        // reads, then reports the close.
                        MainPopMaxTimeManager.updatePopMaxTimeRecord(toastConfig.id ?: "")
                        if (type == "COURSE_TOAST") {
                            function?.invoke()
                        }
                        SensorsCustomReport.mktClick(getPage(type), "弹窗", toastConfig.id, toastConfig.title, toastConfig.router, "关闭", toastConfig.starTime)
                    }
                })
                .asCustom(popView).show()
        }
    }

    /**
     * Maps a toast type to the page label used by the statistics calls. Unknown types fall back to
     * the home label.
     */
    fun getPage(type: String): String {
        return when (type) {
            "EXTEND_TOAST" -> "探索"
            "HOME_TOAST" -> "首页"
            "MINE_TOAST" -> "个人中心"
            "COURSE_TOAST" -> "学习中心"
            else -> "首页"
        }
    }

    /**
     * Does nothing when no popup is held.
     */
    fun destroyPopView() {
        mHomeAdPop?.let {
            mainActivity.lifecycle.removeObserver(it)
            it.destroy()
            mHomeAdPop = null
        }
    }

    /**
     * 获取体验课老师信息
     */
    private fun obtainEcTeacherMsg() {
        // Both requests run on the IO scheduler. zip emits once both have answered and combines
        // the two bodies into one ClassReminderCompose.
        val apiService = RetrofitManager.get().create(CommonService::class.java)

        Observable.zip(
            apiService.obtainEcTeacherMsg().subscribeOn(Schedulers.io()),
            apiService.obtainServerTime().subscribeOn(Schedulers.io())
        ) { ecTeacherMsgResponse, serverTimeResponse ->
            Response.success(ClassReminderCompose().apply {
                // Either body may be null. The combined object is wrapped in Response.success so
                // that it reaches CommonSubcriber in the shape of a single API response.
                teacherMsg = ecTeacherMsgResponse.body()
                serverTime = serverTimeResponse.body()
            })
        }.compose(ThreadScheduler.compose())
            .compose(mainActivity.bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<ClassReminderCompose?>() {
                override fun onSuccess(data: ClassReminderCompose?) {
                    judgeShowClassStartPopup(data?.teacherMsg, data?.serverTime)
                }

                // Failures take the network-error path, which calls judgeShowClassStartPopup(null)
                // so that the bind-phone, notification and course-ad steps still run.
                override fun onFailure(code: String?, msg: String?) {
                    onNetError(code, msg)
                }

                override fun onNetError(code: String?, msg: String?) {
                    judgeShowClassStartPopup(null)
                    MLog.d("MainPopupLogic", "获取体验课老师信息失败 code = $code, msg = $msg")
                }
            })
    }

    /**
     * The reminder popup is shown when wasAlert is true, the 24-hour gap has passed and no
     * reminder has been shown in this instance, and the rest of the chain then waits for its
     * dismissal. In every other case, including null data, the chain continues at once. A
     * serverTime that is not a decimal number makes toLong throw.
     */
    private fun judgeShowClassStartPopup(data: EcTeacherMsg?, serverTime: String? = null) {
        data?.let {
            val lastShowTime = SPUtil.getInstance(SPUtil.NAME_COURSE).getLong(KEY_CLASS_START_REMINDER, 0L)
            // True when nothing is stored yet (0) or at least 24 * 60 * 60 * 1000 = 86,400,000 ms
            // have passed. "Now" is the server time parsed as a Long, or
            // System.currentTimeMillis() when serverTime is null or empty.
            val isTimeMoreThanAnHour = lastShowTime == 0L || ((if (serverTime.isNullOrEmpty()) System.currentTimeMillis() else serverTime.toLong()) - lastShowTime) >= 24 * 60 * 60 * 1000
            if (data.wasAlert && isTimeMoreThanAnHour && !hasAlertRemindPop) {
                XPopup.Builder(mainActivity)
                    .dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false)
                    .hasNavigationBar(false).popupAnimation(PopupAnimation.NoAnimation)
                    .isDestroyOnDismiss(true).setPopupCallback(object : SimpleCallback() {
                        override fun onCreated(popupView: BasePopupView) {
                            super.onCreated(popupView)
                            (popupView as ClassReminderPopupView).apply {
                                // Once the view is created, the crMeet and crAdd views are hidden
                                // and centerAdd is shown.
                                findViewById<FontTextView>(R.id.crMeet).gone()
                                findViewById<FontTextView>(R.id.crAdd)?.gone()
                                findViewById<FontTextView>(R.id.centerAdd).visible()
                            }
                        }

                        // Fills in the teacher details on each show and reports the dialog view
                        // with the type and class time.
                        override fun onShow(popupView: BasePopupView?) {
                            (popupView as? ClassReminderPopupView)?.apply {
                                // 更新班主任头像、班主任姓名、班主任二维码
                                updateCrAvatar(data.teacherAvatar)
                                updateCrTeacherName(data.teacherName)
                                updateCrQrCode(data.qrCode)
                                updateCrMethod(data.type)
                            }
                            // 添加课程开始提醒埋点
                            CmHelper.sendDialogVisitEvent(
                                mainActivity,
                                data.type.toString(),
                                data.classTime.toString()
                            )
                        }

                        override fun onDismiss(popupView: BasePopupView?) {
                            // Stores the time that the next 24-hour comparison subtracts from: the
                            // server time when one is given, otherwise the device time.
                            val startTime = if (serverTime.isNullOrEmpty()) System.currentTimeMillis() else serverTime.toLong()
                            SPUtil.getInstance(SPUtil.NAME_COURSE)
                                .put(KEY_CLASS_START_REMINDER, startTime)
                            hasAlertRemindPop = true
                            // The chain goes on to bind-phone, notification permission and the
                            // page-1 course ad only after dismissal.
                            checkShowBindPhoneDialog {
                                checkShowNotificationAuthDialog {
                                    checkHasPopUrl("COURSE_TOAST", 1)
                                }
                            }
                        }
                    })
                    .asCustom(ClassReminderPopupView(mainActivity, object : ClassReminderPopupView.IReminderControlListener {
                        override fun doAddWx(view: View) {
                            // Copies the contact, opens WeChat according to data.type, and then
                            // reports the click.
                            doReminderLogic(data)
                            CmHelper.sendClickAddTeacher(
                                mainActivity,
                                data.type.toString(),
                                data.classTime.toString(),
                                "1"
                            )
                        }
                    })).show()
            } else {
                // The same continuation as after the popup, run at once when the reminder is not
                // due.
                checkShowBindPhoneDialog {
                    checkShowNotificationAuthDialog {
                        checkHasPopUrl("COURSE_TOAST", 1)
                    }
                }
            }
        } ?: run {
            // Null data, from a failed request or an absent body, goes through the same chain.
            checkShowBindPhoneDialog {
                checkShowNotificationAuthDialog {
                    checkHasPopUrl("COURSE_TOAST", 1)
                }
            }
        }
    }

    //检查是否绑定过手机号码
    fun checkShowBindPhoneDialog(function: (() -> Unit)?) {
        // The dialog is considered only when the stored "date" differs from today, no phone number
        // is known and userCode is "3". If any of these fails, function runs at once.
        if (!TextUtils.equals(SPUtil.getInstance().getString("date", ""), getCurrentDate()) &&
            (TextUtils.isEmpty(MelbeRixHelper.phoneNumber)) &&
            TextUtils.equals(SettingConfigHelper.userCode, "3")
        ) {
            // The dialog is also limited to pages 0 and 1, and to a logged-in account with
            // isBindPhoneMode set.
            if (viewPager?.currentItem == 0 || viewPager?.currentItem == 1) {
                if (CMaccountHelper.isLogin() && SettingConfigHelper.isBindPhoneMode) {
                    XPopup.Builder(mainActivity).dismissOnTouchOutside(false)
                        .setPopupCallback(object : SimpleCallback() {
                            override fun onDismiss(popupView: BasePopupView?) {
                                super.onDismiss(popupView)
                                function?.invoke()
                                // The date is stored only on dismissal, so the dialog appears at
                                // most once per calendar day, compared as getCurrentDate strings.
                                SPUtil.getInstance().put("date", getCurrentDate())
                            }
                        })
                        .asCustom(BindPhoneDialog(mainActivity)).show()
                } else {
                    function?.invoke()
                }
            } else {
                function?.invoke()
            }
        } else {
            function?.invoke()
        }
    }

    /**
     * Set from outside through setShowDownloadDialog. The observer added in checkVersion reacts to
     * posted values, and LiveData hands the latest value to an observer that registers later.
     */
    private val needShowDonwloadDialog by lazy { MutableLiveData<Boolean>() }
    private val checkShowDownloadDialog by lazy { MutableLiveData<Boolean>() }
    fun setShowDownloadDialog(showDownloadDialog: Boolean) {
        // postValue allows the call from any thread, and the observer receives the value on the
        // main thread.
        needShowDonwloadDialog.postValue(showDownloadDialog)
    }

    /**
     * The observer in checkVersion reads this field when the flag arrives, so a config set after
     * that point is not used for that decision.
     */
    fun setDownloadConfig(downloadConfig: DownloadConfig?) {
        this.downloadConfig = downloadConfig
    }

    /**
     * 检查通知权限
     */
    fun checkShowNotificationAuthDialog(function: (() -> Unit)?) {
        // Offered only while the "isFirstOpenApp" preference is true or absent and notifications
        // are disabled for the app. Otherwise function runs immediately.
        if (SPUtil.getInstance().getBoolean("isFirstOpenApp", true) && !NotificationManagerCompat.from(mainActivity).areNotificationsEnabled()) {
            // After one showing in this instance the dialog is skipped and function runs
            // immediately.
            if (notificationDialogShowed) {
                function?.invoke()
                return
            }
            XPopup.Builder(mainActivity)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        super.onDismiss(popupView)
                        function?.invoke()
                    }
                })
                .asCustom(NotificationAuthDialog(mainActivity)).show()
            // Set right after show() rather than on dismissal, so another call while the dialog is
            // visible also skips it.
            notificationDialogShowed = true
        } else function?.invoke()
    }

    companion object {
        /**
         * Built on every access, with the user id current at that moment.
         */
        val KEY_CLASS_START_REMINDER: String
            get() = "keyShouldShowClassStart" + MelbeRixHelper.userId
    }

    /**
     * Returns today's date in the default time zone, at day granularity. checkShowBindPhoneDialog
     * compares it as a string with the stored "date" preference.
     */
    @SuppressLint("SimpleDateFormat")
    fun getCurrentDate(): String {
        val formatter = SimpleDateFormat("yyyy年MM月dd日")
        val date = Date(System.currentTimeMillis())
        Log.d("当前日期", "getCurrentDate: ---------" + formatter.format(date))
        return formatter.format(date)
    }

    /**
     * 逻辑处理
     * =====================================================================
     */

    /**
     * 点击 "复制"，或者"复制并打开微信/企业微信"
     */
    private fun doReminderLogic(data: EcTeacherMsg) {
        // Type 1 copies teacherWeChatId and opens WeChat after a toast. Type 2 first shows an
        // instruction dialog whose centre button copies phoneNumber and opens WeChat at once.
        // Other types do nothing.
        when (data.type) {
            1 -> {
                copyWxNumAndLaunchWx(data.teacherWeChatId)
                // 添加班主任微信
                CmHelper.sendAddTeacherWeChat(
                    mainActivity,
                    data.packageId.toString(),
                    data.termId.toString(),
                    data.teacherWeChatId ?: ""
                )
            }
            2 -> {
                val first = XPopup.Builder(mainActivity)
                val commonDialog = CommonDialog(
                    mainActivity,
                    2,
                    object : CommonDialog.IControlListener {
                        override fun onCenterButtonClick(view: View) {
                            // Passes false, so WeChat opens at once, with no toast and no delay.
                            copyWxNumAndLaunchWx(data.phoneNumber, false)

                            // 添加班主任微信
                            CmHelper.sendAddTeacherWeChat(
                                mainActivity,
                                data.packageId.toString(),
                                data.termId.toString(),
                                data.teacherWeChatId ?: ""
                            )
                        }
                    }
                ).apply {
                    setTitle("请按照动图所示一步步添加班主任企业微信哦")
                    setCenterButtonText("懂啦，去添加")
                }
                first.asCustom(commonDialog).show()
            }
        }
    }

    /**
     * Copies wechatId to the clipboard, then opens WeChat either after a toast and a 2000 ms delay
     * on the main looper, or at once. The two preferences are always written as opposite values,
     * so afterwards exactly one of addWeChat and addCompanyWeChat is true, recording which path
     * ran.
     */
    private fun copyWxNumAndLaunchWx(wechatId: String?, withToast: Boolean = true) {
        putTextIntoClip(MainApplication.get(), wechatId)
        if (withToast) {
            toastSuccess(com.melberix.lunarb2c.R.string.cr_add_teacher_success)
            // 延时 2 秒后打开微信
            Handler(Looper.getMainLooper()).postDelayed({
                openWechat(MainApplication.get())
            }, 2000)
            SPUtil.getInstance().put("addWeChat", true)
            SPUtil.getInstance().put("addCompanyWeChat", false)
        } else {
            openWechat(MainApplication.get())
            SPUtil.getInstance().put("addWeChat", false)
            SPUtil.getInstance().put("addCompanyWeChat", true)
        }
    }
}
