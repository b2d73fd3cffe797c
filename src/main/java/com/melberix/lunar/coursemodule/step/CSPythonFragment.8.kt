package com.melberix.lunar.coursemodule.step

import android.annotation.SuppressLint
import android.text.TextUtils
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.event.ClickVideoEvent
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.StudyPartnerStatus
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.From
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.utils.audio.AudioManager
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.buildWriteStoragePermissions
import com.melberix.lunar.util.python.ExportDialogHelper
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.cpp.view.interfaces.IToolsWebView
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// This file shows part 8 of 9 of the CSPythonFragment class. This part covers saving and
// resetting the work, the page load callback, handling of tool session events, and sharing.
// Members declared in other parts and used here:
//   fun isTaskbarPermanent(): Boolean
//   fun setResidentTask()
//   fun handleIM()
//   fun checkGuides()
//   fun showFullScreenStatus()
//   fun stepLoadComplete()
//   fun getCurrentStepData(): NormalDetailStep?
//   fun isStepShowInFront(): Boolean
//   fun loadResourceSuccess()
//   fun playVideo(context: Context, from: From, clickVideoEvent: ClickVideoEvent)
class CSPythonFragment : PythonFragment(), ICourseStep, IMDataAwareStep, IMWorkMsgInterface,
    PythonToolListener {
    var audioManager: AudioManager? = null
    var exportDialogHelper: ExportDialogHelper? = null
    var fullScreenShow = false
    var loadSuccess = false
    var stepShowing = false
    var studyPartnerVisible = false

    @SuppressLint("CheckResult")
    fun saveWork(showLoading: Boolean = true,loadingText:Int?=R.string.main_saving, callback: ((SaveWorkResult?) -> Unit)?=null) {
        if (showLoading) showLoading(loadingText)
        // Starts the network timer for this save.
        SensorsTimerReport.trackNetLoadStart("python_save")
        toolsSave(SaveWorkCallback(showLoading, this, callback))
    }

    fun reset() {
        // With no work URL there is nothing to reload, so the reset reports failure at once.
        if (TextUtils.isEmpty(getWorkUrl())) {
            viewmodel?.getResetStatus()?.postValue(false)
            CmHelper.sendPyClassRedo(context, "failure")
        } else {
            pythonToolsHelper?.reloadWork { success ->
                if (success) {
                    CmHelper.sendPyClassRedo(context, "success")
                } else {
                    CmHelper.sendPyClassRedo(context, "failure")
                }
                // After a successful reload the restored content is saved silently; a failed
                // reload saves nothing.
                if (success) {
                    saveWork(showLoading = false, callback = ResetSaveCallback)
                }
                CMLog.createCustomLog()
                    .addIndex("success", success.toString())
                    .addIndex("url", workUrl.orEmpty())
                    .commitLogAndException("Python", "resetByUrl")
                // Posted after the follow-up save has been started, not after it finishes.
                this.viewmodel?.getResetStatus()?.postValue(success)
            }
        }
    }


    fun checkHasUpdateContent(finallyAction: (Boolean) -> Unit) {
        pythonToolsHelper?.checkIfCurrentWoodProjectChanged(CheckHasUpdateCallback(finallyAction))
    }

    override fun onPyLoadFinish(from: IToolsWebView) {
        MLog.d("PythonFragment", "loadSuccess")
        hideLoading()
        loadResourceSuccess()

        pythonToolsHelper?.resetSidebarTaskStatus()
        pythonToolsHelper?.isTaskVisible = isTaskbarPermanent()
        // The prompt is shown only when the step has at least one tip and the taskbar is
        // permanent; an empty or null tip list hides it.
        pythonToolsHelper?.isPromptVisible = !getCurrentStepData()?.pythonDetail?.tipsV2List.isNullOrEmpty() && isTaskbarPermanent()
        setResidentTask()

        getCurrentStepData()?.pythonDetail?.pythonContent?.materialsUrl?.let {
            //增加素材列表卡片
            pythonToolsHelper?.addMaterialClassification(
                getCurrentStepData()?.pythonDetail?.pythonContent?.materialsUrlTypeName,
                it,
                MaterialClassificationCallback
            )
        }
        // Set before stepLoadComplete so anything it triggers already sees the page as loaded.
        loadSuccess = true
        stepLoadComplete()

        // Guides run only when this step is both in front and showing; a load that finishes in the
        // background skips them here.
        if (isStepShowInFront() && stepShowing) {
            checkGuides()
        }
        handleIM()

        // A non-empty local draft takes priority over the first-save branch, so a work with a
        // draft is not saved twice on load.
        if (viewmodel?.pythonDB?.savedContent?.isNotEmpty() == true) {
            //如果本地有草稿 恢复
            saveWork(loadingText = R.string.common_loading_tip) { result ->
                val workId = result?.work_id?.toLong() ?: 0L
                // The local draft is deleted only once the save returns a positive work id; a null
                // result or a missing or zero id keeps the draft for the next load.
                if (workId > 0L) {
                    viewmodel?.deletePythonWork(viewmodel?.pythonDB)
                }
            }
        } else if (!hasWorkId()) {
            //初次进入时,先保存一次作品
            saveWork(loadingText = R.string.common_loading_tip,callback = PyLoadSaveCallback)
        }
    }

    override fun onPySessionEvent(event: ToolsEvent) {


        val data = event.value
        when (event.name) {
            //初始化失败,结束加载loadingdialog  和 弹出关闭
            "WEBVIEW_INITIALIZE_FAILED" -> {
                initFailed()
            }
            //python 工具运行状态发生变化
            "WORK_PLAYING_CHANGED" -> {
                // Missing or non-Boolean values count as false, and missing strings as empty, so a
                // malformed event never throws here.
                val playing = data?.get("playing") as? Boolean ?: false
                this.viewmodel?.getRunStatus()?.postValue(playing)
            }
            "PLAY_VIDEO" -> {
                audioManager?.stopSidebarTaskMedia()
                context?.let {
                    val url = data?.get("url") as? String ?: ""
                    val cover = data?.get("cover") as? String ?: ""
                    playVideo(it, From.TASK, ClickVideoEvent(cover = cover, playUrl = url))
                }
            }

            "WORK_ASSET_DIALOG_VISIBLE_CHANGED" -> {

                val visible = data?.get("visible") as? Boolean ?: false
                viewmodel?.getSuCaiStatus()?.postValue(visible)
            }

            "VIRTUAL_KEYBOARD_VISIBLE_CHANGED" -> {
                val visible = data?.get("visible") as? Boolean ?: false
                viewmodel?.getKeyBoardStatus()?.postValue(visible)
            }

            "TASK_AUDIO_PLAY" -> {
                CvIMManager.stopAudio()
            }

            "DOWNLOAD_CURRENT_FILE" -> {
                val fileUrl = data?.get("fileUrl") as? String ?: ""
                val fileName = data?.get("fileName") as? String ?: ""
                val fileType = data?.get("fileType") as? String ?: ""

                val downReq = buildWriteStoragePermissions()

                context?.let {
                    // Export starts only if storage permission is granted; a denial does nothing
                    // and shows no message.
                    RequestPermissionHelperV2.requestPermission(context = it, requestPermissionList = downReq) { granted ->
                        if (granted) {
                            exportDialogHelper?.showDialog()
                            exportDialogHelper?.startExport(fileUrl, fileName, fileType)

                        }
                    }
                }

            }
            "STUDY_PARTNER_SET_VISIBLE" -> {
                studyPartnerVisible = data?.get("visible") as? Boolean ?: false
                val stage = data?.get("trigger") as? String ?: ""
                // Showing the partner is held back while full screen is active, but hiding is
                // always posted; the flag itself is stored either way.
                if (!(studyPartnerVisible && fullScreenShow))
                    this.viewmodel?.getStudyPartnerStatus()?.postValue(StudyPartnerStatus(studyPartnerVisible, stage))
            }

            "FULL_SCREEN_REMOTE_CONTROL" -> {
                fullScreenShow = data?.get("visible") as? Boolean ?: false

                showFullScreenStatus()
            }
        }
        // Runs after every event, whatever its name, including names not matched above.
        event.isReloadSidebarTaskContent {
            setResidentTask()
        }
    }

    override fun clickShare() {

        context?.let {

            // Checked before saving so an offline tap neither shows the saving dialog nor starts a
            // save.
            if (!NetworkHelper.isConnect(it)) {
                ToastUtil.showNetErrorToast(it)
                return
            }

            // saveWork shows a loading dialog by default, so it is hidden here whether or not the
            // save succeeded.
            saveWork { result ->
                hideLoading()
                // A null save result means the share is abandoned with an error toast and no
                // popup.
                result?.also {

                    if (context != null) {

                        bcmShareView?.run {

                            XPopup.Builder(context)
                                .hasStatusBar(false)
                                .hasNavigationBar(false)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .popupWidth(ScreenUtils.getScreenHeight())
                                .popupHeight(ScreenUtils.getScreenWidth())
                                .popupAnimation(PopupAnimation.NoAnimation)
                                .setPopupCallback(ShareResultPopupCallback(it))
                                .asCustom(this)
                                .show()
                        }
                    }
                } ?: toastError("分享失败")
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(ev: HomeEV) {
        // Only the move to background triggers a save, with no loading dialog; returning to
        // foreground does nothing.
        if (!ev.isForeground) {
            //切到后台时静默保存作品
            saveWork(showLoading = false,callback = HomeBackgroundSaveCallback)
        }
    }

    override fun bindFragment() {
        pythonToolsHelper?.bindFragment(this)
    }

    fun checkToolsStartCreateTime() {
        pythonToolsHelper?.startCreate()
    }


}
