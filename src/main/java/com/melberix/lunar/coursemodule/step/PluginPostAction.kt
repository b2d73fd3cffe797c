/*
 * Instead of setting up the plugin at once, it posts PluginInitAction to the fragment's handler
 * with a 300 millisecond delay. The setup therefore runs later, on the thread of that handler's
 * looper.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.studypartner.knstudypartner.PluginMessageUtil
import com.melberix.toolssdk.view.ToolsWebView

internal class PluginPostAction(
    private val fragment: CSKNFragment,
    private val pluginUtil: PluginMessageUtil,
    private val webView: ToolsWebView,
) : () -> Unit {
    override fun invoke() {
        val function1 = PluginInitAction(
            fragment,
            pluginUtil,
            webView,
        )
        fragment.handler.postDelayed({ function1.invoke() }, 300)
    }
}
