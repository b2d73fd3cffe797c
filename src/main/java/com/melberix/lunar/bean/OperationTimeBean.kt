package com.melberix.lunar.bean

/**
 * @Description 埋点上报
 */
class OperationTimeBean {
    /**
     * Numbers start at zero and strings at empty, so an unset field looks the same as a real zero
     * or blank.
     */
    var time // 上报时间戳
            = 0L
    var term_id // 学期id
            = 0L
    var course_id // 课程id
            = 0L
    //课程id, 学期id, 操作人id, 节id, 操作元素id, 操作元素名称
    //element=1 进入应用
    //element=2 退出应用
    //element=3 进入图形课题（软件平台）
    //element=4 退出图形课题（软件平台）
    //element=5 进入课程（课程考试、学习发布课程）
    //element=6 退出课程
    //element=7 进入章节
    //element=8 退出章节
    //element=9 点击课程学习步骤
    //element=10 退出课程学习步骤
    var element // 操作元素
            = 0
    /**
     * Identifies the item the element code refers to, e.g. the chapter when element is 7 or 8.
     */
    var link_id // 操作元素id，应用名称，课题名称，课程名称，章节，课程学习步骤
            = 0L
    var link_name =""// 操作元素名称，应用名称，课题名称，课程名称，章节，课程学习步骤
    var course_name // 课程名称
            : String? = ""
    var term_name // 学期名称
            : String? = ""
    var package_id // 课包id
            : String? = ""
    var package_name // 课包名称
            : String? = ""
    var step_id =""// 步骤id
    var user_id // 用户id
            = 0L
}
