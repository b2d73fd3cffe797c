/*
 * Runs the AI chat practice screen by linking the practice view's callbacks to an AIChatViewModel
 * and sending the view model's LiveData back into that view. User actions such as recording,
 * picking a history chat, asking for permission and going back are passed to the view model or
 * handled by the activity. Observers are registered before the config and history requests start,
 * so their results reach the view.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.melberix.lunar.R
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.view.AIChatPracticeView
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.viewmodel.AIChatViewModel

class AIChatPracticeActivity : BaseActivity2() {

    override fun contentViewId(): Int {
        return com.melberix.lunarb2c.R.layout.activity_ai_chat_practice
    }

    override fun viewName(): String {
        return ""
    }

    override fun needShowStatus(): Boolean {
        return true
    }

    /**
     * Set in initData; it stays null until then, and every later use goes through a safe call.
     */
    private var viewModel: AIChatViewModel? = null

    override fun initData() {
        viewModel = ViewModelProvider(this).get(AIChatViewModel::class.java)
        val practiceView = findViewById<AIChatPracticeView>(R.id.view_ai_practice)
        practiceView?.backCallback = {
            finish()
        }
        practiceView?.toastCallback = {
            toastNormal(it)
        }
        // Always returns true, whatever checkPermission does.
        practiceView?.permissionCallback = {
            viewModel?.checkPermission(this)
            true
        }
        practiceView?.recordSuccessCallback = { audioInfo, isLongAudio ->
            viewModel?.sendChat(audioInfo, isLongAudio)
        }
        practiceView?.clickHistoryChatCallback = {
            viewModel?.switchHistoryChat(it)
        }
        // Returns the negation of checkChatStatus, so it is true only when that check reports
        // false; with no view model, res falls back to true and this returns false.
        practiceView?.setInterceptRecordCallback {
            val res = viewModel?.checkChatStatus(true, practiceView.context) ?: true
            !res
        }

        // Must run before the two requests below so their LiveData results are observed.
        initObserver()
        viewModel?.getAIChatConfig()
        viewModel?.getAIChatHistory()
    }

    private fun initObserver() {
        viewModel?.loadingLiveData?.observe(this) { loading ->
            if (loading) showLoading() else hideLoading()
        }
        // The view is looked up again on each emission and skipped if absent.
        viewModel?.aiChatSetDataLiveData?.observe(this) {
            findViewById<AIChatPracticeView>(R.id.view_ai_practice)?.setData(it)
        }
        viewModel?.aiChatUpdateItemLiveData?.observe(this) {
            findViewById<AIChatPracticeView>(R.id.view_ai_practice)?.updateData(it)
        }
        viewModel?.aiChatRemoveItemLiveData?.observe(this) {
            findViewById<AIChatPracticeView>(R.id.view_ai_practice)?.removeData(it)
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread; a null msg shows the default
     * loading string.
     */
    fun showLoading(msg: String? = null) {
        runOnUiThread {
            val loading = findViewById<LoadView2>(R.id.loading)
            if (loading != null) {
                loading.getView<android.view.View>(cn.melberix.cv.imview.R.id.view_bg)
                    ?.background = ResourcesCompat.getDrawable(
                    loading.resources,
                    com.melberix.lunarb2c.R.drawable.main_ic_loding_bg,
                    null
                )
                loading.setText(
                    cn.melberix.cv.imview.R.id.ftv_tip, msg
                        ?: getString(com.melberix.lunarb2c.R.string.cs_loading)
                )
                loading.showLoading()
            }
        }
    }

    fun hideLoading() {
        runOnUiThread {
            val loading = findViewById<LoadView2>(R.id.loading)
            loading?.hide()
        }
    }

    companion object {

        fun startActivity(context: Context?) {
            // A null context is ignored without starting anything.
            context ?: return
            context.startActivity(Intent(context, AIChatPracticeActivity::class.java))
        }
    }
}
