/*
 * Describes how a web page's title bar is shown: title text, status bar and title visibility,
 * back, close and share buttons, icon color, and title, background and separator colors as
 * strings. Every field is nullable and defaults to null, so an unset option differs from false.
 */
package com.melberix.lunar.bean

data class WebTitleConfig(
        val title: String? = null,  //webview 内置标题
        val fullscreen: Boolean? = null,  //是否隐藏状态栏
        val showback: Boolean? = null,  //是否显示返回按钮
        val showclose: Boolean? = null, //是否显示关闭按钮
        val share: Boolean? = null,
        val titlevisible: Boolean? = null,
        val isblackicon: Boolean? = null,
        val titleColor: String? = null, //标题颜色
        val backgroundColor: String? = null, //背景颜色
        val separatorLineColor: String? = null //底部分割线颜色
) : NoProguard
