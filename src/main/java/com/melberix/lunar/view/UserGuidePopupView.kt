/*
 * A popup that shows a guide title with a close icon and a detail button. initPopupContent puts
 * titleString into the title view, and onCreate wires both clicks. Each click sends a stat event
 * carrying packageId and termId, then dismisses the popup. The detail button also calls router
 * with routerString before it dismisses.
 */
package com.melberix.lunar.view

import android.widget.ImageView
import com.melberix.lunar.R
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.click
import com.lxj.xpopup.core.BasePopupView

class UserGuidePopupView protected constructor() :
    BasePopupView(null) {
    var titleString: String? = null
    var routerString: String? = null
    /**
     * Both lateinit ids must be assigned before either view is clicked, or reading them throws.
     */
    lateinit var packageId: String
    lateinit var termId: String

    // Always null; a set callback is not kept
    var closeCallback: GuideCloseCallback?
        get() = null
        set(closeCallback) {
        }

    override fun getInnerLayoutId() = com.melberix.lunarb2c.R.layout.user_guide_view


    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<FontTextView>(R.id.userGuideTitle).text = titleString
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.userGuideClose).click {
            CmHelper.sendCloseCardClickEvent(context, packageId, termId, true)
            dismiss()
            closeCallback
        }
        findViewById<FontTextView>(R.id.userGuideBtn).click {
            CmHelper.sendCheckDetailGuideClickEvent(context, packageId, termId, true)
            router(context, routerString)
            dismiss()
            closeCallback
        }
    }

    /**
     * Declares no members.
     */
    interface GuideCloseCallback
}
