/*
 * Runs a web-based creation tool inside a ToolsWebView and acts as the bridge between the host app
 * and that page. The nested Builder collects the web view, listeners, user data and tool data. Its
 * build() links the manager and the view, copies the user and tool data into companion fields
 * shared by every instance, and calls init() when a context was given. The load methods build a
 * URL from those shared fields plus the environment, locale and player settings, then pass it to
 * the view; the view reports progress through the CMToolSessionListener methods, which forward to
 * the host listener on the main thread and also send reports and log events. The remaining methods
 * relay commands to the page through the view's JS APIs, and destroy() releases the view, context,
 * handler and listeners when the session ends.
 */
package com.melberix.toolssdk.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.melberix.toolssdk.func.logevent.ToolSDKLogEventUtils
import com.melberix.toolssdk.func.logevent.WorkLogEventUtils
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.jsapi.OnMessageJsApi
import com.melberix.toolssdk.jsapi.OnPlayerMessageJsApi
import com.melberix.toolssdk.manager.opt.CMToolsManagerBiz
import com.melberix.toolssdk.manager.opt.CMToolsManagerBuilderBiz
import com.melberix.toolssdk.model.dsbridge.CheckWorkSaveEnableResult
import com.melberix.toolssdk.model.dsbridge.DeviceOption
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.NativeCallWebResult
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.SetPlayerUIOption
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.WorkCurrentGuideResult
import com.melberix.toolssdk.model.dsbridge.WorkGuideFinishResult
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.CTCacheFileUtils
import com.melberix.toolssdk.utils.CTKNImageDownload
import com.melberix.toolssdk.utils.CTKNZipDownload
import com.melberix.toolssdk.utils.CTWorkUtils
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.HttpProxyCacheUtil
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.toolssdk.view.WebViewShouldInterceptRequestCallback
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.nemo.commonui.xpopup.util.KeyboardUtils

import org.json.JSONException

import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Only Builder can create an instance, because the constructor is private. The web view and
 * context are held weakly, so any call that needs them does nothing once they have been collected
 * or after destroy() has cleared the references.
 */
class CMToolsManager private constructor() : CMToolsManagerBiz(), CMToolSessionListener {
    /**
     * Builder.build() fills this field, and every command below reads it through get(). When the
     * reference is null or the view has been collected, the call is skipped without any error.
     */
    var toolsWebViewReference: WeakReference<ToolsWebView>? = null
    /**
     * init() creates this handler on the main looper. It stays null when the Builder had no
     * context, and in that case the session callbacks below never reach the host listener.
     */
    var handler: Handler? = null
        private set
    /**
     * Held weakly so the manager does not keep the Activity alive; onResume and destroy read it,
     * and the load methods pass it to the URL builders.
     */
    private var contextReference: WeakReference<Context?>? = null
    private var cmToolSessionListener: CMToolSessionListener? = null
    private var cmToolsOrientationChangeListener: CMToolsOrientationChangeListener? = null
    /**
     * Receives forwarded onActivityResult calls. Both clearActivityResultListener() and destroy()
     * clear it.
     */
    private var onActivityResultCallback: ActivityResultCallback? = null

    /**
     * Holds the last URL passed to the web view, so toolLoadDidStart can log where the load began;
     * its query part is removed before it is logged.
     */
    private var lastLoadUrl: String? = null

    fun setCmToolSessionListener(cmToolSessionListener: CMToolSessionListener?) {
        this.cmToolSessionListener = cmToolSessionListener
    }

    fun setCmToolsOrientationChangeListener(cmToolsOrientationChangeListener: CMToolsOrientationChangeListener?) {
        this.cmToolsOrientationChangeListener = cmToolsOrientationChangeListener
    }

    fun setOnActivityResultCallback(onActivityResultCallback: ActivityResultCallback?) {
        this.onActivityResultCallback = onActivityResultCallback
    }

    /**
     * Call this before loading and before relying on the session callbacks, because it sets the
     * context and handler they use. The image cache is cleared on a pool thread. The app version,
     * Android ID, native file cache path and video cache path are set synchronously in that order,
     * so the file cache path exists before the video cache is set up.
     */
    fun init(context: Context): CMToolsManager {
        contextReference = WeakReference(context)
        handler = Handler(Looper.getMainLooper())
        clearImageCacheDirs(context)
        appVersionCode = CMToolsAppUtils.getVersionCode(context).toString()
        //初始安卓ID
        CMToolsAppUtils.initAndroidId(context)
        //新原生缓存目录,优先初始化
        FileCachePathManager.initFilePath(context)
        //初始视频缓存路径
        HttpProxyCacheUtil.init(context)
        return this
    }

