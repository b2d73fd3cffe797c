/*
 * Starts a lesson from an EnterClassBean. It checks the bean's fields for its courseType, builds a
 * BcmResource (plus the bean's .itv Resource for interactive courses) and passes them to
 * CourseDownloadManager.downloadAll. When the listener reports success, it opens NewBcmActivityV2,
 * or, for interactive courses entered through enterLesson, parses the downloaded config and opens
 * InteractActivity. One loading Dialog is shared by all calls: showLoading creates it lazily, the
 * listeners and the config path hide it, and onDestroy drops it along with the stored success
 * callback. Parsed InteractConfig objects are cached per instance, and a top-level function maps
 * review-state strings to integers.
 */
package com.melberix.lunar.presenter

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import com.melberix.cmappupdate.CMAppUpdate
import com.melberix.cmlog.CMLog
import com.melberix.creativecenter.CreativeCenterUtils
import com.dranorel.creativecenter.customview.FrameImageView
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.interact_video.interact.InteractVideoViewHelper
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.lunar.activity.NewBcmActivityV2
import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.bean.Resource
import com.melberix.lunar.bean.WorkState
import com.melberix.lunar.download.CourseDownloadManager
import com.melberix.lunar.download.DownloadListStateListener
import com.melberix.lunar.download.FileUtil
import com.melberix.lunar.download.PackageHelper
import com.melberix.lunar.interact.InteractActivity
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.setDialogWindow
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The dialog, the pending success callback and the config cache all live on the instance, so every
 * call on one helper shares them.
 */
class CourseNavigationHelper(context: Context) {

    /**
     * Created by the first showLoading and reused by later show and hide calls until onDestroy
     * sets it back to null.
     */
    private var dialog: Dialog? = null
    /**
     * Invoked only in go2NormalVideoUi and handleConfig, just before startActivity, so it runs
     * only when navigation actually happens; download errors, bad parameters and the
     * plugin-version branch never call it.
     */
    private var callbackSuccess: (() -> Unit)? = null

    var context: Context = context
        private set

