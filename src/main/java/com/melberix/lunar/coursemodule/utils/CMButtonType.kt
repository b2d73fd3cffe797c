package com.melberix.lunar.coursemodule.utils

/**
 * Button kinds; STAGE_ON is the large stage view, STAGE_OFF the small one.
 */
enum class CMButtonType {
    COMPLETE,
    VIEW_BACK,
    TIPS,
    RUN,
    STAGE_ON, //大图
    STAGE_OFF, //小图
    HELP, // 帮助（提示）
    PYTHON_PLAY, // Python 运行
}
