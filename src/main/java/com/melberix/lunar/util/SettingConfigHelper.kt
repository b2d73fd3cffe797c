/*
 * Holds app-wide settings fetched from the server and exposes user facts derived from them.
 * getSettingConfig loads the splash configuration into currentData and records when the request
 * ended. currentSetting reads that value or, before any load, a built-in JSON default, and the
 * user code, age, type and button getters all read through it. Push status and static config are
 * fetched into their own LiveData fields, and reportDomainDnsCheck logs how the API host resolves.
 * All of this state lives in this singleton and is shared by every caller.
 */
package com.melberix.lunar.util

import android.net.Uri
import android.os.SystemClock
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.melberix.lunar.bean.ButtonConfig
import com.melberix.lunar.bean.PutUserPushStatusBean
import com.melberix.lunar.bean.SplashConfigBean
import com.melberix.lunar.bean.StaticConfigBean
import com.melberix.lunar.bean.UserPushStatus
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.net.InetAddress

object SettingConfigHelper {

    /**
     * Uptime in ms at the last success or failure reply of getSettingConfig, and zero until then;
     * network errors do not update it.
     */
    var lastRequestTime: Long = 0
    /**
     * Last config received from the server; it stays empty until a getSettingConfig call succeeds
     * with a non-null body.
     */
    val currentData = MutableLiveData<SplashConfigBean>()
    /** 静态变量配置（如直播用声网 SDK），未取到时为 null */
    val staticConfigData = MutableLiveData<StaticConfigBean?>()

    /**
     * True when the last loaded config lists, in any of its others areas, an item whose type
     * matches the fixed download type string; it is reset on each successful load.
     */
    var hasDownloadAppItem = false
    /**
     * Starts as true, so the switch reads as on until the server answers.
     */
    val userPushStatus = MutableLiveData<Boolean>(true)