    /**
     * The soft keyboard is hidden first, while the view is still active, and then the view is
     * stopped.
     */
    fun onStop() {
        toolsWebViewReference?.get()?.let { webView ->
            KeyboardUtils.hideSoftInput(webView)
            webView.onStop()
        }
    }

    fun onPause() {
    }

    /**
     * System UI is hidden again only when the stored context is an Activity. With an application
     * context or a missing context that step is skipped, but the view still resumes.
     */
    fun onResume() {
        val context = contextReference?.get()
        if (context is Activity) {
            CMToolsAppUtils.hideSystemUI(context)
        }
        val webView = toolsWebViewReference?.get()
        webView?.onResume()
    }

    fun destroy() {
        // The audio player is destroyed first because it receives the context, which is cleared a
        // few steps later. Each later reference is set to null, so a second call finds nothing
        // left to release.
        ExtLog.dKnRun("触发CMToolsManager的destroy")
        //销毁录音播放器
        AudioPlayerManager.getPlayer().onDestroy(contextReference?.get())
        toolsWebViewReference?.get()?.destroy()
        contextReference?.clear()
        contextReference = null
        onActivityResultCallback = null
        // Pending listener posts are removed before the handler reference is dropped, so no host
        // callback runs after destroy().
        handler?.removeCallbacksAndMessages(null)
        PermissionManager.destroy()
        HttpProxyCacheUtil.destroy()
        handler = null
        toolsWebViewReference = null
        cmToolSessionListener = null
        cmToolsOrientationChangeListener = null
        lastLoadUrl = null
        CTKNImageDownload.instance.onDestroy()
    }

    /**
     * Forwards the result unchanged; nothing happens when no callback is registered.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResultCallback?.onActivityResultCallback(requestCode, resultCode, data)
    }

    /**
     * 加载作品-如果是外国的接入地址替换成国外的
     * @param sampleId 作品id
     * @param isInternational 国内的类型是不是国内的
     * @param playerType 加载作品的播放器的类型
     */
    fun loadTemplateWork(
        sampleId: String? = null,
        isInternational: Boolean = false,
        stageType: StageType? = null,
        playerType: PlayerType? = PlayerType.Share
    ) {
        // The URL is built from the shared toolsData and userData, so set them through the Builder
        // or setUserData before loading. A null context only stops the local web resource path
        // from being chosen in getEnvUrl.
        val context = contextReference?.get()
        val finalUrl = getTemplateUrl(
            toolsData?.toolType,
            userData?.token,
            toolsData?.appId,
            toolsData?.signature,
            sampleId,
            isInternational,
            stageType,
            playerType,
            context,
            toolsData?.toolMode
        )

        // Stored in the companion so that getCommonReportData reports the region of the most
        // recent load.
        CMToolsManager.isInternational = isInternational

        //设置一次toolType.更新combean
        toolsWebViewReference?.get()?.setToolType(toolsData?.toolType)
        // lastLoadUrl is set before the load starts so toolLoadDidStart can log it.
        // WebViewExtManager is torn down before every new load.
        lastLoadUrl = finalUrl
        WebViewExtManager.destroy()
        toolsWebViewReference?.get()?.loadUrl(finalUrl)
        //日志中不带查询参数,避免输出token和签名
        Log.d("加载过程", "final_url:${finalUrl.substringBefore('?')}")
        ExtLog.dKnLoad("final_url:${finalUrl.substringBefore('?')}")
    }

    /**
     * 加载妙码作品加载
     * @param miaoCode 妙码
     * @param isInternational 国内的类型是不是国内的
     * @param playerType 加载作品的播放器的类型
     */
    fun loadMiaoCodeWork(
        miaoCode: String? = null,
        isInternational: Boolean = false,
        stageType: StageType? = null,
        playerType: PlayerType? = PlayerType.Share
    ) {
        val context = contextReference?.get()
        // Follows the same steps as loadTemplateWork, with miaoCode as the extra query parameter.
        // Like that method, it does not call setPlayerType.
        val finalUrl = getMiaoCodeUrl(
            toolsData?.toolType,
            userData?.token,
            toolsData?.appId,
            toolsData?.signature,
            miaoCode,
            isInternational,
            stageType,
            playerType,
            context,
            toolsData?.toolMode
        )
        CMToolsManager.isInternational = isInternational

        //设置一次toolType.更新combean
        toolsWebViewReference?.get()?.setToolType(toolsData?.toolType)
        lastLoadUrl = finalUrl
        WebViewExtManager.destroy()
        toolsWebViewReference?.get()?.loadUrl(finalUrl)
        //日志中不带查询参数,避免输出token和签名
        Log.d("加载过程", "final_url:${finalUrl.substringBefore('?')}")
        ExtLog.dKnLoad("final_url:${finalUrl.substringBefore('?')}")
    }

