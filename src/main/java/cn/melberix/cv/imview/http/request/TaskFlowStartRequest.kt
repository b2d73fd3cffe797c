package cn.melberix.cv.imview.http.request

/**
 * The seven leading fields are required. Optional results and counters default to null, so callers
 * set only the ones that apply.
 */
data class TaskFlowStartRequest(
    val termId: Long,  // 讲课id
    val stepId: String,  // 步骤
    val tool: String,   //当前工具
    val courseType: Int, // 教学类型
    val trigger: Int,   // 触发点 1课前 2课中 3放弃 4课后
    val processId: String,  //过程id
    val version: Int,
    val courseId: Long? = null,
    val linkId: Long? = null,
    val strategy: Int? = null,  //策略
    val xbResult: String? = null,  //小白识别结果
    val jmResult: String? = null,   //截图馆同步的集美结果
    val runClickCnt: Int? = null, //运行次数
    val helpClickCnt: Int? = null, //点击求助次数
    val xbFailCnt: Int? = null,   // 小白失败次数
    val jmFailCnt: Int? = null,   // 集美失败次数
    val workCompletion: Int? = null,  // 作品完成状态
    val haveXb: Int? = null, // 存在小白授课 1是 2否
    val isChange: Int? = null, // 作品是否有修改 1是 0否
    val xbHelpFailCnt: Int? = null,
    val xbImFailCnt: Int? = null,
    val xbRunFailCnt: Int? = null
)
