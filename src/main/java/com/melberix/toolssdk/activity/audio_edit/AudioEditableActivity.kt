/*
 * Hosts the record-and-edit audio screen as an immersive, notch-aware activity, and delegates its
 * behaviour to a state object. The launch intent picks the starting state, music editing or
 * countdown recording, and each assignment to currentState makes the new state redraw the UI.
 * States call back into the public helpers here for exit confirmation, the generating-music popup,
 * volume levels and cache files. Lifecycle stop is forwarded to the current state, and destroy
 * releases the upload manager and deletes the cache directory.
 */
package com.melberix.toolssdk.activity.audio_edit

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.melberix.toolssdk.activity.audio_edit.state.EditMusicFileState
import com.melberix.toolssdk.activity.audio_edit.state.ModifyRecordFileState
import com.melberix.toolssdk.activity.audio_edit.state.TimerCountDownState
import com.melberix.toolssdk.databinding.ToolsdkActivityRecordWithEditableBinding
import com.melberix.toolssdk.dsp.AudioEvent
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.manager.CMTUploadManager
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.model.dsbridge.TextInputOptions
import com.melberix.toolssdk.utils.notchscreen.NotchScreenManager
import com.melberix.toolssdk.view.pop.CommonConfirmPop
import com.melberix.toolssdk.view.pop.CommonInputPop
import com.melberix.toolssdk.view.pop.GeneratingMusicLFullScreenPop
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.core.BasePopupView
import com.nemo.commonui.xpopup.enums.PopupAnimation

