/*
 * Callback for initialization errors that does nothing and ignores its flag.
 */
package com.melberix.lunar.coursemodule.step

/**
 * Speech2Text 初始化错误
 */
object Speech2TextOnInitError : (Boolean) -> Unit {
    override fun invoke(bol: Boolean) {
        // 初始化错误
    }
}
