/*
 * Contract between a web page's JS bridge and its hosting screen: it exposes the activity, user id
 * and page title, and lets the page change the title bar, orientation, full-screen mode, loading
 * and error views, and start creation from a template. Album permission results go back through a
 * dsbridge CompletionHandler. Implementers must supply every method without a body.
 */
package com.melberix.lunar.webview

import androidx.appcompat.app.AppCompatActivity

import com.melberix.lunar.bean.TemplateToCreatePage
import com.melberix.lunar.bean.WebTitleConfig

import org.json.JSONException

import wendu.dsbridge.CompletionHandler

/**
 * beginNativeTrack, closePage and showNavBarTransparent default to doing nothing, and
 * getAppMobileInfo defaults to an empty string.
 */
interface JsInterface {
    /**
     * 获取Activity
     */
    fun getAct(): AppCompatActivity?

    /**
     * 获取用户ID
     */
    fun getUserID(): Long

    /**
     * 获取网页标题
     */
    fun getWebTitle(): String

    /**
     * 自定义标题栏
     *
     */
    fun modifyNativeTitle(webTitleConfig: WebTitleConfig)

    /**
     * 横屏
     */
    fun forceLandscapeScreen()

    /**
     * 竖屏
     */
    fun forcePortraitScreen()

    /**
     * 开始录音
     */
    fun beginNativeTrack() {}


    /**
     * 全屏
     */
    fun fullScreen()

    /**
     * 显示加载圈
     */
    fun showLoading()

    /**
     * 隐藏加载圈
     */
    fun hideLoading()

    /**
     * 显示错误页
     */
    fun showError()

    /**
     * 关闭页面
     */
    fun closePage() {}


    /**
     * 从模版创建作品
     */
    fun templateToCreatePage(templateToCreatePage: TemplateToCreatePage)

    /**
     * 获取APP移动信息，用户信息，设备信息
     */
    @Throws(JSONException::class)
    fun getAppMobileInfo(): String = ""

    /**
     * 申请相册权限
     *
     * @param isNeedFront 相册权限不足时是否需要进行前置动作
     * @param completionHandler
     */
    fun askingForAlbumPermissions(isNeedFront: Boolean, completionHandler: CompletionHandler<Any>)

    /**
     * 显示Nav透明
     *
     * @param isTransparent
     */
    fun showNavBarTransparent(isTransparent: Boolean) {}

}
