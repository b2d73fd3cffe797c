/*
 * Hosts a box view and drives its loading lifecycle through a BoxManager, showing loading and
 * error overlays and a top quit menu. initView binds the layout, wires the buttons, configures the
 * manager with work id, user agent and token, and registers a status listener that turns result
 * codes into UI. The load, reload, relogin, redo and run-mode calls each show the fullscreen
 * loading first and rely on a later status result to hide it. The listener, the retry button and
 * the error popup share redoRequested, boxLoaded and latestErrorCode. Subclasses fill in
 * provideWorkId, the click hooks and the success and error callbacks.
 */
package com.melberix.lunar.fragment

import android.view.View
import android.view.ViewGroup
import com.melberix.boxtool.config.BoxConfig
import com.melberix.boxtool.config.BoxInitData
import com.melberix.boxtool.config.BoxUserData
import com.melberix.boxtool.manage.BoxManager
import com.melberix.boxtool.manage.BoxStatusListener
import com.melberix.boxtool.status.BoxStatus
import com.melberix.cmlog.CMLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.databinding.FragmentBoxBinding
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunar.webview.InterceptRequestHelper
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuLog

open class BoxFragment : BaseFragment2() {

    private var binding: FragmentBoxBinding? = null

    /**
     * Built on first access, and null if the fragment has no context then. Each callback dismisses
     * the menu before calling its hook, and runCatching swallows any exception from that hook. The
     * share callback does nothing.
     */
    private val topQuitMenu: BcmQuitTopPopupView? by lazy {
        context?.let {
            BcmQuitTopPopupView(
                it,
                isSupportEngineerCourse = supportEngineerCourse(),
                callback = object : BcmQuitTopPopupView.BcmQuitCallback {

                    override fun bcmQuit(view: View) {
                        runCatching {
                            topQuitMenu?.dismiss()
                            clickQuit()
                        }
                    }

                    override fun bcmQuitSubmit(view: View) {
                        runCatching {
                            topQuitMenu?.dismiss()
                            clickSubmit()
                        }
                    }

                    override fun bcmQuitRedo(view: View) {
                        runCatching {
                            topQuitMenu?.dismiss()
                            clickRedo()
                        }
                    }

                    override fun bcmQuitShare(view: View) {
                    }
                }
            )
        }
    }

    /**
     * Set by redoBox and cleared on a 400 result after the reset toast, on a 301..303 result, or
     * on a load error in the else branch.
     */
    private var redoRequested = false

    /**
     * 是否加载成功
     */
    private var boxLoaded = false
    /**
     * Taken from the bound box view in initView, so every manager call made before that is a
     * no-op.
     */
    private var boxManager: BoxManager? = null

    /**
     * 错误码
     */
    private var latestErrorCode = 0

    override fun contentViewId() = R.layout.fragment_box

    override fun initData() = Unit

    override fun initView(view: View?) {
        super.initView(view)

        val binding = view?.let { FragmentBoxBinding.bind(it) }
        this.binding = binding
        // With no view, no listeners are attached and boxManager stays null.
        if (binding == null) return

        // 顶部按钮栏
        binding.boxRoot.addView(
            topQuitMenu,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        binding.ivExpand.setOnClickListener {
            topQuitMenu?.show()
        }
        binding.ivSubmit.click {
            clickComplete()
        }
        binding.ivVideo.click {
            clickLookBack()
        }
        binding.ivHelp.click {
            // 提示
            clickTips()
        }

        binding.loadErrorView.setOnBackClickListener {
            clickQuit()
        }
        // Uses the last result code: 501 means a login problem, so the box logs in again instead
        // of reloading.
        binding.loadErrorView.setOnRetryClickListener {
            // 重试
            if (latestErrorCode == 501) {
                reloginBox()
            } else {
                reloadBox()
            }
            binding.loadErrorView.gone()
        }

        boxManager = binding.boxView.boxManager
        // 固定的 UA 标识
        val ua = "Mobile_Lunar${if (SystemUtil.isPad(context)) {
            "_Pad"
        } else {
            ""
        }}/2.6.2"
        boxManager?.bindLifecycle(this)
        boxManager?.initBox(
            BoxConfig.Builder()
                .bindUserData(
                    BoxInitData(
                        workId = provideWorkId(),
                        userAgent = "1.0.0/$ua;app/melberix;source=android;project=lunarb2c",
                        token = MelbeRixHelper.accountToken,
                    )
                ).build()
        )

