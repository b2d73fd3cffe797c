/*
 * Shows cat-coin popups and fetches cat-coin offers and details through a lazily built Retrofit
 * service: a guide bubble that closes itself, an extra-reward bubble, a detail popup queued in a
 * popup manager, and a full-screen reward animation. checkShowCatCoinAnim chains an offer request
 * into the animation popup, which runs only when the returned offerNum is positive. A
 * course-completion offer can be cached with the setter, and obtainCompleteCourseCatCoinV2 then
 * answers from it until clearCompleteCourseCatCoin runs. Each request registers the singleton as
 * an observer of the calling ComponentActivity, whose onDestroy drops the cached service. Results
 * are not delivered to a calling Activity that is already destroyed.
 */
package com.melberix.lunar.catcoin.v2

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.melberix.cv.popup.CuPopupManager
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.AttachPopupView
import cn.melberix.cv.popup.core.BasePopupView
import cn.melberix.cv.popup.core.BubbleAttachPopupView
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupAnimation
import com.melberix.lunar.catcoin.v2.bean.CatCoinDetail
import com.melberix.lunar.catcoin.v2.bean.CatCoinOffer
import com.melberix.lunar.catcoin.v2.bean.request.CatCoinRequest
import com.melberix.lunar.catcoin.v2.pop.CatCoinAnimPopView
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager

/**
 * As a singleton, its fields are shared by every caller, and one instance observes the lifecycles
 * of all activities that make requests.
 */
object CatCoinHelper : DefaultLifecycleObserver {

    /** 喵币相关的本地存储（如当天是否已自动弹出详情） */
    const val KV_DB_CAT_COIN = "kv_db_cat_coin"

    /**
     * Null until the first request, and set back to null by onDestroy so that the next request
     * builds a new service.
     */
    private var mCommonService: CommonService? = null

    /**
     * onDestroy does not reset this cache; only clearCompleteCourseCatCoin or the setter change
     * it.
     */
    private var completeCourseCatCoinOffer: CatCoinOffer? = null

    fun setCompleteCourseCatCoinOffer(catCoinOffer: CatCoinOffer?) {
        // Passing null here has the same effect as clearCompleteCourseCatCoin.
        completeCourseCatCoinOffer = catCoinOffer
    }

    // 显示 领课时猫币引导气泡
    fun showCatCoinGuideBubble(context: Context?, targetView: View?) {
        // A null context shows nothing. The bubble is attached to targetView and placed 4dp below
        // it by offsetY.
        context?.let { ctx ->
            CvPopup.with(ctx)
                .config(
                    PopupOptions()
                        .isDestroyOnDismiss(false)
                        .hasNavigationBar(false)
                        .hasStatusBar(false)
                        .isViewMode(true)
                        .enableDrag(false)
                        .hasShadowBg(false)
                        .dismissOnTouchOutside(true)
                        .atView(targetView)
                        .offsetY(dimen(R.dimen.dp_4))
                )
                .asCustom(object : AttachPopupView(ctx) {
                    override fun onCreate() {
                        super.onCreate()
                        // 3 秒后自动关闭
                        handler.postDelayed({ dismiss() }, 3000)
                    }

                    override fun beforeDismiss() {
                        super.beforeDismiss()
                        // Clears every pending post on this handler, so the 3-second dismiss
                        // cannot fire again after a touch outside has already closed the bubble.
                        handler.removeCallbacksAndMessages(null)
                    }

                    override fun getImplLayoutId(): Int = R.layout.pop_cat_coin_guide_view
                })
                .show()
        }
    }

    // 猫币提升更多气泡
    fun showCatCoinExtraRewardBubble(context: Context?, targetView: View?) {
        // Uses the same options as the guide bubble but sets no timer, so it stays open until the
        // user touches outside it.
        context?.let { ctx ->
            CvPopup.with(ctx)
                .config(
                    PopupOptions()
                        .isDestroyOnDismiss(false)
                        .hasNavigationBar(false)
                        .hasStatusBar(false)
                        .isViewMode(true)
                        .enableDrag(false)
                        .hasShadowBg(false)
                        .dismissOnTouchOutside(true)
                        .atView(targetView)
                        .offsetY(dimen(R.dimen.dp_4))
                )
                .asCustom(object : BubbleAttachPopupView(ctx) {
                    override fun onCreate() {
                        super.onCreate()
                        // The style is applied in onCreate. A zero shadow size and a zero shadow
                        // color give a flat bubble with an arrow 10dp wide and 6dp high.
                        setBubbleBgColor(ContextCompat.getColor(ctx, com.melberix.lunarb2c.R.color.cd_F8F3FF))
                            .setBubbleRadius(dimen(cn.melberix.cv.imview.R.dimen.dp_8))
                            .setBubbleShadowSize(0)
                            .setBubbleShadowColor(0)
                            .setArrowRadius(dimen(cn.melberix.cv.imview.R.dimen.dp_2))
                            .setArrowWidth(dimen(com.melberix.lunarb2c.R.dimen.dp_10))
                            .setArrowHeight(dimen(cn.melberix.cv.imview.R.dimen.dp_6))
                    }

                    override fun getImplLayoutId(): Int = com.melberix.lunarb2c.R.layout.pop_cat_coin_extra_reward_view
                })
                .show()
        }
    }

