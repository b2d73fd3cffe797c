package com.melberix.lunar.fragment

/** 埋点文案："说明_取值" 形式，上报取值部分 */
internal fun S(labelled: String): String = labelled.substringAfter('_')