        boxManager?.setWebViewInterceptCallback { webView, request ->
            InterceptRequestHelper.handShouldInterceptRequest(webView, request)
        }
        boxManager?.setBoxListener(object : BoxStatusListener {
            override fun loadingStatus(boxStatus: BoxStatus, data: BoxUserData?) {
                CuLog.dTag("BoxFragment", "loadingStatus: $boxStatus")
                CMLog
                    .createCustomLog()
                    .addIndex("boxStatus", GsonUtil.parseGson(boxStatus))
                    .commitLogAndException("BoxFragment", "BOX加载中")
            }

            override fun resultStatus(boxStatus: BoxStatus, data: BoxUserData?) {
                // Recorded before the UI dispatch so the retry button and the error popup see it;
                // a null code is stored as 0.
                latestErrorCode = boxStatus.code ?: 0
                CuLog.dTag("BoxFragment", "resultStatus: $boxStatus")
                // 400 means success, so every other code is logged as a failure, including the
                // ones the UI later ignores.
                if (boxStatus.code != 400) {
                    CMLog
                        .createCustomLog()
                        .addIndex("boxStatus", GsonUtil.parseGson(boxStatus))
                        .commitLogAndException("BoxFragment", "BOX加载失败")
                }
                // If the activity is gone, none of the branches run, so redoRequested is not
                // cleared and the loading state is not changed.
                activity?.runOnUiThread {
                    when (boxStatus.code) {
                        400 -> {
                            // Box 加载成功
                            if (redoRequested) {
                                toastSuccess("重置成功")
                                redoRequested = false
                            }
                            onLoadSuccess()
                        }
                        501 -> {
                            // 用户未登录
                            onLoadError(boxStatus.code ?: 0, boxStatus.message ?: "")
                        }
                        in 301..303 -> {
                            // 重置失败
                            redoRequested = false
                            hideFullLoading()
                            toastError("重置作品失败")
                        }
                        else -> {
                            // 加载失败
                            if (boxStatus.code?.mod(100) in 1..49) {
                                redoRequested = false
                                onLoadError(boxStatus.code ?: 0, boxStatus.message ?: "")
                            }
                        }
                    }
                }
            }
        })
    }

    open fun provideWorkId(): String? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun hideVideoView() {
        binding?.ivVideo?.visibility = View.GONE
    }

    /**
     * 加载Box
     */
    fun loadBox(redeemCode: String?, callbackUrl: String?, hashcode: String?, title: String, isEngineerCourse: Boolean) {
        // A null or empty callback URL loads by work hashcode; otherwise the edit URL is used
        // along with the redeem code.
        if (callbackUrl.isNullOrEmpty()) {
            boxManager?.loadBoxByWorkHashcode(
                hashcode,
                title,
                isEngineerCourse
            )
        } else {
            boxManager?.loadBoxByEditUrl(
                redeemCode,
                hashcode,
                title,
                callbackUrl,
                isEngineerCourse
            )
        }
        // Hidden again only by a 400, 301..303 or error result from the listener.
        showFullLoading()
    }

    fun reloadBox() {
        showFullLoading()
        boxManager?.reload()
    }

    fun reloginBox() {
        showFullLoading()
        boxManager?.relogin()
    }

    /**
     * The flag makes the next 400 result show the reset-success toast.
     */
    fun redoBox(workId: String?) {
        redoRequested = true
        showFullLoading()
        boxManager?.reset()
    }

    /**
     * 显示和隐藏全屏加载
     */
    private fun showFullLoading() {
        // Posting defers the change to the view's queue; binding is read again inside because the
        // view may be destroyed by then.
        binding?.root?.post {
            binding?.fullscreenLoading?.visible()
        }
    }

    private fun hideFullLoading() {
        binding?.root?.post {
            binding?.fullscreenLoading?.gone()
        }
    }

    /**
     * 显示加载提示
     * @param message 加载动画旁边的提示文案
     */
    fun showLoading(message: String? = null) {
        // The tip text defaults to the cs_loading string when no message is given.
        activity?.runOnUiThread {
            binding?.loading?.setText(
                cn.melberix.cv.imview.R.id.ftv_tip,
                message ?: getString(R.string.cs_loading)
            )
            binding?.loading?.showLoading()
        }
    }

    /**
     * 隐藏加载提示
     */
    fun hideLoading() {
        // Unlike showLoading, this does not switch threads, so it must be called on the UI thread.
        binding?.loading?.hide()
    }

    /**
     * The run mode change is treated like a load: the overlay stays until a status result arrives.
     */
    fun changeRunMode(autoRun: Boolean) {
        showFullLoading()
        boxManager?.editAutoRun(autoRun)
    }

    /**
     * 加载 Box 成功
     */
    open fun onLoadSuccess() {
        // 加载box成功，隐藏全屏加载
        boxLoaded = true
        hideFullLoading()
    }

    /**
     * Box 加载失败
     */
    open fun onLoadError(errorCode: Int, message: String) {
        // Clearing the flag makes muteBox and unMuteBox do nothing until a later success.
        boxLoaded = false
        // 加载box失败，更新全屏加载为失败UI
        hideFullLoading()
        showLoadErrorPopup()
    }

    /**
     * 501 shows the expired-creation text with a relogin button; any other code shows the generic
     * error with a retry button.
     */
    private fun showLoadErrorPopup() {
        if (latestErrorCode == 501) {
            binding?.loadErrorView?.setErrorText(getString(R.string.load_creation_expired))
            binding?.loadErrorView?.setButtonText("重新登录")
        } else {
            binding?.loadErrorView?.setErrorText(getString(R.string.load_creation_error))
            binding?.loadErrorView?.setButtonText("重试")
        }
        binding?.loadErrorView?.visible()
    }

    /**
     * Forcing 501 makes the popup show login wording and makes its retry call reloginBox.
     */
    fun showNotLoginPop() {
        latestErrorCode = 501
        showLoadErrorPopup()
    }

    open fun clickTips() {
    }

    open fun clickSubmit() {
    }

    open fun clickRedo() {
    }

    open fun clickComplete() {
    }

    open fun clickLookBack() {
    }

    /**
     * Both the error view's back button and the menu's quit route here; the default closes the
     * hosting activity.
     */
    open fun clickQuit() {
        activity?.finish()
    }

    open fun supportEngineerCourse() = false

    fun isBoxLoaded(): Boolean = boxLoaded

    /**
     * Calls are dropped until a 400 result has set boxLoaded.
     */
    fun muteBox() {
        if (!boxLoaded) return
        boxManager?.muteBox()
    }

    fun unMuteBox() {
        if (!boxLoaded) return
        boxManager?.unMuteBox()
    }

    /**
     * Returns an empty string when the manager or its user data is missing.
     */
    fun getWorkId(): String {
        return boxManager?.boxUserData?.workId ?: ""
    }

    fun getUa(): String {
        return boxManager?.webViewUa ?: ""
    }

    fun getToken(): String {
        return boxManager?.boxUserData?.token ?: ""
    }

    companion object {
    }
}
