/*
 * Maps server error codes to local prompt strings. Looking up a code that is absent gives null, so
 * callers need their own fallback text.
 */
package com.melberix.lunar.http

/**
 * 服务器错误码对应的本地提示文案（登录、换绑手机号、找回密码等页面按错误码取提示）
 */
object HttpCode {
    @JvmField
    val maps: HashMap<String, String> = hashMapOf(
        "A_5" to "参数格式错误",
        "AC3_1" to "该手机号还未注册",
        "AC3_2" to "账号或密码错误",
        "AC3_13" to "验证码错误",
        "AC3_20" to "该微信已绑定别的账号",
        "AC3_23" to "验证码发送过于频繁",
        "AC3_48" to "验证码获取次数过多，请稍后再试",
        "AC3_77" to "您已超过登录设备数，请用已登录设备上课或解绑其他设备",
        "AC3_79" to "账号已失效，请重新登录"
    )
}