    // 显示猫币详情
    fun showCatCoinDetailPop(
        popManager: CuPopupManager,
        catCoinDetailPopView: BasePopupView?,
        dismissCallback: (() -> Unit)?
    ) {
        // With a null view nothing is queued, and dismissCallback is never invoked.
        catCoinDetailPopView?.let {
            // The popup is handed to the manager and start() is called, so the manager decides
            // when it actually appears relative to other queued popups.
            popManager.addComponent(
                component = it,
                option = PopupOptions()
                    .isDestroyOnDismiss(false)
                    .hasNavigationBar(false)
                    .hasStatusBar(false)
                    .isViewMode(true)
                    .enableDrag(false)
                    .shadowBgColor(ContextCompat.getColor(it.context, R.color.im_color_black_70))
                    .dismissOnTouchOutside(true)
                    .setOnDismissCallback {
                        dismissCallback?.invoke()
                    })
                .start()
        }
    }

    /**
     * 检查并显示猫币动效
     */
    fun checkShowCatCoinAnim(
        context: Context?,
        behaviourType: String,
        packageId: Long?,
        termId: Long?,
        courseId: Long?,
        lessonId: Long?,
        playAnimCallback: ((Boolean) -> Unit)?
    ) {
        // Requests the offer first. The popup decision runs only inside the callback, after the
        // server has answered.
        obtainCatCoinV2(context, behaviourType, packageId, termId, courseId, lessonId) {
            val offerNum = it?.offerNum
            // A null offer, a null offerNum or a value of zero or less reports false without
            // showing anything. For example, offerNum 0 gives false, while offerNum 5 shows the
            // animation with 5 coins.
            if (it == null || offerNum == null || offerNum <= 0) {
                playAnimCallback?.invoke(false)
            } else {
                showCatCoinAnimPop(context, it.title, offerNum, playAnimCallback)
            }
        }
    }

    /**
     * 显示猫币动效
     *
     * @param title : 标题
     * @param catCoin : 猫币数量
     * @param coinPlayAnimCallback : 参数为true:猫币动画播放完毕 参数为false:猫币动画未展示
     */
    fun showCatCoinAnimPop(
        context: Context?,
        title: String? = "",
        catCoin: Int? = 0,
        coinPlayAnimCallback: ((Boolean) -> Unit)? = null
    ) {
        // Back press, touching outside and auto-dismiss are all disabled, so only
        // CatCoinAnimPopView itself can close the popup, and its dismissCallback reports true. A
        // null context reports false straight away through the elvis branch.
        context?.let { ctx ->
            CvPopup.with(ctx)
                .config(
                    PopupOptions()
                        .isDestroyOnDismiss(false)
                        .hasNavigationBar(false)
                        .hasStatusBar(false)
                        .isViewMode(true)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .autoDismiss(false)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .shadowBgColor(ContextCompat.getColor(ctx, R.color.black_trans_70))
                )
                .asCustom(CatCoinAnimPopView(
                    context = ctx,
                    rewardTypeName = title,
                    coinNum = catCoin,
                    dismissCallback = {
                        coinPlayAnimCallback?.invoke(true)
                    }))
                .show()
        }
            ?: coinPlayAnimCallback?.invoke(false)
    }

    /**
     * Returns the cached offer without comparing the passed ids to it. Otherwise it requests a
     * COURSE_COMPLETION offer, and that result is not written back into the cache.
     */
    fun obtainCompleteCourseCatCoinV2(
        activity: Context?,
        packageId: Long?,
        termId: Long?,
        courseId: Long?,
        lessonId: Long?,
        either: ((CatCoinOffer?) -> Unit)?
    ) {
        if (completeCourseCatCoinOffer != null) {
            either?.invoke(completeCourseCatCoinOffer)
        } else {
            obtainCatCoinV2(
                activity = activity,
                behaviorType = "COURSE_COMPLETION",
                packageId = packageId,
                termId = termId,
                courseId = courseId,
                lessonId = lessonId
            ) {
                either?.invoke(it)
            }
        }
    }

