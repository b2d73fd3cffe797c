/*
 * Host hook that shows a short text message to the user.
 */
package com.melberix.zhongcao.config

abstract class ZcToastConfig {

    abstract fun showToast(message: String?)

}
