package cn.melberix.cv.imview.http.request

/**
 * Every field is required. suspendType takes one of the codes 1–12 listed below.
 */
data class TaskFlowStopRequest(
    val termId: Long,// 讲课id
    val stepId: String, //当前步骤
    val processId: String,//过程id
    val suspendType: Int,//中止原因（1正常 2小车 3视图无法识别 4 发学生 5 清空 6放弃 7超时/断网 8迭代关闭 9迭代开关 10课程结束 11绑定学生 12取消绑定）

)