    fun getUserPushSwitchStatus() {
        RetrofitManager.get().create(CommonService::class.java)
            .getUserPushStatus()
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<UserPushStatus?>() {
                override fun onSuccess(status: UserPushStatus?) {
                    // A null response or null data keeps the switch on; onFailure and onNetError
                    // leave the current value as it is.
                    userPushStatus.postValue(status?.data ?: true)
                }

                override fun onFailure(code: String, msg: String) {

                }

                override fun onNetError(code: String, msg: String) {

                }
            })
    }

    fun setUserPushSwStatus(status: Boolean) {
        // The local value changes before the request is sent, and the request's outcome is not
        // observed, so it is not reverted here; the server gets 1 for on and 0 for off.
        userPushStatus.postValue(status)
        RetrofitManager.get().create(CommonService::class.java)
            .putUserPushStatus(PutUserPushStatusBean(if (status) 1 else 0))
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /** SSL 握手失败后的重试次数 */
    var tryTimes = 0

    fun getStaticConfig() {
        RetrofitManager.get().create(CommonService::class.java)
            .getStaticConfig()
            .compose(ThreadScheduler.compose())
            .subscribe(SettingConfigStaticSubscriber())
    }

    fun getSettingConfig() {

        // Built with httpDnsCreate rather than create; the flag written back below decides whether
        // HTTP DNS stays in use afterwards.
        RetrofitManager.get().httpDnsCreate(CommonService::class.java)
            .getSplashConfigV2()
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<SplashConfigBean>() {
                override fun onSuccess(bean: SplashConfigBean?) {
                    lastRequestTime = SystemClock.elapsedRealtime()
                    bean?.let {
                        // Cleared first, so a config that no longer has the item also clears the
                        // flag.
                        hasDownloadAppItem = false
                        it.userPageConfig?.others?.forEach { areaItem ->
                            areaItem.items?.find { itemVo ->
                                itemVo.type == "DOWNLOAD_CODEMAOAPP"
                            }?.let {
                                hasDownloadAppItem = true
                            }
                        }

                        // setValue, unlike postValue, must run on the main thread, so this relies
                        // on the subscriber being called there.
                        currentData.value = it
                        // HTTP DNS stays on only if the server config asks for it.
                        RetrofitManager.httpDnsFlag = it.httpDnsFlag
                    }
                }

                override fun onFailure(code: String, msg: String) {
                    lastRequestTime = SystemClock.elapsedRealtime()
                    // A server-side failure turns HTTP DNS off, while currentData keeps its
                    // previous value.
                    RetrofitManager.httpDnsFlag = false
                    try {
                        val jsonObject = JSONObject(msg)
                        jsonObject["error_code"]
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onNetError(code: String, msg: String) {
                    // Unlike onFailure, this leaves lastRequestTime unchanged, so
                    // isRequestAvailable keeps measuring from the last reply that did arrive.
                    RetrofitManager.httpDnsFlag = false
                }
            })
    }

    /**
     * Never null: before the first successful load it falls back to the built-in config.
     */
    val currentSetting: SplashConfigBean
        get() = currentData.value ?: configFromTxt

    /**
     * Parsed anew with a fresh Gson on each access, so every read before a load yields a new
     * object; its userCode is "0" and it holds a LOGIN_BUTTON and a COURSE_BUTTON.
     */
    private val configFromTxt: SplashConfigBean
        get() {
            val config =
                    "{\n    \"userPageConfig\": {\n        \"top\": [\n            {\n                \"text\": \"积分商城\",\n                \"iconUrl\": \"https://online-education.edu-app.example/444/1609917917936积分商城@3x(1).png\",\n                \"router\": \"melberix://lunar/browser?url=https%3A%2F%2Flbk-mobile.edu-app.example%2Freferral%2Favoid-login%3Futm_source%3Dreferralactivity%26utm_term%3Drewardshop%26utm_content%3Dtyapp&showclose=true&forcelogin=true#usercenter\",\n                \"type\": \"MINE_TOP\",\n                \"id\": \"6000786e9a146e33b235c080\",\n                \"areaSort\": 1,\n                \"sort\": 1\n            },\n            {\n                \"text\": \"邀请有礼\",\n                \"iconUrl\": \"https://online-education.edu-app.example/444/1609917916360积分商城@3x.png\",\n                \"router\": \"melberix://lunar/browser?url=https%3A%2F%2Fic.edu-app.example%2Fpagegroup%2F1p9ii41bpvu%3Futm_source%3Dactivitypage%26utm_term%3Dappshare%26utm_content%3Dtybata1&showclose=true&forcelogin=true#usercenter\",\n                \"type\": \"MINE_TOP\",\n                \"id\": \"6000786e9a146e33b235c081\",\n                \"areaSort\": 1,\n                \"sort\": 2\n            }\n        ],\n        \"others\": [\n            {\n                \"title\": \"学习类\",\n                \"items\": [\n                    {\n                        \"text\": \"学习作品\",\n                        \"iconUrl\": \"https://online-education.edu-app.example/444/1609918098479icon@3x.png\",\n                        \"router\": \"melberix://lunar/projects?forcelogin=true#usercenter\",\n                        \"type\": \"MINE_ITEM\",\n                        \"id\": \"6000786e9a146e33b235c082\",\n                        \"areaSort\": 2,\n                        \"sort\": 1\n                    },\n                    {\n                        \"text\": \"学习进度\",\n                        \"iconUrl\": \"https://online-education.edu-app.example/444/1609918099524icon@3x(1).png\",\n                        \"router\": \"melberix://lunar/browser?url=https%3A%2F%2Flbk-cm.edu-app.example%2Fvideo-homework%2Fprogress%3Ffrom%3Dty_app&showclose=true&forcelogin=true#usercenter\",\n                        \"type\": \"MINE_ITEM\",\n                        \"id\": \"6000786e9a146e33b235c083\",\n                        \"areaSort\": 2,\n                        \"sort\": 2\n                    }\n                ]\n            },\n            {\n                \"title\": \"其他类\",\n                \"items\": [\n                    {\n                        \"text\": \"账号管理\",\n                        \"iconUrl\": \"https://online-education.edu-app.example/444/1609918100595icon@3x(4).png\",\n                        \"router\": \"melberix://lunar/account?forcelogin=true#usercenter\",\n                        \"type\": \"MINE_ITEM\",\n                        \"id\": \"6000786e9a146e33b235c085\",\n                        \"areaSort\": 3,\n                        \"sort\": 3\n                    },\n                    {\n                        \"text\": \"运行检测\",\n                        \"iconUrl\": \"https://online-education.edu-app.example/444/1609918101015icon@3x(5).png\",\n                        \"router\": \"melberix://lunar/monitor\",\n                        \"type\": \"MINE_ITEM\",\n                        \"id\": \"6000786e9a146e33b235c086\",\n                        \"areaSort\": 3,\n                        \"sort\": 4\n                    },\n                    {\n                        \"text\": \"设置\",\n                        \"iconUrl\": \"https://online-education.edu-app.example/444/1609321115197icon@3x(6).png\",\n                        \"router\": \"melberix://lunar/setting\",\n                        \"type\": \"MINE_ITEM\",\n                        \"id\": \"6000786e9a146e33b235c087\",\n                        \"areaSort\": 3,\n                        \"sort\": 5\n                    }\n                ]\n            }\n        ]\n    },\n    \"toastConfig\": [],\n    \"buttonConfig\": [\n        {\n            \"text\": \"登录上课\",\n            \"router\": \"melberix://lunar/login#course\",\n            \"type\": \"LOGIN_BUTTON\"\n        },\n        {\n            \"text\": \"去选课\",\n            \"router\": \"melberix://lunar/browser?url=https%3A%2F%2Fic.edu-app.example%2Fpagegroup%2F1p9khm7bjvd%3Futm_source%3Dtyapp%26utm_term%3Dandroid%26utm_content%3Dclassenter&showclose=true&forcelogin=false#course\",\n            \"type\": \"COURSE_BUTTON\"\n        }\n    ],\n    \"userCode\": \"0\",\n    \"version\": \"2.3.0\",\n    \"clickLogin\": false,\n    \"bindPhone\": true\n}"
            return Gson().fromJson(config, SplashConfigBean::class.java)
        }

    /**
     * Returns the first button whose type matches, or null when none match or the list is absent;
     * before a load, only the two default button types can match.
     */
    fun getButtonConfigByType(type: String): ButtonConfig? {
        return currentSetting.buttonConfig?.find {
            it.type == type
        }
    }

    val isBindPhoneMode: Boolean
        get() {
            return false
        }

    // 任一 code 含 "C1" 且其后不是数字时返回 true
    val isRocketB2CUser: Boolean
        get() {
            // For example, "AC1X" splits into "A" and "X", and X is not a digit, so the result is
            // true; "AC12" leaves "2", a digit, so the loop moves to the next code; "ABC1" leaves
            // an empty tail, which also counts as true. A null or empty list gives false.
            var rocketB2cUser = false
            val codeList = currentSetting.userCodeList
            if (codeList != null) {
                for (s in codeList) {
                    if (s.contains("C1")) {
                        val cCodeList = s.split("C1")
                        if (cCodeList.size > 1) {
                            val cCode = cCodeList[1]
                            if (!TextUtils.isEmpty(cCode)) {
                                val cCodeStr = cCode.toCharArray()
                                rocketB2cUser = !Character.isDigit(cCodeStr[0])
                                if (rocketB2cUser) {
                                    break
                                }
                            } else {
                                rocketB2cUser = true
                                break
                            }
                        } else {
                            rocketB2cUser = true
                        }

                        if (rocketB2cUser) {
                            break
                        }
                    }
                }
            }

            return rocketB2cUser
        }

    /**
     * Falls back to "0" when the config has no user code.
     */
    val userCode: String
        get() = currentSetting.userCode ?: "0"

    /**
     * Zero when the age is unknown, which isYoungerAgeUser treats as not young.
     */
    val userAge: Int
        get() = currentSetting.age ?: 0

    /** 低龄用户：已知年龄且不超过 7 岁（与 CurriculumViewModule 的引导年龄线一致），课程弹窗配语音、学伴用低龄样式 */
    fun isYoungerAgeUser(): Boolean = userAge in 1..7

    val b2cUserType: String
        get() = currentSetting.b2cUserTypeDesc ?: ""

    /**
     * Code "3" without a phone gives "0", any other code without a phone gives "1", and with a
     * phone the result is empty whatever the code.
     */
    val userType: String
        get() = if (userCode == "3" && TextUtils.isEmpty(MelbeRixHelper.phoneNumber)) {
            "0"
        } else {
            if (TextUtils.isEmpty(MelbeRixHelper.phoneNumber)) {
                "1" // 未绑定手机号
            } else {
                "" // 已绑定手机号
            }
        }

    /**
     * True once more than 30 × 60 × 1000 = 1,800,000 ms (30 minutes) of uptime has passed since
     * lastRequestTime.
     */
    val isRequestAvailable: Boolean
        get() = SystemClock.elapsedRealtime() - lastRequestTime > 30 * 60 * 1000

    /** 首页启动时解析接口域名，把解析到的地址（或失败原因）上报 */
    fun reportDomainDnsCheck() {
        // Returns without logging when the configured API host, or the host parsed from it, is
        // null.
        val host = Uri.parse(BcmHelperV2.getConfigVO(MainApplication.context).api?.host ?: return).host ?: return
        Schedulers.io().scheduleDirect {
            // Resolution blocks, so it runs on the io scheduler; all addresses are joined with ",
            // ", and any exception becomes "failed: " plus its message.
            val result = runCatching { InetAddress.getAllByName(host).joinToString { it.hostAddress ?: "" } }
                .getOrElse { "failed: ${it.message}" }
            CMLog.createCustomLog().addIndex("domain", host).addIndex("DomainDnsCheckResult", result).commitLog("域名DNS检测结果")
        }
    }

    fun useOkhttpProxyWebviewCdn(): Boolean {
        // Reads only the server config, not the fallback, so it is false before a load or when the
        // server omits the switch.
        return currentData.value?.webviewCdnProxySwitch == true
    }

}