    fun enterLesson(enterClassBean: EnterClassBean, callbackSuccess: (() -> Unit)? = null) {
        // Stored before the destroyed check, so it replaces any earlier callback even when the
        // call returns early. enterLessonFromVideoPunch clears it, so it runs no callback
        // from an earlier enterLesson call.
        this.callbackSuccess = callbackSuccess
        // Returning here means no download is started and no dialog is shown.
        if (isDestroy(context)) return

        // For courseType 1, taskUrl must be non-empty and taskType must be 2; for example,
        // taskType 1 with a valid URL is logged and toasted before any download starts.
        if (enterClassBean.courseType == 1) { //老课
            if (TextUtils.isEmpty(enterClassBean.taskUrl) || enterClassBean.taskType != 2) {
                CMLog.createCustomLog()
                        .add("linkId", "${enterClassBean.linkId}")
                        .add("courseId", "${enterClassBean.courseId}")
                        .add("courseName", enterClassBean.courseName.orEmpty())
                        .add("linkType", "${enterClassBean.courseType}")
                        .add("taskType", "${enterClassBean.taskType}")
                        .add("taskUrl", enterClassBean.taskUrl.orEmpty())
                        .commitLogAndException("进入老课失败", "参数错误")
                toastError(R.string.params_error)
                return
            }
        }

        // For courseType 2, the bean needs a resource with a non-empty md5 and a url ending in
        // ".itv"; "a/b.mp4" fails. The !! is reached only after the null check has
        // short-circuited.
        if (enterClassBean.courseType == 2 &&
                (enterClassBean.resource == null ||
                        enterClassBean.resource?.md5.isNullOrEmpty() ||
                        enterClassBean.resource?.url.isNullOrEmpty() ||
                        !enterClassBean.resource!!.url.orEmpty().endsWith(".itv"))) {
            CMLog.createCustomLog()
                    .add("linkId", "${enterClassBean.linkId}")
                    .add("courseId", "${enterClassBean.courseId}")
                    .add("courseName", enterClassBean.courseName.orEmpty())
                    .add("linkType", "${enterClassBean.courseType}")
                    .add("taskType", "${enterClassBean.taskType}")
                    .add("taskUrl", enterClassBean.taskUrl.orEmpty())
                    .add("resourceUrl", enterClassBean.resource?.url.orEmpty())
                    .commitLogAndException("进入老课交互视频失败", "参数错误")
            toastError(R.string.params_error)
            return
        }

        // Only courseType 2 adds the interactive file; every other type passes an empty list, so
        // only the bcm resource is requested.
        val resources = mutableListOf<Resource>()
        if (enterClassBean.courseType == 2) {
            // apply changes the bean's own Resource object, stamping courseId and termId onto it
            // before it joins the list.
            enterClassBean.resource?.apply {
                courseId = enterClassBean.courseId
                termId = enterClassBean.termId
                resources.add(this)
            }
        }

        // When both URLs are set, the second assignment wins, so workBcmUrl takes precedence over
        // bcmUrl; when neither is set, url keeps BcmResource's default. Unlike createBcmResource,
        // this also copies isCanCommitWork.
        val bcmResource = BcmResource().apply {
            if (!TextUtils.isEmpty(enterClassBean.bcmUrl)) {
                url = "${enterClassBean.bcmUrl}"
            }
            if (!TextUtils.isEmpty(enterClassBean.workBcmUrl)) {
                url = "${enterClassBean.workBcmUrl}"
            }
            courseId = enterClassBean.courseId
            termId = enterClassBean.termId
            linkId = enterClassBean.linkId
            stepId = enterClassBean.stepId
            isCanCommitWork = enterClassBean.isCanCommitWork
            // A challenge named "Rocket" becomes "挑战-Rocket"; the string template turns a null
            // courseName into "null".
            worksName = if (enterClassBean.isChallenge) {
                "挑战-" + enterClassBean.courseName
            } else {
                "${enterClassBean.courseName}"
            }
            workId = enterClassBean.workId
            reviewState = enterClassBean.workState
            courseType = enterClassBean.courseType
            packageId = enterClassBean.packageId
            isChallenge = enterClassBean.isChallenge
            // Falls back to the app-wide bcmVersion from CreativeCenterUtils when the bean carries
            // none.
            bcmVersion = if (enterClassBean.bcmVersion.isNullOrEmpty()) {
                CreativeCenterUtils.getInstance().bcmVersion
            } else {
                enterClassBean.bcmVersion!!
            }
        }
        CourseDownloadManager.get().downloadAll(
                enterClassBean.courseId,
                enterClassBean.termId,
                resources,
                bcmResource,
                object : DownloadListStateListener {
                    // Progress is ignored; the loading dialog has no progress display.
                    override fun onDownloadingList(process: Int) {
                    }

                    override fun onDownloadStart(msg: String?) {
                        showLoading()
                    }

                    // The dialog is hidden first so the error toast is not covered by it.
                    override fun onDownloadListError(msg: String?) {
                        hideLoading()
                        CMLog.createCustomLog()
                                .add("linkId", "${enterClassBean.linkId}")
                                .add("courseId", "${enterClassBean.courseId}")
                                .add("courseName", enterClassBean.courseName.orEmpty())
                                .add("linkType", "${enterClassBean.courseType}")
                                .add("taskType", "${enterClassBean.taskType}")
                                .add("taskUrl", enterClassBean.taskUrl.orEmpty())
                                .add("resourceUrl", enterClassBean.resource?.url ?: "")
                                .add("msg", msg ?: "")
                                .commitLogAndException("老课资源下载", "失败")
                        toastError(R.string.download_res_error)
                    }

                    // The cover path is read from bcmResource only here, after downloadAll reports
                    // success, and travels to the next screen inside the bean.
                    override fun onDownloadListSuccess() {
                        enterClassBean.coverPath = bcmResource.coverPath
                        when (enterClassBean.courseType) {
                            // The loading dialog stays up here; go2InteractUI hides it once the
                            // config is handled or fails to load.
                            2 -> {
                                go2InteractUI(enterClassBean)
                            }

                            // The activity is started before the dialog is hidden.
                            1 -> {
                                go2NormalVideoUi(enterClassBean)
                                hideLoading()
                            }

                            else -> {
                                hideLoading()
                                if (isDestroy(context)) {
                                    return
                                }
                                toastError(R.string.params_error)
                            }
                        }
                    }
                }
        )
    }

