package com.melberix.toolssdk.evolving.manager

/**
 * 工具类型
 */
enum class CMToolType {
    KN,
    TANYUE_KN,
    KN_PLAYER,
    PYTHON,
    PYTHON_OJ,
    CPP,
    ROKI,
    CODE_LAB;

    /** 工具类型码（web view 与作品数据里的 workType / toolType 字符串） */
    val type: String get() = name
}
