/*
 * Singleton that caches server feedback labels, opens FeedbackDialog, posts feedback and launches
 * a web feedback page. getFeedLabel fills dataList, which showFeedbackDialog uses when non-empty
 * and otherwise falls back to tipList, so server labels appear only if a fetch succeeded before
 * the dialog opens. submitFeedback runs the request on the io scheduler and reports the outcome
 * back on the main thread.
 */
package com.melberix.lunar.coursemodule.feedback

import android.content.Context
import android.net.Uri

import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions

import com.melberix.lunar.encode
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.webview.LandGeneralWeb
import com.prinetia.xzz.http.RetrofitManager

import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object FeedbackHelper {

    /**
     * Replaced only by a successful non-empty label fetch; failures leave the previous value in
     * place.
     */
    private var dataList: MutableList<String>? = null
    private val tipList: List<String> = listOf("白屏", "黑屏", "作品打不开", "无法提交作品", "积木异常", "积木丢失", "角色异常", "其他")

    private val mService by lazy { RetrofitManager.get().create(CommonService::class.java) }

    fun showFeedbackDialog(cxt: Context?, workDate: FeedBackContenBean, isKn: Boolean = false) {
        cxt?.let {
            val lableDatas = if (dataList.isNullOrEmpty()) tipList else dataList
            // Outside touches and back presses are ignored, so the popup closes only through the
            // dialog's cancel, close or successful submit paths; the !! holds because the tipList
            // fallback is never null.
            CvPopup.with(cxt).config(PopupOptions().isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false).moveUpToKeyboard(true).isViewMode(true))
                    .asCustom(FeedbackDialog(cxt, lableDatas!!, workDate, isKn)).show()
        }
    }

    /**
     * 获取反馈标签
     */
    fun getFeedLabel(type: String, projectId: Long) {
        mService.getFeedLabel(type, projectId)
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<List<LabelBean>>() {
                    override fun onFailure(p0: String?, p1: String?) {
                    }

                    override fun onNetError(p0: String?, p1: String?) {

                    }

                    override fun onSuccess(t: List<LabelBean>?) {
                        if (!t.isNullOrEmpty()) {
                            // Null entries, or entries with null content, become empty labels.
                            dataList = t.map { it?.content ?: "" }.toMutableList()
                        }
                    }
                })
    }

    /**
     * 提交反馈
     */
    fun submitFeedback(feedbackBean: FeedbackBean, callback: (Boolean) -> Unit) {
        // Subscribes on the io scheduler and observes on the Android main thread, so the callback
        // may touch views; completion maps to true and any error to false.
        mService.postSubmitFeed(feedbackBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onComplete() {
                    callback(true)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    callback(false)
                }
            })
    }

    fun showFeedbackWeb(
        context: Context?, projectId: String?, type: String, isPlayEditor: Boolean, webUserAgent: String
    ) {
        // Example: isPlayEditor true, type t, projectId 9 give
        // editorFeedback?type=t&workSourceType=2&workId=9 inside the encoded url parameter; a null
        // projectId becomes the text null.
        val workSourceType = if (isPlayEditor) 2 else 1
        val newUrl = "melberix://lunarb2c/browser?url=${
            encode("${getFeedbackHost()}/editorFeedback?type=$type&workSourceType=$workSourceType&workId=${projectId}")
        }&share=false&fullscreen=true&show_back=false&showclose=true&show_status_bar=false&tool_web_user_agent=$webUserAgent"
        val token = MelbeRixHelper.accountToken
        // Falls back to 0 when no user info is cached.
        val longID = MelbeRixHelper.getCachedUserInfo()?.id ?: 0L
        LandGeneralWeb.startGeneralWeb(context, Uri.parse(newUrl), token, longID, SettingConfigHelper.userCode,
            SettingConfigHelper.currentSetting.clickLogin)
    }


    private fun getFeedbackHost(): String {
        val PROD = "https://grow.example"
        return PROD
    }
}
