/*
 * Handles a routed URI by reading its "action" and "data" query parameters, turning the data into
 * a QrCodeResult, then acting on it according to the action. The parse step is chosen by action:
 * some actions decode the data again and tag a mode, and the rest go through QrCodeUtil. After
 * that, one top activity is captured and the matching branch shows a popup, saves a shared work
 * and posts the result on EventBus, opens a WeChat mini program or in-app route, or runs an
 * install-or-update flow. Popup actions are posted to the main looper with a one-second delay, and
 * most parse errors are caught with runCatching.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.melberix.cmappupdate.CMAppUpdate
import com.melberix.cmappupdate.CMAppUpdateHelper
import com.melberix.cmappupdate.model.custom.CustomUpdateConfig
import com.melberix.lunar.activity.NewBcmActivityV2
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.QRCodeActivity
import com.melberix.lunar.bean.ObtainCpp
import com.melberix.lunar.bean.ObtainKN
import com.melberix.lunar.bean.ObtainKids
import com.melberix.lunar.bean.QrCodeResult
import com.melberix.lunar.bean.robot.bean.ObtainRobot
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.decode
import com.melberix.lunar.interact.InteractActivity
import com.melberix.lunar.model.KidsScanRequestBean
import com.melberix.lunar.model.KidsScanResultBean
import com.melberix.lunar.model.QRCodeModel
import com.melberix.lunar.model.ResultListener
import com.melberix.lunar.pop.ContactTeacherPop
import com.melberix.lunar.pop.KnShareFailedPop
import com.melberix.lunar.pop.PythonQrcodePop
import com.melberix.lunar.router
import com.melberix.lunar.ui.CppViewModel
import com.melberix.lunar.ui.KnViewModel
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.DialogStatusHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.MiaoCodeHelper
import com.melberix.lunar.util.QrCodeUtil
import com.melberix.lunar.util.isAppInstall
import com.melberix.lunar.util.isWeixinAvailable
import com.melberix.lunar.util.jumpToApp
import com.melberix.lunar.util.openWXMiniProgram
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.zhongcao.ZcSensorReport
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuActivityUtils
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Holds no state of its own, so each invoke call works only from its arguments and whatever
 * activity is on top at that moment.
 */
class BusinessRouter : IRouter {

    /**
     * Returns at once when decode yields null for the action. The context argument is used only by
     * the contactteacher branch; every other branch uses the captured top activity.
     */
    override fun invoke(context: Context?, uri: Uri?) {
        val bcmAction = decode(uri?.getQueryParameter("action")) ?: return
        val bcmData = decode(uri?.getQueryParameter("data"))
        MLog.d(TAG, "bAction = $bcmAction, bData = $bcmData")

        // For download and kids, the already decoded data is decoded a second time and tagged with
        // the action as its mode. Contactteacher wraps the data as is. Any other action is parsed
        // by QrCodeUtil, whose mode is checked later by the miaocode and python branches.
        val result = when (bcmAction) {
            "download" -> {
                QrCodeResult(decode(bcmData).orEmpty(), "download")
            }

            "kids" -> {
                QrCodeResult(decode(bcmData).orEmpty(), "kids")
            }

            "contactteacher" -> {
                QrCodeResult(bcmData.orEmpty())
            }

            else -> QrCodeUtil.decodeQrCodeResult(bcmData)
        }
        // Stopping on a null result or blank data is what lets the branches below use
        // result.data!! inside runCatching.
        if (result == null || result.data.isNullOrBlank()) {
            MLog.d(TAG, "数据解析失败 result = $result")
            return
        }
        // The activity is captured here, so the delayed popups below use this reference and not
        // whatever activity is on top a second later.
        val activity = ActivityUtils.get().topActivity ?: return
        when (bcmAction) {
            "miaocode" -> {
                // Nothing happens unless the decoder tagged the result with the MIAOCODE mode.
                if (result.mode == "MIAOCODE") {
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The code popup is skipped entirely while one of these three screens is
                        // on top.
                        if (activity !is NewBcmActivityV2
                            && activity !is InteractActivity
                            && activity !is NewCourseStepActivity
                        ) {
                            MiaoCodeHelper.getInstance()
                                .showMiaoCode(activity, 1, result.data)
                        }
                    }, 1000) // 延时1秒弹出
                }
            }

