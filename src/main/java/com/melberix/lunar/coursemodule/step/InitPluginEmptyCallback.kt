/*
 * No-argument callback for plugin initialisation that does nothing.
 */
package com.melberix.lunar.coursemodule.step

/** 插件初始化时的空回调 */
internal object InitPluginEmptyCallback : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
