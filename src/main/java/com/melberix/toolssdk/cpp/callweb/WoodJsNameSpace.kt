package com.melberix.toolssdk.cpp.callweb

import com.melberix.toolssdk.cpp.consts.ConstWoodEnable

/**
 * 是否使用旧版命名空间(为true时不加前缀)
 */
internal val enableOld = ConstWoodEnable.enableOld