    /**
     * Loads the URL exactly as given: no query parameters are added, the toolType and region are
     * not updated, and the whole URL is logged, query included.
     */
    fun loadTestFullUrl(url: String) {
        lastLoadUrl = url
        WebViewExtManager.destroy()
        toolsWebViewReference?.get()?.loadUrl(url)
        Log.d("加载过程", "final_url:$url")
        ExtLog.dKnLoad("final_url:$url")
    }

    /**
     * 加载作品-如果是外国的接入地址替换成国外的
     * @param workId 作品id
     * @param fileUrl 作品地址
     * @param courseUrl 课程url
     * @param isInternational 国内的类型是不是国内的
     * @param playerType 加载作品的播放器的类型
     */
    fun loadUrl(
        workId: String? = null,
        fileUrl: String? = null,
        courseUrl: String? = null,
        isInternational: Boolean = false,
        stageType: StageType? = null,
        playerType: PlayerType? = PlayerType.Share
    ) {
        // The only load method that also takes workId, fileUrl and courseUrl. Each is added to the
        // query only when it is non-empty.
        val context = contextReference?.get()
        val finalUrl = spliceUrl(
            toolsData?.toolType,
            userData?.token,
            toolsData?.appId,
            toolsData?.signature,
            workId,
            fileUrl,
            courseUrl,
            isInternational,
            stageType,
            playerType,
            context,
            toolsData?.toolMode
        )

        // Only this load path passes the player type to setPlayerType; loadTemplateWork and
        // loadMiaoCodeWork leave it as it was.
        setPlayerType(playerType)

        CMToolsManager.isInternational = isInternational

        //设置一次toolType.更新combean
        toolsWebViewReference?.get()?.setToolType(toolsData?.toolType)
        lastLoadUrl = finalUrl
        WebViewExtManager.destroy()
        toolsWebViewReference?.get()?.loadUrl(finalUrl)
        //日志中不带查询参数,避免输出token和签名
        Log.d("加载过程", "final_url:${finalUrl.substringBefore('?')}")
        ExtLog.dKnLoad("final_url:${finalUrl.substringBefore('?')}")
    }

    /**
     * These bridge calls are dropped when the view or its applicationJsApi is missing, and then
     * neither success nor fail is called.
     */
    fun loadWorkByFileUrl(fileUrl: String, success: () -> Unit, fail: (code: Int, msg: String?) -> Unit) {
        toolsWebViewReference?.get()?.applicationJsApi?.loadWorkByFileUrl(fileUrl, success, fail)
    }

    fun saveWork(workName: String, success: (saveResult: SaveResult) -> Unit, fail: (code: Int, msg: String?) -> Unit) {
        ExtLog.dSaveWork("manager触发保存作品")
        toolsWebViewReference?.get()?.applicationJsApi?.saveWork(workName, success, fail)
    }

    /**
     * Replaces the shared userData for every manager and then sends it to the page. The stored
     * data stays changed even if the send fails or the view is gone.
     */
    fun setUserData(token: String?, userId: Long, username: String?, success: () -> Unit, fail: (code: Int, msg: String?) -> Unit) {
        userData = UserData(token, userId, username)
        updateUserToken(success, fail)
    }

    /**
     * Sends whatever userData is currently shared. This can be null when nothing has set it.
     */
    fun updateUserToken(success: () -> Unit, fail: (code: Int, msg: String?) -> Unit){
        toolsWebViewReference?.get()?.applicationJsApi?.setUserData(userData, success, fail)
    }

    fun setConfigurations(option: Map<String, *>, success: () -> Unit, fail: (code: Int, msg: String?) -> Unit) {
        toolsWebViewReference?.get()?.applicationJsApi?.setConfigurations(option, success, fail)
    }

    fun addMaterials(ids: Array<String>?, kinds: Array<String>?, success: () -> Unit, fail: (code: Int, msg: String?) -> Unit) {
        toolsWebViewReference?.get()?.applicationJsApi?.addMaterials(ids, kinds, success, fail)
    }

    fun visibleUploadButton(option: Boolean, success: () -> Unit, fail: (code: Int, msg: String?) -> Unit) {
        toolsWebViewReference?.get()?.applicationJsApi?.visibleUploadButton(option, success, fail)
    }

