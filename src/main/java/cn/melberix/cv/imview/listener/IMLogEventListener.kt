package cn.melberix.cv.imview.listener

/**
 * 回调外部SDK，通用事件发送通道
 */
fun interface IMLogEventListener {
    /**
     * @param action: 一级分类
     * @param params: 打点携带参数
     */
    fun onLogEvent(action: String, params: Map<String, Any?>)
}
