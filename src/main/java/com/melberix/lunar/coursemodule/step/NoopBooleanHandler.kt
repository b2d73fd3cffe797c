/*
 * Callback for Boolean? results that has no fields and ignores its argument, including null.
 */
package com.melberix.lunar.coursemodule.step

internal object NoopBooleanHandler : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) { /* 无操作 */ }
}