    fun setMaterialConfigs(option: Map<String, *>, success: () -> Unit, fail: (code: Int, msg: String?) -> Unit) {
        toolsWebViewReference?.get()?.applicationJsApi?.setMaterialConfigs(option, success, fail)
    }

    /**
     * The host listener call is posted to the main thread, while the report and the log event run
     * on the calling thread. If no URL has been loaded yet, an empty string is logged.
     */
    override fun toolLoadDidStart() {
        handler?.post { cmToolSessionListener?.toolLoadDidStart() }
        ReportManager.sendCollectionReport("webView开始加载", getCommonReportData())
        WorkLogEventUtils.loadStart((lastLoadUrl ?: "").substringBefore('?'))
    }

    override fun toolLoadDidFinish() {
        // For the ROKI tool type, the stored user data is sent again when the page finishes
        // loading. The userId falls back to -1 when no user data exists, and this call also
        // rebuilds userData from its own fields.
        if (toolsData?.toolType == "ROKI") setUserData(
            userData?.token, userData?.userId ?: -1L, userData?.username,
            {
                ExtLog.dKNRokie("setUserData成功")
            }, { _, _ ->
                ExtLog.dKNRokie("setUserData失败")
            }
        )
        handler?.post { cmToolSessionListener?.toolLoadDidFinish() }
        ReportManager.sendCollectionReport("作品加载完成", getCommonReportData())
        // The work type comes from the shared toolsData work type and the player type currently
        // recorded, so it reflects the most recent loadUrl call.
        val workType = CTWorkUtils.getWorkType(toolsData?.workType, getPlayerType())
        WorkLogEventUtils.loadEnd(true, workType, getEnterFrom())
    }

    override fun toolLoadDidFail(toolsError: IResult<ToolsError>, exception: Exception?) {
        handler?.post { cmToolSessionListener?.toolLoadDidFail(toolsError, exception) }
        sendErrorReport(toolsError, exception)
        // The page-side error message is used first and the exception text second. The value can
        // still be null when both are missing.
        val errorMessage = toolsError.body?.message ?: exception?.toString()
        val workType = CTWorkUtils.getWorkType(toolsData?.workType, getPlayerType())
        WorkLogEventUtils.loadEnd(false, workType, getEnterFrom(), timeDes = errorMessage)
    }

    /**
     * The event's text form comes before the common report data in the report string.
     */
    override fun toolSessionEvent(arg: ToolsEvent) {
        handler?.post { cmToolSessionListener?.toolSessionEvent(arg) }
        ReportManager.sendCollectionReport("event事件通知", "$arg, ${getCommonReportData()}")
    }

    /**
     * Unlike the session callbacks, this calls the listener directly on the calling thread.
     */
    fun changePageOrientation(option: DeviceOption?) {
        cmToolsOrientationChangeListener?.changeOrientation(option)
    }

