package com.melberix.lunar.coursemodule.step

/**
 * 阿里云语音转文字 初始化失败回调，不做处理
 *
 */
private val `阿里云语音转文字监听`: (Boolean) -> Unit = { _ -> }