    /**
     * 从视频打卡作业进入课程
     */
    fun enterLessonFromVideoPunch(enterClassBean: EnterClassBean, loadingConfig: LoadingConfig?) {
        this.callbackSuccess = null
        if (isDestroy(context)) return
        // Unlike enterLesson, types 1 and 2 both open NewBcmActivityV2 with the loadingConfig and
        // never parse an interaction config; any other type skips the download entirely.
        when (enterClassBean.courseType) {
            1 -> {
                // Type 1 passes null instead of an empty list, so only the bcm resource is
                // requested.
                val bcmResource = createBcmResource(enterClassBean)
                CourseDownloadManager.get().downloadAll(
                        enterClassBean.courseId,
                        enterClassBean.termId,
                        null,
                        bcmResource,
                        object : DownloadListStateListener {
                            override fun onDownloadStart(msg: String?) {
                                showLoading()
                            }

                            // Hides the dialog before navigating, the reverse of enterLesson's
                            // order for type 1.
                            override fun onDownloadListSuccess() {
                                hideLoading()
                                enterClassBean.coverPath = bcmResource.coverPath
                                go2NormalVideoUi(enterClassBean, loadingConfig)
                            }

                            override fun onDownloadListError(msg: String?) {
                                hideLoading()
                                toastError(R.string.download_res_error)
                            }
                        }
                )
            }

            2 -> { //交互视频
                // Same .itv and md5 check as enterLesson, but a failure only toasts and writes no
                // log.
                if (enterClassBean.resource == null ||
                        enterClassBean.resource?.md5.isNullOrEmpty() ||
                        enterClassBean.resource?.url.isNullOrEmpty() ||
                        !enterClassBean.resource?.url.orEmpty().endsWith(".itv")) {
                    toastError(R.string.params_error)
                    return
                }
                val resources = mutableListOf<Resource>()
                enterClassBean.resource?.apply {
                    courseId = enterClassBean.courseId
                    termId = enterClassBean.termId
                    resources.add(this)
                }
                val bcmResource = createBcmResource(enterClassBean)
                CourseDownloadManager.get().downloadAll(enterClassBean.courseId,
                        enterClassBean.termId,
                        resources,
                        bcmResource,
                        object : DownloadListStateListener {
                            override fun onDownloadStart(msg: String?) {
                                showLoading()
                            }

                            override fun onDownloadListSuccess() {
                                hideLoading()
                                enterClassBean.coverPath = bcmResource.coverPath
                                go2NormalVideoUi(enterClassBean, loadingConfig)
                            }

                            override fun onDownloadListError(msg: String?) {
                                hideLoading()
                                toastError(R.string.download_res_error)
                            }
                        })
            }

            else -> {
                go2NormalVideoUi(enterClassBean, loadingConfig)
            }
        }
    }


    /**
     * url uses workBcmUrl when it is non-empty, otherwise bcmUrl; with both null, the template
     * gives the string "null". isCanCommitWork is not set here.
     */
    private fun createBcmResource(bean: EnterClassBean): BcmResource {
        return BcmResource().apply {
            url = if (bean.workBcmUrl.isNullOrEmpty()) {
                "${bean.bcmUrl}"
            } else {
                "${bean.workBcmUrl}"
            }
            courseId = bean.courseId
            termId = bean.termId
            linkId = bean.linkId
            stepId = bean.stepId
            worksName = if (bean.isChallenge) {
                "挑战-" + bean.courseName
            } else {
                "${bean.courseName}"
            }
            workId = bean.workId
            reviewState = bean.workState
            courseType = bean.courseType
            packageId = bean.packageId
            isChallenge = bean.isChallenge
            bcmVersion = if (bean.bcmVersion.isNullOrEmpty()) {
                CreativeCenterUtils.getInstance().bcmVersion
            } else {
                bean.bcmVersion!!
            }
        }
    }