    /**
     * Any exception during deletion is printed and ignored, so a failed clean-up never stops
     * init().
     */
    private fun clearImageCacheDirs(context: Context) {
        CMToolsThreadPoolUtil.post {
            try {
                val path: String = FileUtils.getImageCacheDir(context)
                FileUtils.deleteFile(File(path))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Collects settings and applies them all in build(). Until then the context is held strongly;
     * afterwards the manager keeps only a weak reference to it.
     */
    class Builder : CMToolsManagerBuilderBiz() {
        private var toolsWebViewReference: WeakReference<ToolsWebView>? = null
        private var context: Context? = null
        private var cmToolSessionListener: CMToolSessionListener? = null
        private var cmToolsOrientationChangeListener: CMToolsOrientationChangeListener? = null
        private var userData: UserData? = null
        private var toolsData: ToolsData? = null

        fun setContext(contextReference: Context): Builder {
            this.context = contextReference
            return this
        }

        /**
         * A WeakReference is created even for a null view; build() then passes it on and the
         * manager skips every view call.
         */
        fun setToolsWebView(toolsWebView: ToolsWebView?): Builder {
            this.toolsWebViewReference = WeakReference(toolsWebView)
            return this
        }

        fun setSessionListener(sessionListener: CMToolSessionListener?): Builder {
            this.cmToolSessionListener = sessionListener
            return this
        }

        fun setOrientationListener(orientationChangeListener: CMToolsOrientationChangeListener?): Builder {
            this.cmToolsOrientationChangeListener = orientationChangeListener
            return this
        }

        /**
         * The callback goes straight to the view, so it takes effect only if setToolsWebView was
         * called earlier in the same chain. Otherwise it is dropped.
         */
        fun setWebViewInterceptCallback(callback: WebViewShouldInterceptRequestCallback): Builder {
            this@Builder.toolsWebViewReference?.get()?.setWebViewInterceptCallback(callback)
            return this
        }

        fun setUserData(userData: UserData?): Builder {
            this.userData = userData
            return this
        }

        fun setToolsData(toolsData: ToolsData?): Builder {
            this.toolsData = toolsData
            return this
        }

        /**
         * Replaces any ToolsData set before. A non-empty token creates UserData with userId -1 and
         * an empty username, or updates only the token of existing UserData. A null or empty token
         * leaves userData unchanged.
         */
        fun setToolsData(
            toolType: String,
            userToken: String?,
            appId: String? = "1",
            signature: String? = "123456",
            toolMode: String = "normal"
        ): Builder {
            if (!TextUtils.isEmpty(userToken)) {
                if (this.userData == null) {
                    this.userData = UserData(userToken, -1L, "")
                } else {
                    this.userData?.token = userToken
                }
            }
            this.toolsData = ToolsData(toolType, appId, signature, toolMode)
            return this
        }

        /**
         * Forwards at once to setEnterFromType; build() reads the value back through
         * getEnterFrom().
         */
        fun setEnterFrom(enterFrom: String?): Builder {
            setEnterFromType(enterFrom)
            return this
        }

        /**
         * The view gets its manager before the listeners are set and the shared data is copied.
         */
        fun build(): CMToolsManager {
            val manager = CMToolsManager()
            manager.toolsWebViewReference = this@Builder.toolsWebViewReference
            this@Builder.toolsWebViewReference?.get()?.cmToolsManager = manager
            manager.toolsWebViewReference = this@Builder.toolsWebViewReference
            manager.setCmToolSessionListener(this.cmToolSessionListener)
            manager.setCmToolsOrientationChangeListener(this.cmToolsOrientationChangeListener)
            // These are companion fields, so building another manager replaces the user and tool
            // data for all existing managers.
            CMToolsManager.userData = this.userData
            CMToolsManager.toolsData = this.toolsData
            // Without a context, init() and the common log properties are skipped, and handler and
            // context stay null.
            context?.let { context ->
                manager.init(context)
                ToolSDKLogEventUtils.setCommonProperties(context, CMToolsAppUtils.isPad(this.context))
            }
            manager.setEnterFrom(getEnterFrom())
            return manager
        }
    }

    fun clearActivityResultListener() {
        onActivityResultCallback = null
    }

    /**
     * 控制播放按钮和虚拟键盘按钮的显示和隐藏
     * @param visible 播放按钮显示/隐藏
     * @param virtualBtn 虚拟键盘按钮显示/隐藏
     */
    fun setPlayer(visible: Boolean, virtualBtn: Boolean) {
        // Passes the current view, or null when it is gone, directly to the player JS API.
        OnPlayerMessageJsApi.setPlayerUI(toolsWebViewReference?.get(), SetPlayerUIOption(visible, virtualBtn))
    }

    fun showStateCover() {
        toolsWebViewReference?.get()?.showStateCover()
    }

    /**
     * The Int is passed to the view unchanged.
     */
    fun showStateError(message: Int) {
        toolsWebViewReference?.get()?.showStateError(message)
    }

    fun dismissStateView() {
        toolsWebViewReference?.get()?.dismissStateView()
    }

    fun setStateButtonsListener(listener: LoadingFullScreenPop.ButtonOnClickListener) {
        toolsWebViewReference?.get()?.setStateButtonsListener(listener)
    }

    fun resetPlayer() {
        OnPlayerMessageJsApi.resetPlayer(toolsWebViewReference?.get())
    }

    fun enableVirtualKeyBoardBtn(enable: Boolean) {
        OnPlayerMessageJsApi.enableVirtualKeyBoardBtn(toolsWebViewReference?.get(), enable)
    }

    /**
     * 启动[guideName]引导流程
     * @param guideName 引导流程名称/id
     */
    fun startWorkGuide(guideName: Array<String>?, callback : ((result: NativeCallWebResult)->Unit)? = null) {
        // When the view is gone this command is skipped and its callback is never called; the same
        // holds for each guide, music, backpack and backup command below.
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.postWorkStartGuide(it, guideName, callback)
        }
    }

    /**
     * 关闭引导流程
     */
    fun closeWorkGuide(callback: ((result: NativeCallWebResult) -> Unit)? = null) {
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.postWorkCloseGuide(it, callback)
        }
    }

    /**
     * 获取 webview 侧关于当前引导流程是否"完成"
     */
    fun getWorkGuideFinish(success: (result: WorkGuideFinishResult) -> Unit) {
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.postGetWorkGuideFinished(it, success)
        }
    }

