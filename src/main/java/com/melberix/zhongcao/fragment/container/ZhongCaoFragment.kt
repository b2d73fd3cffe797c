package com.melberix.zhongcao.fragment.container

/** 是否开启全局曝光 */
var zhongcaoGlobalExposureEnabled = false
