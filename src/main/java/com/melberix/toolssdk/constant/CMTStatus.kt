/*
 * Turns integer status codes into user-facing Chinese messages through two stateless companion
 * lookups. One returns only a description string. The other wraps a page-load failure in an
 * ErrorLoadModel that also says whether a retry button should be offered. Both are plain
 * when-expressions, so they need no setup and can be called in any order. Any code that is not
 * listed falls through to a generic fallback instead of failing.
 */
package com.melberix.toolssdk.constant

class CMTStatus {
    companion object {
        /**
         * Each listed code maps to a fixed string, and the message text groups them: 2000 means
         * success, 4001 and 7000–7055 cover initialisation, URL, WebView and JavaScript calls,
         * 7100–7106 audio recording, 7120–7128 photo album and image files, 7130–7132 zip
         * packages, and 7151–7155 the camera. Branch order does not matter because every constant
         * is distinct.
         */
        fun getDescription(code: Int):String {
            return when (code) {
                2000 -> {
                    "成功"
                }
                7000 -> {
                    "请初始化工具"
                }
                7001 -> {
                    "无效url参数"
                }
                7002 -> {
                    "无效的webview数据"
                }
                4001 -> {
                    "初始化未完成"
                }
                7050 -> {
                    "调用js方法返回非预期数据结构"
                }
                7053 -> {
                    "调用js参数非json格式"
                }
                7054 -> {
                    "js方法的回调处理异常"
                }
                7051 -> {
                    "不存在js方法"
                }
                7052 -> {
                    "调用js方法超时"
                }
                7055-> {
                    "jsConfigSDK超时"
                }
                7100 -> {
                    "当前正在录音"
                }
                7101 -> {
                    "删除文件失败"
                }
                7102 -> {
                    "录音权限被拒绝"
                }
                7103 -> {
                    "录音文件路径url为nil"
                }
                7104 -> {
                    "录音文件丢失"
                }
                7105 -> {
                    "获取音频时长错误"
                }
                7106 -> {
                    "录音参数无效"
                }
                7125 -> {
                    "参数错误"
                }
                7120 -> {
                    "相册权限被拒"
                }
                7121 -> {
                    "用户取消"
                }
                7122 -> {
                    "图片写入本地失败"
                }
                7124 -> {
                    "当前有任务在执行"
                }
                7123 -> {
                    "图片转data失败"
                }
                7126 -> {
                    "设备不支持"
                }
                7127 -> {
                    "无法读取图片"
                }
                7128 -> {
                    "本地不存在该文件"
                }
                7130 -> {
                    "zip下载失败"
                }
                7131 -> {
                    "zip包解压失败"
                }
                7132 -> {
                    "zip config接口请求失败"
                }
                7151 -> {
                    "摄像头权限被拒绝"
                }
                7152 -> {
                    "摄像头启动失败"
                }
                7153 -> {
                    "摄像头拍照失败"
                }
                7154 -> {
                    "摄像头切换失败"
                }
                7155 -> {
                    "摄像头关闭失败"
                }
                else -> {
                    "未知错误"
                }
            }
        }

        //获取加载失败信息
        fun getLoadErrorStr(code: Int):ErrorLoadModel{
            // This never returns null. Codes 31611 through 31615 get specific messages, and
            // anything else, for example 500, yields the generic "tap to retry" message with
            // showRetry true.
            return when(code){
                31611 -> {
                    ErrorLoadModel(code,"网络异常，请重试", true)
                }
                31612 -> {
                    ErrorLoadModel(code,"加载超时，请重试", true)
                }
                31613 -> {
                    // For 31613, 31614 and 31615 showRetry is false, while network failure,
                    // timeout and unknown codes allow a retry.
                    ErrorLoadModel(code,"登录态失效，请先登录", false)
                }
                31614 -> {
                    ErrorLoadModel(code,"该作品不存在", false)
                }
                31615 -> {
                    ErrorLoadModel(code,"无权限打开该作品", false)
                }
                else -> {
                    ErrorLoadModel(code,"意外发生啦，请点击重试", true)
                }
            }
        }
    }
}
