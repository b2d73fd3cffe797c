package com.melberix.lunar.coursemodule.data

/**
 * Per the comments, declared from the step layer up to STATE_LAYER on top.
 */
enum class CourseLayers {
    STEP_LAYER,  //步骤层
    LIVE_LAYER,  //直播层
    USER_CONTROLLER_LAYER,  //用户控制器
    GUIDE_LAYER,  //guide 层
    STATE_LAYER       //最顶层
}
