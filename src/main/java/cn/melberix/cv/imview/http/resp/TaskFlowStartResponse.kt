package cn.melberix.cv.imview.http.resp

/**
 * 工作流开启结果，字段与 TaskFlowStartRequest 对应
 */
data class TaskFlowStartResponse(
    val stepId: String? = null,
    val strategy: Int? = null,// 策略
    val trigger: Int? = null,// 触发点
    val jmResult: String? = null,
    val isStepShowInFront: Boolean? = null,
    val processId: String? = null,// 过程id
    val runClickCnt: Int? = null,
    val helpClickCnt: Int? = null,
    val xbFailCnt: Int? = null,
    val jmFailCnt: Int? = null,
    val xbHelpFailCnt: Int? = null,
    val workCompletion: Int? = null,
    val haveXb: Int? = null,
    val isChange: Boolean? = null,
    val xbImFailCnt: Int? = null,
    val xbRunFailCnt: Int? = null
)
