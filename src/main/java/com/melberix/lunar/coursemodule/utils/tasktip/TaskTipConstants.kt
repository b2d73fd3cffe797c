/*
 * Shares one message-type string between native code and the web page's tip handling.
 */
package com.melberix.lunar.coursemodule.utils.tasktip

object TaskTipConstants {
    //通知网页领取提示的消息类型
    const val ON_TAKE_TIPS_JS_CALLBACK = "ON_TAKE_TIPS"
}