    /**
     * Opens the editor for a brand-new work with a generated default name and a fresh directory
     * path, using the given context rather than the helper's. taskId is written into the caller's
     * bean as work_source. It touches neither the dialog nor callbackSuccess.
     */
    fun create(context: Context, enterClassBean: EnterClassBean, taskId: String? = "", loadingConfig: LoadingConfig? = null) {
        val intent = Intent().apply {
            val worksEvent = WorksEvent().also {
                it.type = 0
                val localDefaultName = BcmHelperV2.getName("新的作品", 2)
                it.name = localDefaultName
                it.desDirPath = BcmHelperV2.createNewPath()
            }
            putExtra("worksEvent", worksEvent)
            enterClassBean.work_source = taskId
            putExtra("course_detail", enterClassBean)
            if (loadingConfig != null) {
                putExtra("loading_config", loadingConfig)
            }
            setClass(context, NewBcmActivityV2::class.java)

        }
        context.startActivity(intent)
    }

    /**
     * Repeated calls do not stack dialogs; once created, the same instance is only shown again.
     */
    fun showLoading() {
        if (isDestroy(context)) return
        if (dialog == null) {
            val view = View.inflate(context, R.layout.dialog_loading_course_navigate, null)
            dialog = Dialog(context).apply {
                window?.setWindowAnimations(R.style.Dialog_NO_Anim_Style)
                setContentView(view)
                setDialogWindow(context)
            }
        }
        dialog?.show()
    }

    /**
     * @param dismissListener 加载框 dismiss 后的回调
     */
    fun hideLoading(dismissListener: ((DialogInterface?) -> Unit)? = null) {
        // On a destroyed context nothing is dismissed; the dialog stays referenced until
        // onDestroy.
        if (isDestroy(context)) return
        // The listener is replaced only when one is passed, and Dialog keeps it, so a listener
        // from an earlier call also fires on later dismissals.
        if (dismissListener != null) {
            dialog?.setOnDismissListener {
                dismissListener.invoke(it)
            }
        }
        dialog?.apply {
            // The safe cast yields null unless the decor view's tag holds a FrameImageView; when
            // it does, its animation is stopped before dismiss.
            val iv = window?.decorView?.tag as? FrameImageView
            iv?.stopAnim()
            dismiss()
        }
    }

    /** 页面销毁时关闭加载框并释放回调 */
    fun onDestroy() {
        // After this, a later showLoading builds a new dialog rather than reusing the old one.
        dialog?.dismiss()
        dialog = null
        callbackSuccess = null
    }

    /**
     * The local val copies the property for use inside the Intent's apply block. callbackSuccess
     * fires before the Intent is built, and loadingConfig is attached only when it is non-null.
     */
    private fun go2NormalVideoUi(bean: EnterClassBean, loadingConfig: LoadingConfig? = null) {
        val context = context
        callbackSuccess?.invoke()
        val worksEvent = WorksEvent().also {
            it.type = 0
            it.isLesson = true
            it.materialsUrl = bean.materialsUrl
            it.lessonId = bean.courseId
            it.termId = bean.termId
            it.name = if (bean.isChallenge) "挑战-" + bean.courseName else bean.courseName
        }
        // Both the bean and the WorksEvent are logged as JSON before navigation.
        CMLog.createCustomLog()
                .add("goToClassBean", GsonUtil.parseGson(bean))
                .add("worksEvent", GsonUtil.parseGson(worksEvent))
                .commitLog("进入老课上课")

        // Overwrites the caller's bean with a fixed label, replacing any work_source set earlier,
        // for example by create.
        bean.work_source = "进入老课上课"
        Intent(context, NewBcmActivityV2::class.java).apply {
            putExtra("course_detail", bean)
            putExtra("worksEvent", worksEvent)
            if (loadingConfig != null) {
                putExtra("loading_config", loadingConfig)
            }
            // elapsedRealtime counts from boot and does not jump when the wall clock changes, so
            // the receiver can compare it with its own reading.
            if (bean.isFromDetailPage) {
                putExtra("enterTime", SystemClock.elapsedRealtime()) //记录用户真实进入上课的时间
            }
            context.startActivity(this)
        }
    }

