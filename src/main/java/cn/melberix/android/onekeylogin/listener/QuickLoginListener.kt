package cn.melberix.android.onekeylogin.listener

import cn.melberix.android.account.bean.SilentLoginResultVO

/**
 * 一键登录回调
 */
abstract class QuickLoginListener {
    /**
     * @param loading 正在取号或登录，调用方显示 loading
     * @param visit 授权页已展示
     */
    open fun onAuthPageOpen(loading: Boolean, visit: Boolean) {}

    abstract fun loginSuccess(token: String?, vo: SilentLoginResultVO?, extra: String?)

    /**
     * @param code CODE_* 之一；取号失败时 sdkCode 为运营商的结果码，服务端拒绝时 failedCode 为服务端错误码
     */
    abstract fun loginFail(token: String?, code: Int, sdkCode: Int, msg: String?, extra: String?, failedCode: String?)

    companion object {
        /** 本机不能一键登录（无 SIM 卡、运营商取号失败） */
        const val CODE_UNAVAILABLE = 13000
        /** 取号成功但账号服务登录失败 */
        const val CODE_LOGIN_FAILED = 13001
        /** 用户关闭授权页 */
        const val CODE_CANCEL = 14000
        /** 用户选择其他方式登录 */
        const val CODE_OTHER_WAY = 14001
    }
}
