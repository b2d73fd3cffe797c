/*
 * Runs after the plugin is ready. It adds the study partner when one is configured and destroys it
 * otherwise. It then asks the plugin, through the web view, for the stage rect, the panel rect and
 * the block category types.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.studypartner.knstudypartner.PluginMessageUtil
import com.melberix.toolssdk.view.ToolsWebView

internal class PluginInitAction(
    private val fragment: CSKNFragment,
    private val pluginUtil: PluginMessageUtil,
    private val webView: ToolsWebView,
) : () -> Unit {
    override fun invoke() {
        if (fragment.isStudyPartnerConfigured()) {
            fragment.addStudyPartner()
        } else {
            fragment.destroyStudyPartner()
        }
        // Each request gets its own action, which passes the reply back to the fragment's study
        // partner manager; the panel action also adjusts the views.
        pluginUtil.getStageRect(webView, StageBoundsAction(fragment))
        pluginUtil.getPanelRect(webView, PanelRectAction(fragment))
        pluginUtil.getBlocksCategoryType(webView, BlockCategoryAction(fragment))
    }
}
