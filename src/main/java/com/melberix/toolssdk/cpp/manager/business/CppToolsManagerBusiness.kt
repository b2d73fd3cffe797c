/*
 * Adds UI-state, sidebar, camera, video and AI-limit operations to the manager. Each operation is
 * forwarded to the view returned by getWRCppView(). When that view is null, the call does nothing
 * and no callback fires. Callback-based calls turn the web view's result object into separate
 * success and fail lambdas. The class also keeps its own safe-area flag, entry source and creation
 * start time, overriding the accessors from its parent.
 */
package com.melberix.toolssdk.cpp.manager.business

import com.melberix.toolssdk.cpp.consts.CTConstPostMessage
import com.melberix.toolssdk.cpp.manager.business.pythonoj.PythonOJToolsManager
import com.melberix.toolssdk.manager.PlayerType
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.model.dsbridge.cpp.SidebarButton
import com.melberix.toolssdk.model.dsbridge.cpp.SidebarButtonRect
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import org.json.JSONObject

abstract class CppToolsManagerBusiness : PythonOJToolsManager() {
    private var createStartTime: Long? = null
    private var enterForm: String? = null

    private var playerType: PlayerType? = null

    /**
     * Separate from the builder's flag of the same meaning. This class only changes it through
     * enableSafeAreaTopBarHeight.
     */
    private var enableSafeAreaTopBarHeight = true  //app 安全区是否需要同步给 cpp，默认为 true

    override fun isEnableSafeAreaTopBarHeight(): Boolean {
        return enableSafeAreaTopBarHeight
    }

    open fun enableSafeAreaTopBarHeight(enable: Boolean) {
        enableSafeAreaTopBarHeight = enable
    }

    open fun showStateCover() {
        getWRCppView()?.showStateCover()
    }

    open fun showStateError(type: Int) {
        getWRCppView()?.showStateError(type)
    }

    open fun dismissStateView() {
        getWRCppView()?.dismissStateView()
    }

    open fun setStateButtonsListener(listener: LoadingFullScreenPop.ButtonOnClickListener) {
        getWRCppView()?.setStateButtonsListener(listener)
    }

    open fun setSidebarButtons(
        buttons: List<SidebarButton>,
        success: () -> Unit,
        fail: (code: Int, errorMsg: String) -> Unit
    ) {
        // Splits one result on isSuccess. Exactly one of success or fail runs for each result
        // delivered.
        getWRCppView()?.setSidebarButtons(buttons) {
            if (it.isSuccess) {
                success.invoke()
            } else {
                // A null error message reaches fail as an empty string.
                fail.invoke(it.code, it.errorMessage.orEmpty())
            }
        }
    }

    open fun getSidebarButtonRect(
        id: String,
        success: (success: SidebarButtonRect) -> Unit,
        fail: (code: Int, errorMsg: String) -> Unit
    ) {
        getWRCppView()?.getSidebarButtonRect(id) {
            if (it.isSuccess) {
                // Parses the result's data as a SidebarButtonRect. If parsing gives null, the !!
                // throws inside the callback.
                success.invoke(it.getFromJsonData(SidebarButtonRect::class.java)!!)
            } else {
                fail.invoke(it.code, it.errorMessage.orEmpty())
            }
        }
    }


    override fun getEnterFrom(): String? {
        return enterForm
    }


    fun setEnterFrom(enterForm: String?) {
        this.enterForm = enterForm
    }

    fun getPlayerType(): PlayerType? {
        return playerType
    }

    /**
     * Sends the "closeDialog" camera event with no payload. The raw result, possibly null, goes to
     * the caller.
     */
    override fun closeCameraDialog(result: (CppWebReturnResult?) -> Unit) {
        getWRCppView()?.postCameraEvent("closeDialog", null, result)
    }

    /**
     * 绑定播放器监听
     */
    open fun setVideoPlayCompleteListener(function: ((videoData: CodeLabVideoData?, (Boolean, Boolean) -> Unit) -> Unit)?) {
        getWRCppView()?.setVideoPlayCompleteListener(function)
    }

    /**
     * 渲染进程挂掉时的回调
     */
    open fun setRenderGoneListener(renderGoneListener: (() -> Unit)) {
        getWRCppView()?.setRenderGoneListener(renderGoneListener)
    }

    /**
     * 向 webView 请求 AI 匹配的时间限制
     */
    fun getAiMatchTimeLimit(buffer: Float?, callback: (CppWebReturnResult) -> Unit) {
        // With org.json, putting a null buffer removes the key, so the message then carries an
        // empty object.
        val json = JSONObject()
        json.put("buffer", buffer)
        getWRCppView()?.commonPostMessage(CTConstPostMessage.POST_TYPE_AI_MATCH_TIME_LIMIT, json, callback)
    }

    /**
     * Stored locally. It is read back through getCrateStartTime.
     */
    override fun setCreateStartTime(startTime: Long?) {
        this.createStartTime = startTime
    }

    override fun getCrateStartTime(): Long? {
        return createStartTime
    }
}
