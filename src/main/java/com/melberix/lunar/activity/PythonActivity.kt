/*
 * Hosts a PythonFragment editor screen, feeds it the launch extras and handles saving, uploading
 * and exporting of the user's Python work. The companion start() packs a PythonEntryBean into
 * intent extras. initData reads them back and adds the fragment unless one was restored. A
 * fragment-lifecycle callback waits for the fragment's view, then loads the tools and installs the
 * listeners in initPythonTool. Saves go through the fragment's toolsSave; when isScreenRecord is
 * set, uploadPyWork then sends the work to the cloud, and reCordVideoReturn chains both before
 * finishing.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.bean.PythonEntryBean
import com.melberix.lunar.bean.ReloadFilePunchEvent
import com.melberix.lunar.coursemodule.utils.DefaultButtonCallback
import com.melberix.lunar.event.PythonWorkSaveEV
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonRecordListener
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.python.ExportDialogHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunar.viewmodel.PythonVM
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PythonActivity : BaseActivity2() {
    /**
     * Read from the "pythonfile_url" extra in initData and handed to the fragment together with
     * the work id.
     */
    private var workUrl: String? = ""
    /**
     * Either the fragment restored into fl_root or a new one created in initData; the lifecycle
     * callback compares incoming fragments against this reference.
     */
    var pythonFragment: PythonFragment? = null


    private var workName: String? = ""

    /**
     * Created in initData and used only for the DOWNLOAD_CURRENT_FILE tool event.
     */
    var exportDialogHelper: ExportDialogHelper? = null


    /**
     * Registered non-recursively in initData, so only fragments added directly to this activity's
     * manager are seen. It fires each time the fragment's view is created, and the listeners are
     * installed again each time.
     */
    private val fragmentLifecycleCallbacks =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager, f: Fragment, v: View,
                savedInstanceState: Bundle?
            ) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState)
                // Any other fragment is ignored. Tool loading is started first, then the listeners
                // are attached.
                if (f == pythonFragment) {
                    pythonFragment?.loadPythonTools(this@PythonActivity)
                    initPythonTool()
                }
            }
        }

    /**
     * The materials extras are read once here and captured by the onPyLoadFinish closure below.
     */
    private fun initPythonTool() {

        val materialsUrl = intent.getStringExtra("materials_url")
        val materialsUrlTypeName = intent.getStringExtra("materials_url_type_name")
        pythonFragment?.setButtonCallback(object : DefaultButtonCallback() {
            // Exit opens the fragment's quit menu instead of closing the activity directly.
            override fun onExit() {
                pythonFragment?.topQuitMenu?.show()
            }

            override fun onReturn() {
                pythonFragment?.pythonRecordListener?.onReturn()
            }
        })

        pythonFragment?.setPythonRecordListener(object : PythonRecordListener {
            // A confirm dialog appears only while a screen recording runs, and confirming runs
            // reCordVideoReturn. With no recording running, the save-and-leave path starts at
            // once.
            override fun onReturn() {

                val dialog = ConfirmPopupView(
                    this@PythonActivity,
                    string(R.string.sr_quit_title),
                    string(R.string.sr_quit_desc),
                    string(R.string.sr_continue),
                    string(R.string.sr_quit)
                )
                dialog.iConfirmQuitListener = (object : ConfirmPopupView.IConfirmQuitListener {
                    override fun onConfirm(view: BasePopupView) {
                        reCordVideoReturn()
                    }
                })
                // Ask for confirmation only while a screen recording is running
                if (PythonFragment.screenRecordViewManager?.isRecording == true) {
                    // Neither an outside touch nor the back key dismisses the popup, so it closes
                    // only through its own buttons.
                    XPopup.Builder(this@PythonActivity)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .hasStatusBar(false)
                        .asCustom(dialog)
                        .show()
                } else {
                    reCordVideoReturn()
                }
            }
        })
        pythonFragment?.setPythonToolListener(object : PythonToolListener {

            // When the tools finish loading, material classifications from the launch extras are
            // added first, if an URL was given.
            override fun onPyLoadFinish(webView: WoodWebView) {
                //素材
                if (materialsUrl != null) {
                    pythonFragment?.pythonToolsHelper?.addMaterialClassification(
                        materialsUrlTypeName,
                        materialsUrl
                    ) {

                    }
                }
                // A non-empty savedContent in the local record means unsaved local work exists. It
                // is saved; a missing work_id, or one of 0 or less, stops here with the local
                // record kept. Otherwise the local record is deleted, after a successful upload
                // when recording, or right after the save when not.
                if ((pythonFragment?.viewmodel?.pythonDB?.savedContent?.length ?: 0) > 0) {

                    pythonFragment?.showLoading()
                    pythonFragment?.toolsSave { result ->

                        if ((result?.work_id?.toLong() ?: 0) <= 0) {

                            pythonFragment?.hideLoading()
                            return@toolsSave
                        }
                        if (isScreenRecord()) {
                            uploadPyWork {
                                pythonFragment?.hideLoading()
                                if (it) {
                                    pythonFragment?.viewmodel?.deletePythonWork(pythonFragment?.viewmodel?.pythonDB)
                                }
                            }
                        } else {
                            pythonFragment?.hideLoading()
                            pythonFragment?.viewmodel?.deletePythonWork(pythonFragment?.viewmodel?.pythonDB)
                        }

                    }
                } else {

                    // With no pending local content, nothing happens if the fragment already holds
                    // a work id. If it holds none, a save is made so the work gets one, then an
                    // upload when recording.
                    if (pythonFragment?.hasWorkId() == true) {
                        return
                    }
                    pythonFragment?.showLoading()
                    pythonFragment?.toolsSave {
                        if (isScreenRecord()) {
                            uploadPyWork {
                                pythonFragment?.hideLoading()
                            }
                        } else {

                            pythonFragment?.hideLoading()
                        }
                    }
                }
            }


            // Only the two event names below are handled; every other tool event is ignored.
            override fun onPySessionEvent(toolsEvent: ToolsEvent) {
                val body = toolsEvent.value
                when (toolsEvent.name) {


                    "WEBVIEW_INITIALIZE_FAILED" -> {
                        pythonFragment?.initFailed()
                    }
                    "DOWNLOAD_CURRENT_FILE" -> {
                        // A missing or non-string value becomes an empty string.
                        val fileUrl = body?.get("fileUrl") as? String ?: ""
                        val fileName = body?.get("fileName") as? String ?: ""
                        val fileFormat = body?.get("fileType") as? String ?: ""
                        // Android 13 (TIRAMISU) and later ask for media-read permissions, older
                        // versions for storage write and read. The export starts only when they
                        // are granted; a denial does nothing.
                        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO",
                        ) else arrayOf(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                        )
                        RequestPermissionHelperV2.requestPermission(
                            this@PythonActivity,
                            permission
                        ) { granted ->
                            if (granted) {
                                exportDialogHelper?.showDialog()
                                exportDialogHelper?.startExport(
                                    fileUrl,
                                    fileName,
                                    fileFormat
                                )
                            }
                        }
                    }
                }
            }
        })
        // Before a tool uses the camera, the recording manager is marked as occupied and paused on
        // the UI thread, and only then is the tool told it may go ahead. The log is committed
        // right away, so it may be written before that runnable runs.
        pythonFragment?.pythonToolsHelper?.setPrepareUseCameraListener {
            runOnUiThread {
                PythonFragment.screenRecordViewManager?.cameraIsOccupation = true
                PythonFragment.screenRecordViewManager?.onPause()
                it(true)
            }
            CMLog.createCustomLog()
                .addIndex("设备类型", Build.MODEL)
                .addIndex("系统版本", "Android ${Build.VERSION.RELEASE}")
                .commitLogAndException(
                    "PythonActivity#initPythonTool",
                    "工具准备使用相机~"
                )
        }
        // Reverses the camera hand-off: the occupied flag is cleared and recording resumes on the
        // UI thread.
        pythonFragment?.pythonToolsHelper?.setCompleteUseCameraListener {
            runOnUiThread {
                PythonFragment.screenRecordViewManager?.cameraIsOccupation = false
                PythonFragment.screenRecordViewManager?.onResume()
            }
            CMLog.createCustomLog()
                .addIndex("设备类型", Build.MODEL)
                .addIndex("系统版本", "Android ${Build.VERSION.RELEASE}")
                .commitLogAndException(
                    "PythonActivity#initPythonTool",
                    "工具结束相机的使用！！！"
                )
        }
    }

    override fun contentViewId() = R.layout.activity_python

    override fun needShowStatus(): Boolean = false

    override fun viewName(): String = "Python工具"

    /**
     * Taken from the "db_id" extra and passed to PythonFragment.newInstance.
     */
    private var dbId: String? = ""
    private var work_source: String? = ""


    /**
     * Comes from the "isScreenRecord" extra and defaults to false. It chooses whether saves are
     * followed by uploadPyWork and which sidebar buttons are shown.
     */
    private var isScreenRecord = false
    private var loadingConfig: LoadingConfig? = null
    fun isScreenRecord(): Boolean {
        return isScreenRecord
    }


    /**
     * The lifecycle callbacks are registered before the fragment is added so that its
     * view-creation event is not missed. After recreation the fragment is found in fl_root and is
     * not added a second time.
     */
    override fun initData() {
        exportDialogHelper = ExportDialogHelper(this)
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false)
        isScreenRecord = intent.getBooleanExtra("isScreenRecord", false)
        work_source = intent.getStringExtra("work_source")
        loadingConfig = intent?.getSerializableExtra("loading_config") as? LoadingConfig
        workUrl = intent.getStringExtra("pythonfile_url")
        val workId = intent.getStringExtra("work_id")
        dbId = intent.getStringExtra("db_id")
        workName = intent.getStringExtra("work_name")
        pythonFragment = supportFragmentManager.findFragmentById(R.id.fl_root) as? PythonFragment
        if (pythonFragment == null) {
            pythonFragment = PythonFragment.newInstance(
                dbId,
                workName,
                isScreenRecord,
                work_source,
                loadingConfig
            )
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_root, pythonFragment!!)
                .commitAllowingStateLoss()
        }
        // Applied to both a new and a restored fragment. The first sidebar flag is true only when
        // not recording, the second only when recording.
        pythonFragment?.setPythonWorkInfo(workId, workUrl)
        pythonFragment?.setSidebarButtons(!isScreenRecord, isScreenRecord)

    }

    /**
     * Results are forwarded so that the fragment can handle requests it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pythonFragment?.fragmentOnActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()

        // start() does not set enterTime, so when this extra is absent the default 0 skips the
        // report. The duration is in whole seconds, e.g. enterTime 10000 and now 75500 gives 65500
        // / 1000 = 65. It runs on every pause, always measuring from the same enterTime.
        val enterTime = intent.getLongExtra("enterTime", 0)
        if (enterTime != 0L) {
            val openDuration = (SystemClock.elapsedRealtime() - enterTime) / 1000
            CmHelper.sendPyIdeQuit(this, openDuration)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Closes the screen when the event carries at least one file URL; a null event or an empty
     * list is ignored.
     */
    @Subscribe
    fun onEventArrive(event: ReloadFilePunchEvent?) {
        if (event == null || event.fileUrls.isEmpty()) return
        finish()
    }


    companion object {
        /**
         * A null context does nothing, and null data starts the screen with no extras. materialId
         * is stored as a Long only when present, which uploadPyWork reads back with 0 meaning
         * absent.
         */
        fun start(context: Context?, data: PythonEntryBean?) {
            if (context == null) return
            val intent = Intent(context, PythonActivity::class.java).apply {

                if (data != null) {
                    putExtra("db_id", data.uuid)
                    putExtra("isScreenRecord", data.isScreenRecord)
                    putExtra("work_id", data.workId)
                    putExtra("pythonfile_url", data.workUrl)
                    putExtra("work_source", data.work_source)
                    putExtra(
                        "work_name",
                        data.workName
                    )
                    putExtra("term_id", data.termId)
                    putExtra("course_id", data.courseId)
                    putExtra("link_id", data.linkId)
                    putExtra("step_id", data.stepId)
                    putExtra("materials_url_type_name", data.materialsUrlTypeName)
                    putExtra("materials_url", data.materialsUrl)
                    data.materialId?.let { putExtra("material_id", it.toLong()) }
                    data.loadingConfig?.let { putExtra("loading_config", it) }

                }
            }
            context.startActivity(intent)

        }
    }

    /**
     * If any of term, course, link or step id is missing, the callback gets true without any
     * upload, so callers treat it as success. The ids must be numeric strings, because three of
     * them go through toLong.
     */
    fun uploadPyWork(callBack: ((Boolean) -> Unit)?) {
        val termId = intent?.getStringExtra("term_id")
        val courseId = intent?.getStringExtra("course_id")
        val linkId = intent?.getStringExtra("link_id")
        val stepId = intent?.getStringExtra("step_id")
        val materialId = intent?.getLongExtra("material_id", 0L)?.takeIf { it != 0L }
        if (termId == null || courseId == null || linkId == null || stepId == null) {
            callBack?.invoke(true)
            return
        }

        val viewModel = ViewModelProvider(this).get(PythonVM::class.java)
        // The sign request is fired with an empty callback and is not waited for before the save
        // request.
        viewModel.pySignHomework(pythonFragment?.workId) {

        }

        viewModel.savePyCloudWork(
            pythonFragment?.workId,
            termId.toLong(),
            courseId.toLong(),
            linkId.toLong(),
            stepId,
            materialId
        ) {
            callBack?.invoke(it)
        }
    }

    /**
     * Saves, then uploads. On success it posts PythonWorkSaveEV with the saved id (0 when missing)
     * and name, then finishes. On failure the error dialog's retry runs this whole save-and-upload
     * chain again.
     */
    fun reCordVideoReturn() {
        pythonFragment?.showLoading(R.string.main_saving)
        pythonFragment?.toolsSave { result ->

            uploadPyWork {
                pythonFragment?.hideLoading()
                if (it) {
                    EventBus.getDefault().post(
                        PythonWorkSaveEV(
                            result?.work_id?.toLong() ?: 0L,
                            result?.work_name ?: ""
                        )
                    )
                    finish()
                } else {
                    pythonFragment?.showSaveErrorDialog { reCordVideoReturn() }
                }

            }


        }


    }
}
