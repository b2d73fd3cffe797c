/*
 * Callback for recognition result errors that does nothing and ignores its flag.
 */
package com.melberix.lunar.coursemodule.step

/**
 * Speech2Text 语音识别结果错误
 */
object Speech2TextOnResultError : (Boolean) -> Unit {
    override fun invoke(bol: Boolean) {
        // 语音识别结果错误
    }
}
