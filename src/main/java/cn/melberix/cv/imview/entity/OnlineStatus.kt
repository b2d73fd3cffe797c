/*
 * Pairs each online state with the lowercase string carried in status messages.
 */
package cn.melberix.cv.imview.entity

/**
 * 在线状态。status 是状态消息里传的值，收到时转大写即常量名。
 */
enum class OnlineStatus(val status: String) {
    OFFLINE("offline"),
    ONLINE("online"),
    // 对方刚登录，需要重新上报自己的在线状态
    LOGIN("login")
}
