/*
 * Lists the IM event kinds passed to Tracker.track, each carrying the snake_case string that is
 * logged and handed to the listener as the event name.
 */
package cn.melberix.cv.imview.util

internal enum class TrackerEvent(val eventName: String) {
    Init("init"),
    GotTeacherInfo("got_teacher_info"),
    SubscribePresences("subscribe_presences"),
    LoginSuccess("login_success"),
    LoginFailed("login_failed"),
    Logout("logout"),
    Connected("connected"),
    Disconnected("disconnected"),
    Offline("offline"),
    Destroy("destroy"),
    SendMessage("send_message"),
    ReceiveMessage("receive_message"),
    RecallMessage("recall_message"),
    CheckMessage("check_message"),
    GetHistoryMessageError("get_history_message_error"),
    Error("error")
}
