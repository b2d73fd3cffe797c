/*
 * Wires native media, upload and timer services into the Python web view. initPythonManager
 * creates the media helper, then registers the record and capture callbacks that the web side
 * triggers. bindFragment and onActivityResult pass the host fragment and activity results to the
 * chrome client and the helper. The same lazily created upload helper is shared by recording and
 * activity results. createAutoSaveTimer and destroy add and remove the one timer listener.
 */
package com.melberix.toolssdk.cpp.manager.business.python

import android.content.Intent
import androidx.fragment.app.Fragment
import com.melberix.toolssdk.cpp.callweb.util.DSBridgeResultUtils
import com.melberix.toolssdk.cpp.view.client.ToolsWebChromeClientPython
import com.melberix.toolssdk.python.jsobjects.filehelper.ExportDialogHelper
import com.melberix.toolssdk.python.other.UploadHelper
import com.melberix.toolssdk.python.util.PythonMediaHelper
import com.melberix.toolssdk.python.util.PythonMobileTimerUtils
import com.melberix.toolssdk.python.util.PythonMobileTimerUtils.TimerListener
import com.melberix.toolssdk.utils.ExtLog
import okhttp3.Interceptor

abstract class PythonToolsManagerConfig : PythonToolsManagerRegExp() {

    private var timerListener: TimerListener? = null

    /** 媒体库指针*/
    private var mediaHelper : PythonMediaHelper ? = null

    /**
     * Built on first use and shared by recording and activity results, so setUploadConfigPython
     * configures the instance those calls use.
     */
    private val uploadHelper: UploadHelper by lazy {
        UploadHelper()
    }

    fun initPythonManager(){
        ExtLog.dPythonPhoto("初始化python manager")
        // Until this runs, mediaHelper is null, so the recording, capture, fragment and
        // activity-result calls skip the helper.
        mediaHelper = PythonMediaHelper()
        setAudioRecordListener()
        registerCaptureImage()

        // getWRContext() must be non-null here, because !! throws otherwise.
        getWRCppView()?.getJsObjectsManager()?.getPythonJsObject()?.setExportHelper(ExportDialogHelper(getWRContext()!!))
    }

    private fun setAudioRecordListener(){
        getWRCppView()?.getJsObjectsManager()?.setStartAudioRecordListener {
            //开始录音的方法
            mediaHelper?.startRecord(it,uploadHelper,getWRContext())
        }

        getWRCppView()?.getJsObjectsManager()?.setStopAudioRecordListener {
            //结束录音的方法
            mediaHelper?.stopRecord({ path -> it(path.orEmpty()) })
        }

        getWRCppView()?.getJsObjectsManager()?.setCancelAudioRecordListener {
            //取消录音的方法
            mediaHelper?.stopRecord()
        }
    }

    private fun registerCaptureImage(){
        getWRCppView()?.setPythonCapture{
            //拍照的方法
            ExtLog.dPythonPhoto("执行拍照逻辑")
            mediaHelper?.captureImage(getWRContext()){ result ->
                it(result.orEmpty())
            }
        }
    }

    fun createAutoSaveTimer(autoSaveToRemoteServer:Boolean) {
        // Only the listener from the latest call is kept here; an earlier one is removed first.
        timerListener?.let { PythonMobileTimerUtils.removeListener(it) }
        timerListener = object : TimerListener {
            override fun onTimer() {
                // When true, each tick saves the current work and forwards the save result.
                if (autoSaveToRemoteServer) {
                    saveCurrentWork { data, map ->
                        onAutoSaveWorkCompletePython(data, map)
                    }
                }else{
                    // When false, nothing is saved; a success result marked saveToServer = false
                    // is reported with a null map.
                    val returnResult = DSBridgeResultUtils.getSuccessResult(null)
                    returnResult.saveToServer = false
                    onAutoSaveWorkCompletePython(returnResult, null)
                }
            }
        }
        // Removed again only by a later createAutoSaveTimer call or by destroy.
        PythonMobileTimerUtils.addListener(timerListener as TimerListener)
    }


    fun bindUserAgentPython(str: String?) {
        // Null or empty str leaves the user agent unchanged; "Mozilla/5.0" with str "x" becomes
        // "Mozilla/5.0 melberix-x".
        if (str?.isNotEmpty() == true) {
            //这里获取一下ua
            val ua = getWRCppView()?.getCurrentWebView()?.settings?.userAgentString
            val currentListUA = getWRCppView()?.getCurrentWebView()?.settings
            // The existing user agent is read before the settings object is written, so the suffix
            // is appended to the current value.
            currentListUA?.userAgentString = "$ua melberix-$str"
        }
    }

    /**
     * 初始化上传配置
     */
    fun setUploadConfigPython(interceptors: List<Interceptor>,projectName:String,baseUrl:String) {
        ExtLog.dPythonPhoto("初始化上传类")
        // Fills in the upload helper used by recording and onActivityResult; calls made before
        // this use the helper unconfigured.
        uploadHelper.init(baseUrl, projectName,interceptors)
    }

    fun bindFragment(fragment: Fragment) {
        (getWRCppView()?.getChromeClient() as? ToolsWebChromeClientPython)?.bindFragment(fragment)
        // Does nothing for the helper if initPythonManager has not run yet.
        mediaHelper?.bindHostFragment(fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ExtLog.dPytWork("pythonManager的onActivityResult，requestCode:${requestCode}")
        (getWRCppView()?.getChromeClient() as? ToolsWebChromeClientPython)?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // The shared upload helper is passed along so results from this helper can be uploaded.
        mediaHelper?.onActivityResult(requestCode, resultCode, data,uploadHelper)
    }

    override fun destroy() {
        super.destroy()
        // Clearing the field stops a later destroy or createAutoSaveTimer call from removing the
        // listener twice.
        timerListener?.let {
            PythonMobileTimerUtils.removeListener(it)
            timerListener = null
        }
        mediaHelper?.onDestory()
    }
}