import java.io.File
import java.io.RandomAccessFile

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class AudioEditableActivity : AppCompatActivity() {
    /**
     * Assigning a state calls its updateUI at once, so every state switch redraws the screen;
     * assigning null only clears the field.
     */
    var currentState: BaseRecordStateInterface? = null
        set(value) {
            field = value
            value?.updateUI()
        }
    lateinit var dataBinding: ToolsdkActivityRecordWithEditableBinding
    val uploadManager = CMTUploadManager()
    /**
     * Taken from the "kn_kids" launch extra; when true, title clicks are ignored.
     */
    var isKnKids = false
        private set

    /**
     * A lambda rather than a stored string, so cacheDir is read only when called, once the
     * activity has its context; the trailing slash lets a file name be appended directly.
     */
    val fileCacheDir: () -> String = {
        cacheDir.absolutePath + "/tools_sdk/music_file_cache/"
    }

    private fun fullScreen() {
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 表示Activity全屏显示，但状态栏不会被隐藏覆盖，状态栏依然可见
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * 隐藏底部导航栏
     */
    private fun hideBottomUIMenu() {
        val attributes = window?.attributes
        // On Android 11 and later the insets controller hides both status and navigation bars, and
        // a swipe brings them back only for a while; older versions set the hide-navigation and
        // sticky-immersive flags on the layout params instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window?.decorView?.let { ViewCompat.getWindowInsetsController(it) }
            controller?.hide(WindowInsetsCompat.Type.systemBars())
            controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            attributes?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //处理刘海屏
            attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Writing the params back is what applies the changed flags and cutout mode to the window.
        window?.attributes = attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideBottomUIMenu()
        fullScreen()
        dataBinding = ToolsdkActivityRecordWithEditableBinding.inflate(layoutInflater)
        setContentView(dataBinding.root)
        initState()
        marginLeft()
        initTitleView()
    }

    /**
     * Time of the last accepted title click, zero until the first one.
     */
    private var preTitleClickMills: Long = 0

    private fun initTitleView() {
        dataBinding.clickTitleArea.setOnClickListener {
            if (isKnKids) {
                return@setOnClickListener
            }
            // Debounce: the first click is always accepted, and a later click less than 500 ms
            // after the last accepted one is dropped without updating the time. For example, a
            // click accepted at 1000 ms makes one at 1300 ms ignored, while one at 1600 ms is
            // accepted because 600 ≥ 500.
            val cur = System.currentTimeMillis()
            if (preTitleClickMills == 0L) {
                preTitleClickMills = cur
            } else if (cur - preTitleClickMills < 500) {
                return@setOnClickListener
            }
            preTitleClickMills = cur
            // Renaming is offered only in the modify-record and edit-music states. The popup is
            // prefilled with the trimmed current title, and a commit replaces the title with the
            // entered text.
            when (currentState) {
                is ModifyRecordFileState,
                is EditMusicFileState -> {
                    val title = dataBinding.tvTitle.text.trim().toString()
                    CommonInputPop.open(this, TextInputOptions(20, "", title, ""), true,object : CommonInputPop.BtnClickListener {
                        override fun onExitClickListener(commonInputPop: CommonInputPop) {
                            commonInputPop.dismiss()
                        }

                        override fun onCommitClickListener(commonInputPop: CommonInputPop) {
                            commonInputPop.dismiss()
                            dataBinding.tvTitle.text = commonInputPop.contentText
                        }
                    })
                }

                else -> {}
            }
        }
    }

    private fun initState() {
        // Only a "state" extra equal to "edit_music" starts in music editing; any other value, or
        // no extra at all, starts the countdown recording state.
        currentState = if (intent.getStringExtra("state") == "edit_music")
            EditMusicFileState(this)
        else
            TimerCountDownState(this)

        isKnKids = intent.getBooleanExtra("kn_kids", false)
    }

    private fun marginLeft() {
        // A non-negative shared notchMargin is reused as left padding without querying the notch
        // again.
        if (CMToolsManager.notchMargin >= 0) {
            window.decorView.setPadding(CMToolsManager.notchMargin.toInt(), 0, 0, 0)
            return
        }
        NotchScreenManager.getInstance().getNotchInfo(this) { notchInfo ->
            if (notchInfo != null && notchInfo.hasNotch) {
                notchInfo.notchRects ?: return@getNotchInfo
                // The right edge of the first notch rectangle becomes the left padding and is
                // cached in CMToolsManager for later screens. With an empty list the padding is
                // zero and nothing is cached. With no notch or a null list, the padding is left
                // untouched.
                val margin = if (notchInfo.notchRects.size > 0) {
                    val right = notchInfo.notchRects[0].right.toFloat()
                    CMToolsManager.notchMargin = right
                    right
                } else {
                    0f
                }
                window.decorView.setPadding(margin.toInt(), 0, 0, 0)
            }
        }
    }

    override fun onBackPressed() {
        // Back press runs the exit button's click handler, so both follow one exit path.
        dataBinding.ivExit.performClick()
    }

    private var basePopupView: BasePopupView? = null

    /**
     * Any popup already showing is dismissed, then a confirm popup is built for the given state
     * class and shown. If basePopupView is still null, the comparison is false and the activity
     * finishes with RESULT_CANCELED at once.
     */
    fun checkShowSaveDialogOrFinish(clazz: Class<*>) {
        basePopupView?.takeIf { it.isShow }?.dismiss()
        initPopupWindow(clazz)
        if (basePopupView?.isShow == false) {
            basePopupView?.show()
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Only EditMusicFileState and ModifyRecordFileState get a popup. In each, confirm finishes
     * with RESULT_CANCELED and cancel only closes the popup.
     */
    private fun initPopupWindow(clazz: Class<*>) {
        when (clazz) {
            EditMusicFileState::class.java -> {
                CommonConfirmPop(this, "是否退出编辑？", "确认退出后编辑内容将不保存", "取消", "退出").let {
                    basePopupView = XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .moveUpToKeyboard(false)
                        .asCustom(it)
                    it.listener = (object : CommonConfirmPop.ButtonClickListener {
                        override fun onConfirmClick() {
                            setResult(RESULT_CANCELED)
                            finish()
                        }

                        override fun onCancelClick() {
                            if (it.isShow) {
                                it.dismiss()
                            }
                        }
                    })
                }
            }

            ModifyRecordFileState::class.java -> {
                CommonConfirmPop(this, "确认退出录音？", "确认退出后本次录音将不保存", "取消", "确定").let {
                    basePopupView = XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .moveUpToKeyboard(false)
                        .asCustom(it)
                    it.listener = (object : CommonConfirmPop.ButtonClickListener {
                        override fun onConfirmClick() {
                            setResult(RESULT_CANCELED)
                            finish()
                        }

                        override fun onCancelClick() {
                            if (it.isShow) {
                                it.dismiss()
                            }
                        }
                    })
                }
            }
        }
    }

    private var generatingPop: BasePopupView? = null

    /**
     * The popup ignores back presses and outside touches, so it closes only through its own close
     * listener or dismissGeneratingMusicPop.
     */
    fun showGeneratingMusicPop(closeCLickListener: View.OnClickListener) {
        generatingPop = XPopup.Builder(this)
            .popupAnimation(PopupAnimation.NoAnimation)
            //禁用点击其他空白处消失的功能
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                GeneratingMusicLFullScreenPop(this, closeCLickListener)
            )
        generatingPop?.show()
    }

    fun dismissGeneratingMusicPop() {
        // Posted to the UI thread, so callers on worker threads can dismiss the popup.
        runOnUiThread {
            generatingPop?.dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        currentState?.onStop()
    }

    override fun onDestroy() {
        // Deleting the cache directory also removes any default-named files made by
        // generateRandomAccessFile.
        uploadManager.destroy()
        FileUtils.deleteFile(File(fileCacheDir()))
        super.onDestroy()
    }

    companion object {
        fun startActivity(
            activity: Activity,
            requestCode: Int,
            isKnKids: Boolean
        ) {
            // Only the "kn_kids" extra is set, so the screen opens in the countdown recording
            // state; the result comes back to the caller under requestCode.
            val intent = Intent(activity, AudioEditableActivity::class.java)
            intent.putExtra("kn_kids", isKnKids)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startActivityForEditMusicFile(
            activity: Activity,
            musicUrl: String?,
            musicName: String?,
            requestCode: Int
        ) {
            val intent = Intent(activity, AudioEditableActivity::class.java)
            // The "edit_music" state extra selects EditMusicFileState, and the music URL and name
            // travel alongside as extras.
            intent.putExtra("state", "edit_music")
            intent.putExtra("music_url", musicUrl)
            intent.putExtra("music_name", musicName)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    fun calculateSoundVolume(audioEvent: AudioEvent): Float {
        // Averages a peak-based level and a loudness-based level, each floored at 0.01. For
        // example, a calculateMax result of 0.5 gives sqrt(0.25 × 3) − 0.2 ≈ 0.666, and a getdBSPL
        // of −40 gives 1 − 40/80 − 0.3 = 0.2, so the result is (0.666 + 0.2) × 0.5 ≈ 0.433.
        var v = AudioEvent.calculateMax(audioEvent.floatBuffer).toDouble()
        v = sqrt(v.pow(2.0) * 3.0) - 0.2
        if (v <= 0.01)
            v = 0.01

        // abs makes the decibel sign irrelevant; at a magnitude of 56 the term is 1 − 0.7 − 0.3 =
        // 0, which is raised to 0.01.
        var vFromDb = 1 - abs(audioEvent.getdBSPL()) / 80.0 - 0.3
        if (vFromDb <= 0.01)
            vFromDb = 0.01
        return ((v + vFromDb.toFloat()) * 0.5).toFloat()
    }

    fun calculateRecordVolume(audioEvent: AudioEvent): Float {
        // Recording uses the same formula as general sound volume.
        return calculateSoundVolume(audioEvent)
    }

    fun generateRandomAccessFile(fileName: String?): RandomAccessFile {
        // A null or empty name yields a timestamped .wav file in the cache directory; any other
        // value is used as the full path as given.
        val filePath: String = if (fileName.isNullOrEmpty()) {
            val name = "music_${System.currentTimeMillis()}.wav"
            "${fileCacheDir()}$name"
        } else {
            fileName
        }
        val file = File(filePath)
        // An existing file is deleted so the caller always gets an empty file; when it is absent,
        // missing parent directories are created first. The file is opened in "rw" mode for
        // reading and writing at any offset.
        if (file.exists()) {
            file.delete()
        } else {
            file.parentFile?.mkdirs()
        }
        file.createNewFile()
        return RandomAccessFile(File(filePath), "rw")
    }
}
