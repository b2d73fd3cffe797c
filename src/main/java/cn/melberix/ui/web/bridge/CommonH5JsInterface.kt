package cn.melberix.ui.web.bridge

/**
 * 宿主 App 为 H5 页面提供的通用能力
 */
interface CommonH5JsInterface {
    /** 显示提示，isCloseWebView 为 true 时页面随后关闭 */
    fun showToast(type: String, string: String, isCloseWebView: Boolean)

    /** App 信息（JSON 字符串） */
    fun getAppInfo(): String

    /** 设备标识，callback 回传标识类型和值 */
    fun getDeviceIdentifier(callback: (type: String, deviceId: String) -> Unit)
}
