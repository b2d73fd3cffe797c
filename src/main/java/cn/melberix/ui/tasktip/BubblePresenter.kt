/*
 * Only code in this module can build a BubblePresenter, and its show() runs the stored action
 * again on every call.
 */
package cn.melberix.ui.tasktip

/**
 * 一个待展示的小提示气泡；拦截方可以立即 show，也可以等到合适时机再 show，或者不展示
 */
class BubblePresenter internal constructor(private val present: () -> Unit) {
    fun show() = present()
}

/**
 * 气泡展示前的拦截：设置后气泡不再直接展示，由拦截方决定何时调用 presenter.show()
 */
interface OnInterceptBubblePresent {
    fun intercept(presenter: BubblePresenter)
}
