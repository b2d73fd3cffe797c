/*
 * Routes scanned QR payloads to the rest of the app. Video links are fetched through QRCodeModel,
 * parsed into an InteractConfig, checked and opened in the interactive preview. MCode, Python and
 * robot payloads are posted straight onto the default EventBus. Kids links are unpacked from a
 * nested, URL-encoded parameter and saved through QRCodeModel, and only the returned work id is
 * posted. Each method reports back through the callback it is given.
 */
package com.melberix.lunar.viewmodel

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import com.melberix.cmappupdate.CMAppUpdate
import com.melberix.interact_video.interact.InteractVideoViewHelper
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.lunar.bean.InteractiveVideoBean
import com.melberix.lunar.bean.ObtainKids
import com.melberix.lunar.bean.ObtainMCode
import com.melberix.lunar.bean.ObtainPython
import com.melberix.lunar.bean.robot.bean.ObtainRobot
import com.melberix.lunar.download.PackageHelper
import com.melberix.lunar.interact.InteractPreviewActivity
import com.melberix.lunar.model.KidsScanRequestBean
import com.melberix.lunar.model.KidsScanResultBean
import com.melberix.lunar.model.QRCodeModel
import com.melberix.lunar.model.ResultListener
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.URLDecoder
import org.greenrobot.eventbus.EventBus

class QRCodeVM: ViewModel() {
    private val qRCodeModel = QRCodeModel()

    /**
     * Resolves a scanned video URL into an InteractConfig and opens the interactive preview.
     * finishCallback runs after each outcome, a parse failure included.
     */
    fun getVideoInfo(url: String, activity: Activity, finishCallback: () -> Unit) {
        qRCodeModel.getVideoInfo(url, object : ResultListener<JsonObject> {
            override fun onSuccess(jsonObject: JsonObject) {
                var config: InteractConfig? = null
                // A parse exception is logged, reported and the method returns here.
                try {
                    config = Gson().fromJson(jsonObject, InteractConfig::class.java)
                } catch (e: Exception) {
                    Log.e("QRCodeVM", "parse fail: $e")
                    toastError(R.string.course_path_link_itv_file_is_empty)
                    finishCallback.invoke()
                    return
                }
                // Gson can return null instead of throwing, for example for a JSON null, so a
                // missing config gets the same empty-file toast.
                if (config == null) {
                    toastError(R.string.course_path_link_itv_file_is_empty)
                    finishCallback.invoke()
                    return
                }
                if (!config.isNormal()) {
                    // 作品过期处理
                    toastError(R.string.setting_scan_out_timer)
                    finishCallback.invoke()
                    return
                }
                // When checkSdkVersion rejects the config, no preview opens; finishCallback waits
                // for CMAppUpdate's check and runOnUiThread moves it onto the activity's main
                // thread, whatever thread the check calls back on.
                if (!InteractVideoViewHelper.checkSdkVersion(config)) {
                    // 进行一次更新检查
                    CMAppUpdate.checkUpdate {
                        activity.runOnUiThread {
                            finishCallback.invoke()
                        }
                    }
                    return
                }
                // The bean pairs a fixed local file, scan.itv under PackageHelper's root path,
                // with a fixed remote address; the other arguments are passed as given.
                val itvVideoBean = InteractiveVideoBean(
                    PackageHelper.getRootPath() + "scan.itv",
                    "https://static.example/282a915f-afa3-4a2b-a8d8-34d10fa69502",
                    2, ""
                )
                // finishCallback runs right after start, without waiting for the preview activity.
                InteractPreviewActivity.start(activity, config, itvVideoBean)
                finishCallback.invoke()
            }

            override fun onFailure(code: String, message: String) {
                Log.d("dot", "onFare: $code | $message")
                // Code "600" alone means no result; every other failure code shows the same toast
                // as the isNormal check above.
                if ("600" == code) {
                    toastError(R.string.setting_scan_no_result)
                } else {
                    toastError(R.string.setting_scan_out_timer)
                }
                finishCallback.invoke()
            }
        })
    }

    /**
     * MCode scans make no network call, so finishCallback runs at once after the post.
     */
    fun getMCodeInfo(mCode: String, finishCallback: () -> Unit) {
        EventBus.getDefault().post(ObtainMCode(mCode))
        finishCallback.invoke()
    }

    fun getPythonInfo(s: String?, function: () -> Boolean) {
        EventBus.getDefault().post(ObtainPython(s))
        function.invoke()
    }

    /**
     * The raw scanned string is deserialized with GsonUtil's instance into ObtainRobot, and that
     * object is what gets posted.
     */
    fun getRobotInfo(s: String?,function: () -> Boolean) {
        EventBus.getDefault().post(
            GsonUtil.getInstance().fromJson(
                s,
                ObtainRobot::class.java
            )
        )
        function.invoke()
    }

    fun getKidsInfo(s: String?,function: () -> Boolean) {
        // Example: a scan carrying ?path=<encoded URI> has path URL-decoded into a second URI
        // whose bcm_url, preview_url and work_name describe the work, with bcm_url sent as
        // workUrl; with no path parameter nothing is saved and function is not called.
        val path = Uri.parse(s).getQueryParameter("path")
        if (!TextUtils.isEmpty(path)) {
            val urlObj = Uri.parse(URLDecoder.decode(path, "UTF-8"))
            val bcmUrl = urlObj.getQueryParameter("bcm_url")
            val previewUrl = urlObj.getQueryParameter("preview_url")
            val workName = urlObj.getQueryParameter("work_name")
            qRCodeModel.saveKidsWork(
                KidsScanRequestBean(workName, previewUrl, workUrl = bcmUrl),
                object : ResultListener<KidsScanResultBean> {
                    override fun onSuccess(bean: KidsScanResultBean) {
                        // function runs only when a workId comes back, posted as a string with the
                        // work name; a missing id or a failed call just shows fail_save_kids_work.
                        if(bean?.workId!=null){
                            EventBus.getDefault()
                                .post(ObtainKids(bean.workId.toString(), workName))
                            function()
                        }else{
                            toastError(R.string.fail_save_kids_work)
                        }
                    }

                    override fun onFailure(code: String, message: String) {
                        toastError(R.string.fail_save_kids_work)
                    }

                })
        }
    }

    companion object
}
