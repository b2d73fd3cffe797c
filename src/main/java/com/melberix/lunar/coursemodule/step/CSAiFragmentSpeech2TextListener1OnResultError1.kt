package com.melberix.lunar.coursemodule.step

// 识别结果失败回调，不做处理
private val `result失败失败speech2TextListener1`: (Boolean) -> Unit = { _ -> }