            "python" -> {
                if (result.mode == "PYTHON") {
                    // Unlike miaocode, the popup is always shown. The last argument is true only
                    // when one of the three screens is on top.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (activity !is NewBcmActivityV2
                            && activity !is InteractActivity
                            && activity !is NewCourseStepActivity
                        ) {
                            PythonQrcodePop.showPop(activity, result.data, false)
                        } else {
                            PythonQrcodePop.showPop(activity, result.data, true)
                        }
                    }, 1000)
                }
            }

            //KN创作保存到我的创作
            "knShare" -> {
                // Any exception, such as malformed JSON, lands in onFailure, which shows the
                // share-failed popup with the original uri. A null node from the save callback
                // shows the same popup, and a non-null node is posted as ObtainKN.
                runCatching {
                    val jsonStr = result.data!!
                    val jo = JSONObject(jsonStr)
                    val njsVideoUrl = jo.optString("previewUrl")
                    val njsPackageUrl = jo.optString("bcmUrl")
                    val nick = jo.optString("workName")
                    // Since optLong is used, a missing workId is sent as 0.
                    val workId = jo.optLong("workId")
                    KnViewModel()
                        .saveSharedKnWork(nick, decode(njsPackageUrl), decode(njsVideoUrl), workId) {
                            it?.let { node ->
                                val obtainKn = ObtainKN(node)
                                EventBus.getDefault().post(obtainKn)
                            } ?: run {
                                CuActivityUtils.getTopActivity()?.let { current ->
                                    KnShareFailedPop.showPop(current, uri)
                                }
                            }
                        }
                }.onFailure {
                    CuActivityUtils.getTopActivity()?.let { current ->
                        KnShareFailedPop.showPop(current, uri)
                    }
                }
            }
            //少儿作品保存到我的创作
            "kids" -> {
                // These are declared outside runCatching so that a failed parse leaves them null
                // and the save request still goes out with null fields.
                var bcmUrl: String? = null
                var videoUrl: String? = null
                var workName: String? = null
                runCatching {
                    // For example, data "x?bcm_url=a&preview_url=b&work_name=c" gives bcmUrl "a",
                    // videoUrl "b" and workName "c". A missing parameter stays null.
                    bcmUrl = Uri.parse(result.data).getQueryParameter("bcm_url")
                    videoUrl = Uri.parse(result.data).getQueryParameter("preview_url")
                    workName = Uri.parse(result.data).getQueryParameter("work_name")
                }
                // Argument order is name, video URL, a null third field, then the bcm URL.
                QRCodeModel().saveKidsWork(
                    KidsScanRequestBean(workName, videoUrl, null, bcmUrl),
                    object : ResultListener<KidsScanResultBean> {
                        override fun onSuccess(result: KidsScanResultBean) {
                            // A success response with no workId is treated as a failure and shows
                            // the error toast. Otherwise the id, converted to a string, is posted
                            // as ObtainKids together with workName.
                            result.workId?.apply {
                                EventBus.getDefault()
                                    .post(ObtainKids(this.toString(), workName))
                            } ?: run { toastError(R.string.fail_save_kids_work) }
                        }

                        override fun onFailure(errorReason: String, errorCode: String) {
                            toastError(R.string.fail_save_kids_work)
                        }
                    }
                )
            }

            "studyschedule" -> {
                // Data that is not valid JSON ends the call silently.
                val json = runCatching { JSONObject(result.data!!) }.getOrNull() ?: return
                val wxAddr = json.optString("path")
                val router = json.optString("router")
                // optString yields an empty string for missing keys, so the mini program path or
                // the router value may be empty.
                if (isWeixinAvailable(activity)) {
                    openWXMiniProgram(activity, wxAddr)
                } else {
                    router(activity, router)
                }
            }

            //机器人二维码
            "robot" -> {
                // Deserialization errors are swallowed, and nothing is posted or shown.
                runCatching {
                    EventBus.getDefault()
                        .post(GsonUtil.getInstance().fromJson(result.data!!, ObtainRobot::class.java))
                }
            }

            "cppShare" -> {
                runCatching {
                    val jsonStr = result.data!!
                    val jo = JSONObject(jsonStr)
                    // Here workId is read as a string, whereas knShare reads it with optLong.
                    val workId = jo.optString("workId")
                    val packageUrl = jo.optString("bcmUrl")
                    // Spaces become plus signs, so "My Work" is sent as "My+Work".
                    val nick = jo.optString("workName").replace(" ", "+")
                    CppViewModel()
                        .saveSharedCppWork(workId, nick, decode(packageUrl)) { data ->
                            data?.let {
                                // As in knShare, a null result or any thrown exception shows
                                // KnShareFailedPop with the original uri.
                                EventBus.getDefault().post(ObtainCpp(data))
                            } ?: run {
                                CuActivityUtils.getTopActivity()?.let { current ->
                                    KnShareFailedPop.showPop(current, uri)
                                }
                            }
                        }
                }.onFailure {
                    CuActivityUtils.getTopActivity()?.let { current ->
                        KnShareFailedPop.showPop(current, uri)
                    }
                }
            }

            "contactteacher" -> {
                // A null context does nothing. The popup cannot be closed by an outside touch, the
                // back key or auto-dismiss, so only the popup's own controls can close it. JSON
                // errors are ignored.
                context?.let {
                    //老师二维码
                    if (!result.data.isNullOrEmpty()) {
                        runCatching {
                            val jo = JSONObject(result.data!!)
                            val phone = jo.optString("phoneNumber")
                            val teacher = ContactTeacherPop(context, phone)
                            XPopup.Builder(context)
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .autoDismiss(false)
                                .asCustom(teacher)
                                .show()
                        }
                    }
                }
            }

            "liveroom" -> {
                //直播间详情
                if (MelbeRixHelper.isLogin()) {
                    // When the user is not logged in, nothing happens and no message is shown.
                    QRCodeActivity.jumpCourseLiveDetail(activity, result)
                }
            }

            "download" -> {
                // A parse failure or a missing "android" object leaves these null. The
                // completeness check below then catches the required ones.
                var appName: String? = null  //应用名
                var pkgUrl: String? = null   //下载地址
                var pkg: String? = null   //包名
                var pkgSize: Long? = null   //包大小
                var versionCode: Int? = null   //version_code
                var newVersion: String? = null   //version_name
                var updateDesc: String? = null   //更新描述
                var md5: String? = null   //md5
                runCatching {
                    val json = JSONObject(result.data!!)
                    val child = json.optJSONObject("android")
                    pkgUrl = child?.optString("pkgUrl")
                    pkg = child?.optString("pkg")
                    pkgSize = child?.optLong("pkgSize")
                    versionCode = child?.optInt("versionCode")
                    md5 = child?.optString("md5")
                    updateDesc = child?.optString("updateDesc")
                    newVersion = child?.optString("newVersion")
                    appName = child?.optString("appName")
                }
                // The uri fragment is passed as the id of the click report. Because it is reported
                // before the install check, every download action is reported.
                val bcmPid = uri?.fragment
                //上报下载点击
                ZcSensorReport.reportClickDownload(bcmPid)

                //本机是否安装应用
                if (activity.isAppInstall(pkg)) {
                    DialogStatusHelper.setDownloadRouterDialogStatus(1)
                    pkg?.let {
                        jumpToApp(null, it)//打开本机应用
                    }
                    return
                }
                // Requires a non-blank md5, pkgUrl and pkg and a non-zero pkgSize. A missing
                // pkgSize gives 0 from optLong and fails here. appName, versionCode and the other
                // fields are not checked.
                val haveEnoughData = !(md5.isNullOrBlank() || pkgUrl.isNullOrBlank() || (pkgSize ?: 0L) == 0L || pkg.isNullOrBlank())
                if (!haveEnoughData) {
                    DialogStatusHelper.setDownloadRouterDialogStatus(1)
                    toastError("下载参数有误~")
                    return
                }
                val data = CustomUpdateConfig.CustomUpdateData(
                    appName,
                    pkgUrl,
                    pkgSize,
                    updateDesc,
                    newVersion,
                    versionCode,
                    md5
                )
                val config = CustomUpdateConfig(
                    false,
                    true,
                    true,
                    true,
                    data
                )
                // Type 2 sets status 1 and shows a success toast. Any other type sets status 2,
                // registers the download callback and reports the dialog exposure.
                CMAppUpdate.checkUpdate(config) { type ->
                    if (type == 2) {
                        DialogStatusHelper.setDownloadRouterDialogStatus(1)
                        toastSuccess("已是最新版本")
                    } else {
                        DialogStatusHelper.setDownloadRouterDialogStatus(2)
                        //注册下载成功的回调，用于传感器上报
                        CMAppUpdateHelper.setDownloadSuccessCallback {
                            // The callback unregisters itself before reporting, so it reports at
                            // most once unless it is registered again.
                            CMAppUpdateHelper.setDownloadSuccessCallback(null)
                            ZcSensorReport.reportDownloadAppSuccess(appName, newVersion)
                        }
                        //上报下载弹框曝光
                        ZcSensorReport.reportDownloadPopExposure(appName, newVersion)
                    }
                }
            }

            else -> {}
        }


    }

    companion object {
        /**
         * Tag used for every MLog line from this router.
         */
        private const val TAG = "BusinessRouter"
    }

}