    /**
     * 获取当前执行到了哪个引导步骤
     */
    fun getCurrentGuideStep(result: (WorkCurrentGuideResult) -> Unit) {
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.postGetCurrentGuidanceStep(it, result)
        }
    }

    /**
     * 播放背景音乐
     */
    fun playGuideBgm(callback: ((result: NativeCallWebResult) -> Unit)? = null){
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.playGuideBgm(it, callback)
        }
    }

    /**
     * 关闭背景音乐
     */
    fun stopGuideBgm(callback: ((result: NativeCallWebResult) -> Unit)? = null){
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.stopGuideBgm(it, callback)
        }
    }

    /***
    * 显示背包
    */
    fun showBackPackPage(callback: ((result: NativeCallWebResult) -> Unit)? = null){
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.showBackPackPage(it, callback)
        }
    }

    /***
     * 唤起历史备份
     */
    fun openHistoryBackupDialog(callback: ((result: NativeCallWebResult) -> Unit)? = null){
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.openHistoryBackupDialog(it, callback)
        }
    }

    /**
     * Declared to throw JSONException. When the view is gone, nothing is sent and result is not
     * called.
     */
    @Throws(JSONException::class)
    fun startScreenshot(result: (Boolean) -> Unit){
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.startScreenshot(it, result)
        }
    }

    fun endScreenshot(result: ((Boolean) -> Unit)?){
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.endScreenshot(it, result)
        }
    }

    /**
     * The result type is nullable, so the callback can receive null.
     */
    fun checkWorkSaveEnable(result: ((CheckWorkSaveEnableResult?) -> Unit)?){
        toolsWebViewReference?.get()?.let {
            OnMessageJsApi.checkWorkSaveEnable(it, result)
        }
    }

    /**
     * The listener is registered only on the view present at this moment; a view attached later
     * does not get it.
     */
    fun setRenderGoneListener(renderGoneListener: (() -> Unit)){
        toolsWebViewReference?.get()?.let {
            it.setRenderGoneListener(renderGoneListener)
        }
    }

    /**
     * 创作开始
     */
    fun startCreate(){
        // The start time is recorded even when the view is gone, and the event call then receives
        // a null view.
        createStartTime = System.currentTimeMillis()
        OnMessageJsApi.postStartCreateEvent(toolsWebViewReference?.get())
    }

    /**
     * 获取目前的toolType
     */
    fun getToolType(): String? = toolsData?.toolType

    //当前sdk版本
    fun getSdkVersion() = "3.5.0-SNAPSHOT"

    /**
     * Holds state shared by all managers: environment, region, locale, user and tool data, build
     * info and the current pre-download.
     */
    companion object {
        /**
         * Set this before building any URL; envMode starts as TEST.
         */
        fun envMode(mode: CMTEnvMode) {
            envMode = mode
        }

        /**
         * Only stores the data. Unlike the instance setUserData, it sends nothing to the page.
         */
        fun setUserData(token: String?, userId: Long, username: String?) {
            userData = UserData(token, userId, username)
        }

        /**
         * Joins the user data, tool data, local cache flag, region and device info into one
         * string, which every report and error report here uses.
         */
        fun getCommonReportData(): String {
            return "${userData}, ${toolsData}, " +
                "userLocalCache: ${WebLocalResourceManager.getUseLocalCache()}, isInternational: ${isInternational}," +
                ToolSDKLogEventUtils.getDeviceInfoString()
        }

        fun sendErrorReport(toolsError: IResult<ToolsError>, exception: Exception?) {
            ReportManager.sendErrorReport("$toolsError, ${getCommonReportData()}", exception)
        }

        /**
         * 得到作品列表的url地址
         */
        fun getWorkListUrl(): String {
            // The home address depends only on envMode. With token "abc", the builder yields
            // "?token=abc", which is appended right after the trailing slash. With a null or empty
            // token the plain address is returned.
            var url = when (envMode) {
                CMTEnvMode.DEV -> "https://dev-kn.studio.example/home/"
                CMTEnvMode.TEST -> "https://test-kn.studio.example/home/"
                CMTEnvMode.TEST01 -> "https://test1-kn.studio.example/home/"
                CMTEnvMode.TEST02 -> "https://test2-kn.studio.example/home/"
                CMTEnvMode.TEST03 -> "https://test3-kn.studio.example/home/"
                CMTEnvMode.TEST04 -> "https://test4-kn.studio.example/home/"
                CMTEnvMode.TEST05 -> "https://test5-kn.studio.example/home/"
                CMTEnvMode.TEST06 -> "https://test6-kn.studio.example/home/"
                CMTEnvMode.STAGING -> "https://staging-kn.studio.example/home/"
                CMTEnvMode.RELEASE -> "https://kn.studio.example/home/"
            }
            val builder = Uri.Builder()
            userData?.token?.let {
                if (it.isNotEmpty()) {
                    builder.appendQueryParameter("token", it)
                    url += builder.build()
                }
            }
            return url
        }

        /**
         * 得到加载模板作品的url地址
         * @param context 目前只用于判断是否加载本地资源
         */
        fun getTemplateUrl(
            toolType: String?,
            user_token: String?,
            appId: String?,
            signature: String?,
            sampleId: String?,
            isInternational: Boolean,
            stageType: StageType?,
            playerType: PlayerType?,
            context: Context?,
            toolMode: String?
        ): String {
            // sampleId is appended after the common parameters only when it is non-empty; the host
            // prefix comes from getEnvUrl.
            val builder = getCommonParamsUriBuilder(toolType, user_token, appId, signature, isInternational, stageType, playerType, context, toolMode)
            if (!sampleId.isNullOrEmpty()) builder.appendQueryParameter("sampleId", sampleId)
            return "${getEnvUrl(isInternational, context)}${builder.build()}"
        }

        /**
         * 妙码作品加载
         */
        fun getMiaoCodeUrl(
            toolType: String?,
            user_token: String?,
            appId: String?,
            signature: String?,
            miaoCode: String?,
            isInternational: Boolean,
            stageType: StageType?,
            playerType: PlayerType?,
            context: Context?,
            toolMode: String?
        ): String {
            val builder = getCommonParamsUriBuilder(toolType, user_token, appId, signature, isInternational, stageType, playerType, context, toolMode)
            if (!miaoCode.isNullOrEmpty()) builder.appendQueryParameter("miaoCode", miaoCode)
            return "${getEnvUrl(isInternational, context)}${builder.build()}"
        }

        /**
         * 编译机得到加载作品的url地址
         * @param context 目前只用于判断是否加载本地资源
         */
        fun spliceUrl(
            toolType: String?,
            user_token: String?,
            appId: String?,
            signature: String?,
            workId: String?,
            fileUrl: String?,
            courseUrl: String?,
            isInternational: Boolean,
            stageType: StageType?,
            playerType: PlayerType?,
            context: Context?,
            toolMode: String?
        ): String {
            // Uri.Builder encodes each value, so a fileUrl or courseUrl with its own query
            // characters stays a single parameter.
            val builder = getCommonParamsUriBuilder(toolType, user_token, appId, signature, isInternational, stageType, playerType, context, toolMode)
            if (!workId.isNullOrEmpty()) builder.appendQueryParameter("workId", workId)
            if (!fileUrl.isNullOrEmpty()) builder.appendQueryParameter("fileUrl", fileUrl)
            if (!courseUrl.isNullOrEmpty()) builder.appendQueryParameter("courseUrl", courseUrl)
            return "${getEnvUrl(isInternational, context)}${builder.build()}"
        }

        private fun getCommonParamsUriBuilder(
            toolType: String?,
            user_token: String?,
            appId: String?,
            signature: String?,
            isInternational: Boolean,
            stageType: StageType?,
            playerType: PlayerType?,
            context: Context?,
            toolMode: String?
        ): Uri.Builder {
            // Builds only a query; the caller adds the host. Parameters come in a fixed order:
            // toolType (a default value when null), then token, appId and signature (each only
            // when non-empty), language, stageType, playerType, toolMode, api_env and start_time.
            val builder = Uri.Builder()
            builder.appendQueryParameter("toolType", toolType ?: "EXAMPLE")
            user_token?.let {
                if (it.isNotEmpty()) builder.appendQueryParameter("token", it)
            }
            appId?.let {
                if (it.isNotEmpty()) builder.appendQueryParameter("appId", it)
            }
            signature?.let {
                if (it.isNotEmpty()) builder.appendQueryParameter("signature", it)
            }
            // Only the plain Chinese and China locales map to ZhCN, so any other non-null locale,
            // zh_TW for example, maps to EnUS. A null locale adds no language parameter.
            val mode = when (locale) {
                Locale.CHINESE, Locale.CHINA -> LanguageMode.ZhCN
                null -> null
                else -> LanguageMode.EnUS
            }
            mode?.let { builder.appendQueryParameter("language", mode.str) }
            // The enum's type field is written as text; a null stage or player type adds nothing.
            stageType?.let { builder.appendQueryParameter("stageType", stageType.type.toString()) }
            playerType?.let { builder.appendQueryParameter("playerType", playerType.type.toString()) }
            toolMode?.let { builder.appendQueryParameter("toolMode", toolMode) }
            val apiEnv = when (envMode) {
                CMTEnvMode.DEV -> "development"
                CMTEnvMode.TEST -> "test"
                CMTEnvMode.TEST01 -> "test01"
                CMTEnvMode.TEST02 -> "test02"
                CMTEnvMode.TEST03 -> "test03"
                CMTEnvMode.TEST04 -> "test04"
                CMTEnvMode.TEST05 -> "test05"
                CMTEnvMode.TEST06 -> "test06"
                CMTEnvMode.STAGING -> "staging"
                CMTEnvMode.RELEASE -> "production"
            }
            // api_env depends only on envMode, not on the host chosen by getEnvUrl. A local or
            // international host still receives the configured environment name, and the
            // start_time added next makes every built URL unique.
            builder.appendQueryParameter("api_env", apiEnv)

            //每次加载都带上当前时间
            builder.appendQueryParameter("start_time", System.currentTimeMillis().toString())
            return builder
        }

        /**
         * Local web resources win over everything else when a context is given and local cache is
         * on; the international flag then only selects which local copy is used.
         */
        private fun getEnvUrl(isInternational: Boolean, context: Context?): String {
            //如果使用本地roki资源的话就加载的是本地的url
            if (context != null && WebLocalResourceManager.getUseLocalCache()) {
                val webLocalType = if (isInternational) WebLocalType.INTL_ROKI else WebLocalType.ROKI
                return "file://${WebLocalResourceManager.getWebLocalCachePath(context, webLocalType)}"
            }
            // The international host ignores envMode, so it is the same for every environment.
            if (isInternational) return "https://tools-entry.studio-intl.example"
            return when (envMode) {
                CMTEnvMode.DEV -> "https://dev-tools-entry.studio.example"
                // All seven TEST variants share one host; only their api_env values differ.
                CMTEnvMode.TEST, CMTEnvMode.TEST01, CMTEnvMode.TEST02, CMTEnvMode.TEST03, CMTEnvMode.TEST04, CMTEnvMode.TEST05, CMTEnvMode.TEST06 -> "https://test-tools-entry.studio.example"
                CMTEnvMode.STAGING -> "https://staging-tools-entry.studio.example"
                CMTEnvMode.RELEASE -> "https://tools-entry.studio.example"
            }
        }

        /**
         * Holds only the most recent download. A new start calls onDestroy on the earlier one
         * before replacing the reference.
         */
        private var preDownloadZip: CTKNZipDownload? = null

        /**
         * 传入一组链接,下载好资源文件.
         */
        fun startZipPreDownload(context: Context, curseUrls: List<String>, callback: CTKNZipDownload.DownloadCall) {
            // An empty list reports success at once and leaves any running download alone.
            if (curseUrls.isEmpty()) {
                callback.onSuccess()
                ExtLog.dKNPreDownload("链接是空的")
                return
            }
            // The earlier download is stopped before the reference is replaced, so at most one
            // download is held here. distinct() keeps the first copy of each URL in its original
            // order.
            preDownloadZip?.onDestroy()
            preDownloadZip = CTKNZipDownload()
            //数组去重,防止重复下载
            preDownloadZip?.execute(context, curseUrls.distinct(), callback)
        }

        /**
         * 预下载任务,关闭
         */
        fun destroyZipPreDownload() {
            preDownloadZip?.onDestroy()
            preDownloadZip = null
        }

        /**
         * Delegates the whole clean-up to CTCacheFileUtils.
         */
        fun cleanKnFileCache(context: Context) {
            CTCacheFileUtils.cleanKnCache(context)
        }

        /**
         * 硬件支持检测回调
         */
        var aiCameraAvailableListener: ((aiCameraAvailable: Int) -> Unit)? = null
            private set
        private var aiCameraAvailable = 0

        fun setAiCameraAvailable(available: Int) {
            aiCameraAvailable = available
        }

        var notchMargin: Float = -1f

        //国内国外的识别
        private var isInternational = false

        //环境的变化
        var envMode = CMTEnvMode.TEST
            private set

        var isDebug = false
            private set

        //当前app版本
        var appVersionCode: String? = null
            /**
             * Set by init() from the package version code; it stays null until a context has been
             * provided.
             */
            private set

        //应用当前的语言
        var locale: Locale? = null
            /**
             * Null leaves the language parameter out of load URLs.
             */
            private set

        /**
         * Shared by all managers; every URL builder and report reads these two fields, and
         * Builder.build() and setUserData overwrite them.
         */
        var toolsData: ToolsData? = null
        var userData: UserData? = null
    }
}
