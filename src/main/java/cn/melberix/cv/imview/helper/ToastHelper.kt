/*
 * Global slot for the host's failure and warning toasts; it stays null until the host sets it.
 */
package cn.melberix.cv.imview.helper

/**
 * 宿主提供的提示样式
 */
object ToastHelper {

    var imToastInterface: IMToastInterface? = null

    interface IMToastInterface {
        fun showFailed(text: String?)

        fun showWarning(text: String?)
    }
}