    private fun go2InteractUI(goToClassBean: EnterClassBean) {
        // Reads take the map's lock because the io-thread emitter writes the same map.
        val cache = synchronized(configCache) { configCache[getConfigKey(goToClassBean)] }
        if (cache == null) {
            Observable.create<InteractConfig> {
                // The path is the package root path followed by resource.path; it is used only
                // once the null check below passes and the file exists.
                val file = File("${PackageHelper.getRootPath()}${goToClassBean.resource?.path}")
                val config = if (goToClassBean.resource != null &&
                        goToClassBean.resource!!.path != null &&
                        file.exists()) {
                    val json = FileUtil.readFileStr(file.absolutePath)
                    Gson().fromJson(json, InteractConfig::class.java)
                } else {
                    null
                }
                // The config is emitted before it is cached; a missing file or a null parse
                // result, which Gson returns for empty input, goes to onError with a plain Error.
                if (config != null) {
                    it.onNext(config)
                    synchronized(configCache) { configCache[getConfigKey(goToClassBean)] = config }
                    it.onComplete()
                } else {
                    it.onError(Error())
                }
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<InteractConfig> {
                        // The Disposable is not stored, so onDestroy does not cancel a pending
                        // parse.
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(config: InteractConfig) {
                            handleConfig(goToClassBean, config)
                            hideLoading()
                        }

                        override fun onError(e: Throwable) {
                            hideLoading()
                            toastError(R.string.course_path_link_itv_file_is_empty)
                        }

                        override fun onComplete() {

                        }
                    })
        } else {
            // A cache hit is handled synchronously, with no thread hop and no file read.
            handleConfig(goToClassBean, cache)
            hideLoading()
        }
    }

    /**
     * 交互视频的 itv 文件由客户端集成的交互插件解析，当前的交互插件不支持该课程的交互文件时，
     * 需要学生更新到最新版本
     */
    private fun handleConfig(bean: EnterClassBean, config: InteractConfig) {
        // When the plugin rejects the config, only an update check runs; there is no navigation
        // and no callbackSuccess, and the caller still hides the dialog.
        if (!InteractVideoViewHelper.checkSdkVersion(config)) {
            //当前插件不支持该交互文件，手动走检查更新逻辑
            if (context != null) {
                CMAppUpdate.checkUpdate()
            }
        } else if (context != null) {
            val worksEvent = WorksEvent().also {
                it.type = 0
                it.isLesson = true
                it.lessonId = bean.courseId
                it.termId = bean.termId
                it.name = if (bean.isChallenge) "挑战-" + bean.courseName else bean.courseName
            }
            // Invoked before the Intent is built and the activity started, matching
            // go2NormalVideoUi.
            callbackSuccess?.invoke()

            bean.work_source = "进入老课上课"
            val intent = Intent(context, InteractActivity::class.java).apply {
                putExtra("interact_config", config)
                putExtra("course_detail", bean)
                putExtra("worksEvent", worksEvent)
                if (bean.isFromDetailPage) {
                    putExtra("enterTime", SystemClock.elapsedRealtime()) //记录用户真实进入上课的时间
                }
            }

            context.startActivity(intent)
        }
    }

    /**
     * Course 12, term 3, link 7 and md5 "abc" give "12#3#7#abc"; with no md5 the key ends in "#".
     * A new md5 gives a new key, so a changed file is parsed again.
     */
    private fun getConfigKey(bean: EnterClassBean) =
            "${bean.courseId}#${bean.termId}#${bean.linkId}#${bean.resource?.md5.orEmpty()}"

    /**
     * Per instance only; onDestroy does not clear it, so entries live as long as the helper.
     */
    private val configCache = mutableMapOf<String, InteractConfig>()

    private var mService: CommonService = RetrofitManager.get()
            .create(CommonService::class.java)

    companion object
}

/**
 * 作品审核状态字符串转为整型：PASS 2，NOT_PASS 1，NOT_REVIEW 0；NOT_COMMIT、空或未知值为 3（未提交）。
 */
fun queryWorkStatus(state: String?): Int = when (state) {
    // The match is exact and case-sensitive; any other spelling falls through to the not-committed
    // value.
    WorkState.STATE_PASS -> WorkState.STATE_PASS_INT
    WorkState.STATE_NOT_PASS -> WorkState.STATE_NOT_PASS_INT
    WorkState.STATE_UN_REVIEW -> WorkState.STATE_UN_REVIEW_INT
    else -> WorkState.STATE_NOT_COMMIT_INT
}