    /**
     * 获取猫币
     * 注意：在参数中自行维护好behaviorType，内部不做任何判断
     *
     * @param behaviorType : 猫币发放行为类型，如 COURSE_COMPLETION 完课
     * @param packageId : packageId
     * @param termId : termId
     * @param courseId : courseId
     * @param lessonId : lessonId
     * @param either : 返回结果回调
     */
    private fun obtainCatCoinV2(
        activity: Context?,
        behaviorType: String,
        packageId: Long?,
        termId: Long?,
        courseId: Long?,
        lessonId: Long?,
        either: ((CatCoinOffer?) -> Unit)?
    ) {
        (activity as? ComponentActivity)?.lifecycle?.apply {
            // Removing the observer before adding it again keeps a single registration on this
            // lifecycle, even across repeated requests from the same activity.
            removeObserver(this@CatCoinHelper)
            addObserver(this@CatCoinHelper)
        }

        // Null ids are sent as 0. The Long ids are converted with toInt, and accuracy is always
        // 100.
        requireCommonService().postCatCoinOfferV2(
            body = CatCoinRequest(
                packageId = packageId?.toInt() ?: 0,
                termId = termId?.toInt() ?: 0,
                behaviourType = behaviorType,
                accuracy = 100,// 默认配置
                courseId = courseId?.toInt() ?: 0,
                linkId = lessonId?.toInt() ?: 0
            ),
        )
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<CatCoinOffer>() {
                override fun onSuccess(data: CatCoinOffer?) {
                    // This check applies only when the context is an Activity. Any other context,
                    // and a null one, always receives the callback.
                    if ((activity as? Activity)?.isDestroyed == true) {
                        return
                    }
                    either?.invoke(data)
                }

                // A failure is logged and then reported as a null offer, unless the Activity has
                // been destroyed, in which case the callback is skipped.
                override fun onFailure(code: String?, msg: String?) {
                    MLog.d("CatCoinHelper", "喵币发放失败,code:$code;msg:$msg")
                    if ((activity as? Activity)?.isDestroyed == true) {
                        return
                    }
                    either?.invoke(null)
                }

                // Network errors go through onFailure, so they are also logged and reported as
                // null.
                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    /**
     * Uses the same lifecycle registration and destroyed-Activity check as obtainCatCoinV2. If
     * relativeBean is null, all three ids are sent as 0.
     */
    fun obtainCatCoinDetail(
        activity: Context?,
        relativeBean: CourseDownloadRelativeBean?,
        either: ((CatCoinDetail?) -> Unit)?
    ) {
        (activity as? ComponentActivity)?.lifecycle?.apply {
            removeObserver(this@CatCoinHelper)
            addObserver(this@CatCoinHelper)
        }

        requireCommonService()
            .obtainMiaoCoinListV2(
                packageId = relativeBean?.packageId ?: 0,
                termId = relativeBean?.termId ?: 0,
                courseId = relativeBean?.courseId ?: 0
            )
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<CatCoinDetail>() {
                override fun onSuccess(data: CatCoinDetail?) {
                    if ((activity as? Activity)?.isDestroyed == true) {
                        return
                    }
                    either?.invoke(data)
                }

                // Unlike obtainCatCoinV2, this failure path writes no log entry before reporting
                // null.
                override fun onFailure(code: String?, msg: String?) {
                    if ((activity as? Activity)?.isDestroyed == true) {
                        return
                    }
                    either?.invoke(null)
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    /**
     * After this runs, the next obtainCompleteCourseCatCoinV2 call goes to the network again.
     */
    fun clearCompleteCourseCatCoin() {
        completeCourseCatCoinOffer = null
    }

    private fun requireCommonService(): CommonService {
        // The service is created on first use and reused by both request methods until onDestroy
        // clears it.
        if (mCommonService == null) {
            mCommonService = RetrofitManager.get().httpDnsCreate(CommonService::class.java)
        }
        return mCommonService!!
    }

    /**
     * Any observed activity being destroyed clears the shared service for every caller. Later
     * requests simply rebuild it, and only this owner's lifecycle stops being observed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        mCommonService = null
    }
}
