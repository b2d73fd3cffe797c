/*
 * Holds startup configuration as a single data class of nullable fields, boolean flags and nested
 * config objects. It has no logic of its own, so callers read the fields directly and must handle
 * null on every nullable one. Because it is Serializable, a whole instance can go through Java
 * serialization, but only if every nested value it holds is also serializable.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.bean.mine.UserPageConfig
import java.io.Serializable

/**
 * Thirteen parameters have no default, so a Kotlin caller must pass each of them, while the rest
 * fall back to their defaults. Fields declared var can be reassigned after construction. The
 * equals and hashCode that data class builds from every constructor field then change too.
 */
data class SplashConfigBean(

    /**
     * 用户底部用户栏配置
     */
    var userPageConfig: UserPageConfig?,

    /**
     * 课程时长提示和账号失效提示
     */
    var toastConfig: List<PopConfig>?,

    var version: String?="",
    /**
     * 学生id版本
     */
    var userCode: String? = "",

    /**
     * 是否可以点击登录
     */
    var clickLogin: Boolean = true,
    /**
     * 手机号绑定弹窗
     */
    var bindPhone: Boolean = true,

    /**
     * 展示体验版Tab
     */
    var showStudyCenterTab: Boolean = false,
    /**
     * 是否走外部域名白名单
     */
    var whiteDomainFlag: Boolean = false,
    /**
     * 外部域名白名单
     */
    var whiteDomains: List<String>?,
    /**
     * 年龄
     */
    var age: Int? = 0,

    /**
     * 用户标记
     */
    var userCodeList: List<String>?,

    /**
     * 按钮状态
     */
    var buttonConfig: List<ButtonConfig>?,
    /**
     * 加密信息
     */
    val aesInfo: AESInfo?,

    var httpDnsFlag: Boolean = true,

    /**
     * B2c用户类型
     */
    val b2cUserType: Int?,

    /**
     * B2c用户类型描述
     */
    val b2cUserTypeDesc: String?,


    /**
     * 课表列表-热门资源
     */
    val hotContentConfig: HotContentConfig?,

    /**
     * 未登录文案
     */
    val notLoggedInContent: String?,

    /**
     * 新课详情页显示下载弹窗 默认为false
     */
    val coursePageDownloadTanyue: Boolean = false,

    /**
     * 新课详情页是否提示下载探月app 默认false
     */
    val downloadTanyueToast: Boolean = false,

    /**
     * im对象
     */
    val imConfig: ImConfig?,

    /**
     * 探月校区保护期开关
     */
    val tanyueSchoolOpenCallProtection: Boolean = false,

    /**
     * 虚拟号拦截设置
     */
    val phoneInterceptConfig: PhoneInterceptConfig? = null,

    /**
     * 截屏安全设置,单位为秒
     */
    val stuScreenCaptureFreqLimitInSec: Int?,
    /**
     * 是否关闭cdn代理
     */
    val webviewCdnProxySwitch: Boolean?,
    /**
     * 是否下载离线工具包
     */
    val offlineToolkitDownloadSwitch: Boolean? = null,
    /**
     * 当前在读课程的编辑器类型
     */
    val openingTermCourseEditorTypeList: List<Int>? = null,
    /**
     * X5 授权 key（base64）
     */
    val x5lk: String? = null,
    /**
     * 是否使用 X5 内核
     */
    val x5BrowserEngineSwitch: Boolean? = null
) : NoProguard, Serializable
