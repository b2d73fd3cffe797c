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
    CODE_LAB
}
